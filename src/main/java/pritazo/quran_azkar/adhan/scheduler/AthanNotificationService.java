/*
 * Posts a prayer notification from an IntentService worker thread: onHandleIntent reads the prayer
 * name and text extras, titles the notification with the current time and the name, and then
 * releases the wake lock held for the intent. Every notification uses the same id, so a new one
 * replaces the one before, and tapping it opens DayActivity.
 */
package pritazo.quran_azkar.adhan.scheduler;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;
import java.util.TimeZone;

import pritazo.quran_azkar.adhan.R;
import pritazo.quran_azkar.adhan.activity.DayActivity;
import pritazo.quran_azkar.adhan.utils.AppConstants;
import pritazo.quran_azkar.adhan.utils.PreferencesHelper;

public class AthanNotificationService extends IntentService {

	// Must create a default constructor
	public AthanNotificationService() {
		// Used to name the worker thread, important only for debugging.
		super("AthanNotificationService");
	}
	
	/**
	 * With request code 0 and flags 0, getActivity reuses any matching existing PendingIntent;
	 * setAutoCancel removes the notification once tapped.
	 */
	private void showNotification(String title , String content){
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Intent notificationIntent = new Intent(this, DayActivity.class);
		PendingIntent pi = PendingIntent.getActivity(this, 0, notificationIntent, 0);		
		Notification.Builder notificationBuilder = new Notification.Builder(this)
		.setContentTitle(title)
		.setSmallIcon(R.mipmap.ic_launcher)
		.setContentText(content)
		.setStyle(new Notification.BigTextStyle().bigText(content))
		.setAutoCancel(true)
		.setContentIntent(pi);
		
		Notification notification = notificationBuilder.build();
		nm.notify(AppConstants.notificationId, notification);
	}
	
	@Override
	public void onHandleIntent(Intent intent) {
		new PreferencesHelper(this);
		String prayerName = intent.getStringExtra("EXTRA_PRAYER_NAME");
		String content = intent.getStringExtra("EXTRA_CONTENT");
		Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        calendar.setTimeInMillis(System.currentTimeMillis());
		// %2$tk:%2$tM formats the calendar's hour (0 to 23, unpadded) and two-digit minute, then
		// %1$s adds the name, so 5:07 with Fajr gives "5:07 Fajr".
		showNotification(String.format("%2$tk:%2$tM %1$s", prayerName,calendar), content);
		
		// Release the wake lock provided by the WakefulBroadcastReceiver.
	    AlarmReceiver.completeWakefulIntent(intent);
	}
}
