/*
 * Computes today's prayer times from the stored location and calculation method, picks the next
 * one still ahead of now, and schedules one exact alarm that broadcasts back to this receiver.
 * When that alarm arrives, onReceive checks that it is within two minutes of its target and that
 * the user has not switched that prayer off, opens the alarm screen if so, and then calls
 * startAlarm again, so each alarm schedules the next. startAlarm and cancelAlarm both build the
 * pending broadcast with request code 3000 and this class as target, which lets cancelAlarm find
 * and remove it. startAlarm enables BootReceiver and cancelAlarm disables it, tying that
 * component's state to whether an alarm chain is running.
 */
package pritazo.quran_azkar.adhan.scheduler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import androidx.legacy.content.WakefulBroadcastReceiver;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.joda.time.DateTimeFieldType;

import pritazo.quran_azkar.adhan.R;
import pritazo.quran_azkar.adhan.activity.AlarmActivity;
import pritazo.quran_azkar.adhan.utils.AppConstants;
import pritazo.quran_azkar.adhan.utils.Debug;
import pritazo.quran_azkar.adhan.utils.PrayerTimeHelper;
import pritazo.quran_azkar.adhan.utils.PreferencesHelper;

public class AlarmReceiver extends WakefulBroadcastReceiver {

    public String TAG = AlarmReceiver.class.getSimpleName();
    /**
     * Created anew from the passed context on each startAlarm and onReceive call.
     */
    private PreferencesHelper preferencesHelper;
    /**
     * These two are set by startAlarm and reused by cancelAlarm only on the same object;
     * cancelAlarm rebuilds either one when it is null.
     */
    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;

