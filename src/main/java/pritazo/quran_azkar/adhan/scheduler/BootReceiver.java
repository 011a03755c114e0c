package pritazo.quran_azkar.adhan.scheduler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Queues the next prayer alarm again after a reboot. AlarmReceiver enables it while an alarm is
 * set.
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            new AlarmReceiver().startAlarm(context);
        }
    }
}