    /**
     * Moves the given calendar in place to hour:minutes with seconds and milliseconds cleared,
     * keeping its date, and returns that same object. The lenient Calendar carries an out-of-range
     * minute into the neighbouring hour when it recomputes.
     */
    private Calendar getCalendarFromPrayerTime(Calendar calendar, int hour, int minutes) {
        Debug.e(TAG, "startAlarm PrayerTime :" + hour + ":" + minutes);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * When either stored coordinate is exactly 0, this only shows an error toast and schedules
     * nothing. Otherwise it picks one target time and name, shows them in a toast, and replaces
     * any pending alarm with one at that time.
     */
    public void startAlarm(Context context) {
        Debug.e(TAG, "startAlarm");
        preferencesHelper = new PreferencesHelper(context);
        double latitude = preferencesHelper.getAutomaticLatitudeValue();
        double longitude = preferencesHelper.getAutomaticLongitudeValue();
        if (latitude == 0 || longitude == 0) {
            Toast.makeText(context, context.getString(R.string.notification_eror), Toast.LENGTH_SHORT).show();
        } else {
            // Each calendar below starts at the current instant, so getCalendarFromPrayerTime
            // keeps today's date and replaces only the time.
            Calendar currentTime = Calendar.getInstance(TimeZone.getDefault());
            currentTime.setTimeInMillis(System.currentTimeMillis());
            Calendar extraPrayerTime = Calendar.getInstance(TimeZone.getDefault());
            extraPrayerTime.setTimeInMillis(System.currentTimeMillis());
            String extraPrayerName = null;
            // 0 means no prayer chosen yet; chosen targets use 1 for fajr through 6 for isha, the
            // same indices onReceive maps to per-prayer settings.
            int extraPrayerIndex = 0;

            Calendar fajrTime = Calendar.getInstance(TimeZone.getDefault());
            fajrTime.setTimeInMillis(System.currentTimeMillis());
            Calendar chorouqTime = Calendar.getInstance(TimeZone.getDefault());
            chorouqTime.setTimeInMillis(System.currentTimeMillis());
            Calendar dohrTime = Calendar.getInstance(TimeZone.getDefault());
            dohrTime.setTimeInMillis(System.currentTimeMillis());
            Calendar asrTime = Calendar.getInstance(TimeZone.getDefault());
            asrTime.setTimeInMillis(System.currentTimeMillis());
            Calendar maghribTime = Calendar.getInstance(TimeZone.getDefault());
            maghribTime.setTimeInMillis(System.currentTimeMillis());
            Calendar ishaTime = Calendar.getInstance(TimeZone.getDefault());
            ishaTime.setTimeInMillis(System.currentTimeMillis());

            // Set offset time hour
            TimeZone tz = TimeZone.getDefault();
            Date now = new Date();
            // In hours, half hours kept: a +5:30 zone (19 800 000 ms) gives 5.5.
            double offsetFromUtc = tz.getOffset(now.getTime()) / 1000.0 / 60 / 60;
            // setDate below is passed Calendar.MONTH + 1 because Calendar counts months from 0, so
            // March arrives as 3.
            Debug.e(TAG, "startAlarm offset :" + offsetFromUtc);
            /**Calculer les temps de prylre*/
            PrayerTimeHelper prayerTime = PrayerTimeHelper.getInstance()
                    .setDate(currentTime.get(Calendar.YEAR), currentTime.get(Calendar.MONTH) + 1,
                            currentTime.get(Calendar.DAY_OF_MONTH))
                    .setLocation(latitude, longitude)
                    .setOffset(offsetFromUtc)
                    .setMethod(preferencesHelper.getMethodPrayerValue())
                    .setTimeFormat(0)
                    .calculatePrayerTimes();
            /**Fajr*/
            fajrTime = getCalendarFromPrayerTime(fajrTime, prayerTime.getFajrTime().get(DateTimeFieldType.hourOfDay()), prayerTime.getFajrTime().get(DateTimeFieldType.minuteOfHour()));
            /**Chorouq*/
            int chorouqMinute = prayerTime.getChorouqTime().get(DateTimeFieldType.minuteOfHour());
            int chorouqHour = prayerTime.getChorouqTime().get(DateTimeFieldType.hourOfDay());

            /**Dohr*/
            int dohrHour = prayerTime.getDohrTime().get(DateTimeFieldType.hourOfDay());
            int dohrMinute = prayerTime.getDohrTime().get(DateTimeFieldType.minuteOfHour());

            // Calculation method 7 gets fixed shifts before any reminder offset: chorouq 3 minutes
            // earlier and dohr 5 minutes later. For dohr at 12:57 the minute becomes 62, which
            // passes 59, so the time becomes 13:02.
            if (preferencesHelper.getMethodPrayerValue() == 7) {
                chorouqMinute -= 3;
                if (chorouqMinute > 59) {
                    chorouqHour += 1;
                    chorouqMinute = chorouqMinute - 60;
                }
                dohrMinute += 5;
                if (dohrMinute > 59) {
                    dohrHour += 1;
                    dohrMinute = dohrMinute - 60;
                }
            }
            chorouqTime = getCalendarFromPrayerTime(chorouqTime, chorouqHour, chorouqMinute);
            dohrTime = getCalendarFromPrayerTime(dohrTime, dohrHour, dohrMinute);

            asrTime = getCalendarFromPrayerTime(asrTime, prayerTime.getAsrTime().get(DateTimeFieldType.hourOfDay()), prayerTime.getAsrTime().get(DateTimeFieldType.minuteOfHour()));
            maghribTime = getCalendarFromPrayerTime(maghribTime, prayerTime.getMaghribTime().get(DateTimeFieldType.hourOfDay()), prayerTime.getMaghribTime().get(DateTimeFieldType.minuteOfHour()));

            ishaTime = getCalendarFromPrayerTime(ishaTime, prayerTime.getIshaTime().get(DateTimeFieldType.hourOfDay()), prayerTime.getIshaTime().get(DateTimeFieldType.minuteOfHour()));


            //if Athan Reminder ON
            if (preferencesHelper.getAthanReminderStateValue()) {
                // With the reminder on, every target moves 10 minutes early, so both the window
                // tests and the alarm use the shifted times; fajr at 05:12 becomes a 05:02 target.
                fajrTime.add(Calendar.MINUTE, -10);
                chorouqTime.add(Calendar.MINUTE, -10);
                dohrTime.add(Calendar.MINUTE, -10);
                asrTime.add(Calendar.MINUTE, -10);
                maghribTime.add(Calendar.MINUTE, -10);
                ishaTime.add(Calendar.MINUTE, -10);
            }

            // The windows below are tested one by one, and while the six times rise through the
            // day at most one matches; the bounds are strict, so a window holds only instants
            // strictly between its two times.
            boolean isPrayerTimeFound = false;

            if (currentTime.before(fajrTime)) {
                extraPrayerTime = fajrTime;
                extraPrayerName = context.getString(R.string.fajr);
                extraPrayerIndex = 1;
                isPrayerTimeFound = true;
            }

            if (currentTime.after(fajrTime) && currentTime.before(chorouqTime)) {
                extraPrayerTime = chorouqTime;
                extraPrayerName = context.getString(R.string.chorouq);
                extraPrayerIndex = 2;
                isPrayerTimeFound = true;
            }

            if (currentTime.after(chorouqTime) && currentTime.before(dohrTime)) {
                extraPrayerTime = dohrTime;
                extraPrayerName = context.getString(R.string.dohr);
                extraPrayerIndex = 3;
                isPrayerTimeFound = true;
            }

            // Example: at 14:00 with dohr at 12:30 and asr at 15:45, only this window matches,
            // giving index 4 and a 15:45 target.
            if (currentTime.after(dohrTime) && currentTime.before(asrTime)) {
                extraPrayerTime = asrTime;
                extraPrayerName = context.getString(R.string.asr);
                extraPrayerIndex = 4;
                isPrayerTimeFound = true;

            }

            if (currentTime.after(asrTime) && currentTime.before(maghribTime)) {
                extraPrayerTime = maghribTime;
                extraPrayerName = context.getString(R.string.maghrib);
                extraPrayerIndex = 5;
                isPrayerTimeFound = true;
            }

            if (currentTime.after(maghribTime) && currentTime.before(ishaTime)) {
                extraPrayerTime = ishaTime;
                extraPrayerName = context.getString(R.string.isha);
                extraPrayerIndex = 6;
                isPrayerTimeFound = true;

            }

            // After isha, or when no window matched, the target is tomorrow's fajr. It is computed
            // for tomorrow's date, with tomorrow's hour offset, so a daylight-saving change counts.
            if (!isPrayerTimeFound) {
                // currentTime is moved to tomorrow and then becomes the target calendar itself,
                // because getCalendarFromPrayerTime changes the calendar passed in.
                currentTime = Calendar.getInstance(TimeZone.getDefault());
                currentTime.setTimeInMillis(System.currentTimeMillis());
                currentTime.add(Calendar.DAY_OF_YEAR, 1);
                PrayerTimeHelper tomorrowPrayerTime = PrayerTimeHelper.getInstance()
                        .setDate(currentTime.get(Calendar.YEAR), currentTime.get(Calendar.MONTH) + 1,
                                currentTime.get(Calendar.DAY_OF_MONTH))
                        .setLocation(latitude, longitude)
                        .setOffset(tz.getOffset(currentTime.getTimeInMillis()) / 1000.0 / 60 / 60)
                        .setMethod(preferencesHelper.getMethodPrayerValue())
                        .setTimeFormat(0)
                        .calculatePrayerTimes();
                extraPrayerTime = getCalendarFromPrayerTime(currentTime, tomorrowPrayerTime.getFajrTime().get(DateTimeFieldType.hourOfDay()), tomorrowPrayerTime.getFajrTime().get(DateTimeFieldType.minuteOfHour()));

                //if Athan Reminder ON
                if (preferencesHelper.getAthanReminderStateValue()) {
                    // The reminder comes 10 minutes early, as for today's times.
                    extraPrayerTime.add(Calendar.MINUTE, -10);
                }
                extraPrayerName = context.getString(R.string.fajr);
                extraPrayerIndex = 1;
            }


            // extraPrayerName is set by this point, since the branch above fills it whenever no
            // window matched.
            Toast.makeText(context, String.format(context.getString(R.string.notification_alert), extraPrayerName), Toast.LENGTH_SHORT).show();

            // Schedule the alarm!
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent pushIntent = new Intent(context, AlarmReceiver.class);
            pushIntent.putExtra("EXTRA_PRAYER_NAME", extraPrayerName);
            pushIntent.putExtra("EXTRA_PRAYER_INDEX", extraPrayerIndex);
            pushIntent.putExtra("EXTRA_PRAYER_TIME", extraPrayerTime.getTimeInMillis());

            // Request code 3000 with FLAG_CANCEL_CURRENT drops any earlier pending broadcast with
            // this code and target, so only one alarm stays pending and it carries the newest
            // extras.
            pendingIntent = PendingIntent.getBroadcast(context, 3000, pushIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            // Above API 22, setExactAndAllowWhileIdle lets the alarm fire in Doze; from API 19 to
            // 22, setExact is used because plain set may be batched; below that, set is already
            // exact. RTC_WAKEUP wakes the device at the wall-clock time.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, extraPrayerTime.getTimeInMillis(), pendingIntent);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, extraPrayerTime.getTimeInMillis(), pendingIntent);
            } else
                alarmManager.set(AlarmManager.RTC_WAKEUP, extraPrayerTime.getTimeInMillis(), pendingIntent);
            // Enable {@code BootReceiver} to automatically restart when device rebooting
            context.getPackageManager().setComponentEnabledSetting(
                    new ComponentName(context, BootReceiver.class),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);


        }
    }


    /**
     * Removes the pending prayer alarm and disables BootReceiver. When this object did not
     * schedule the alarm, it builds a PendingIntent with the same request code and target class,
     * which matches the scheduled one because extras are ignored when PendingIntents are compared.
     */
    public void cancelAlarm(Context context) {
        Debug.e(TAG, "cancelAlarm");
        if (alarmManager == null) {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }
        if (alarmManager != null) {
            if (pendingIntent == null) {
                pendingIntent = PendingIntent.getBroadcast(context, 3000, new Intent(context, AlarmReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT);
            }
            alarmManager.cancel(pendingIntent);
        }

        // Disable {@code BootReceiver} that will start this alarm on device's reboot
        context.getPackageManager().setComponentEnabledSetting(
                new ComponentName(context, BootReceiver.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

    }

    /**
     * Does nothing unless all three extras are present and the name is non-empty, so such a
     * broadcast does not reschedule. Otherwise the alarm screen opens only within 2 minutes either
     * side of the target and only when that prayer's notification is not off, and startAlarm then
     * chains to the next prayer.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Debug.e(TAG, "onReceive");
        String extraPrayerName = intent.getStringExtra("EXTRA_PRAYER_NAME");
        Debug.e(TAG, "extraPrayerName :" + extraPrayerName);
        int extraPrayerIndex = intent.getIntExtra("EXTRA_PRAYER_INDEX", 0);
        Debug.e(TAG, "extraPrayerIndex :" + extraPrayerIndex);
        // -1 here and the index default of 0 serve as "absent" markers for the check below.
        long extraPrayerTime = intent.getLongExtra("EXTRA_PRAYER_TIME", -1);
        Debug.e(TAG, "extraPrayerTime :" + extraPrayerTime);

        boolean isAlarm = true;

        if (extraPrayerTime != -1 && extraPrayerIndex != 0 && extraPrayerName != null && !extraPrayerName.equals("")) {
            Debug.e(TAG, "extraPrayerTime && extraPrayerName not null :");
            Debug.e(TAG, "Math.abs :" + Math.abs(System.currentTimeMillis() - extraPrayerTime));
            Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
            calendar.setTimeInMillis(System.currentTimeMillis());
            // For a 05:12:00 target, delivery at 05:13:30 is 90 000 ms off and opens the alarm
            // screen; delivery at 05:15:00 is 180 000 ms off and only reschedules.
            if (Math.abs(calendar.getTimeInMillis() - extraPrayerTime) <= 120000) { // 2 min tolerancy
                Debug.e(TAG, "extraPrayerTime <= 120000");
                preferencesHelper = new PreferencesHelper(context);
                // Each index maps to one prayer's notification setting; only a value equal to
                // AppConstants.alarmOff suppresses the screen.
                if (extraPrayerIndex == 1 && preferencesHelper.getNotificationFajrValue() == AppConstants.alarmOff) {
                    isAlarm = false;
                }
                if (extraPrayerIndex == 2 && preferencesHelper.getNotificationChorouqValue() == AppConstants.alarmOff) {
                    isAlarm = false;
                }
                if (extraPrayerIndex == 3 && preferencesHelper.getNotificationDohrValue() == AppConstants.alarmOff) {
                    isAlarm = false;
                }
                if (extraPrayerIndex == 4 && preferencesHelper.getNotificationAsrValue() == AppConstants.alarmOff) {
                    isAlarm = false;
                }
                if (extraPrayerIndex == 5 && preferencesHelper.getNotificationMaghribValue() == AppConstants.alarmOff) {
                    isAlarm = false;
                }
                if (extraPrayerIndex == 6 && preferencesHelper.getNotificationIshaValue() == AppConstants.alarmOff) {
                    isAlarm = false;
                }

                Debug.e(TAG, "isAlarm : " + isAlarm);
                if (isAlarm) {
                    Intent alarm = new Intent(context, AlarmActivity.class);
                    alarm.putExtra("EXTRA_PRAYER_NAME", extraPrayerName);
                    alarm.putExtra("EXTRA_PRAYER_INDEX", extraPrayerIndex);
                    // Starting an activity from a receiver's context needs a new task.
                    alarm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(alarm);
                }
            }

            // Runs even when the tolerance check failed, so a late delivery still schedules the
            // next prayer.
            startAlarm(context);
        }
    }


}
