/*
 * Runs AlarmReceiver, BootReceiver and AthanNotificationService under Robolectric and reads their
 * effects from the shadow alarm manager, started activities, toasts and notifications. Most tests
 * first call PrayerClock.place and use the minutes it returns as expected alarm times. They then
 * call startAlarm or onReceive and use assertAlarm to check for one exact wake-up alarm carrying
 * the prayer's name, 1-based index and trigger time.
 */
package pritazo.quran_azkar.adhan.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.function.IntConsumer;

import pritazo.quran_azkar.adhan.PrayerClock;
import pritazo.quran_azkar.adhan.R;
import pritazo.quran_azkar.adhan.activity.AlarmActivity;
import pritazo.quran_azkar.adhan.activity.DayActivity;
import pritazo.quran_azkar.adhan.utils.AppConstants;
import pritazo.quran_azkar.adhan.utils.PreferencesHelper;

/** Scheduling, delivery, notification and reboot of the prayer alarm. */
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
    /**
     * Saved when JUnit builds the instance for each test and put back in tearDown, since several
     * tests replace the JVM-wide default time zone.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final Application app = RuntimeEnvironment.getApplication();
    private final PreferencesHelper prefs = new PreferencesHelper(app);
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /** Checks that one exact wake-up alarm is set, for prayer index at minute m of today plus days. */
    private void assertAlarm(int index, int days, int m) {
        List<ShadowAlarmManager.ScheduledAlarm> list = alarms.getScheduledAlarms();
        // Exactly one: the loop in the first test calls startAlarm seven times, so each call must
        // leave a single alarm rather than add one beside the earlier.
        assertEquals(1, list.size());
        ShadowAlarmManager.ScheduledAlarm a = list.get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, a.type);
        assertTrue(a.allowWhileIdle);
        assertEquals(ShadowAlarmManager.WINDOW_EXACT, a.getWindowLengthMs());
        // Built in the current default zone, so tests that change the zone expect clock minute m
        // in that zone; for example, m = 915 with days = 1 gives 15:15 tomorrow, local time.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        c.set(Calendar.HOUR_OF_DAY, m / 60);
        c.set(Calendar.MINUTE, m % 60);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        assertEquals(c.getTimeInMillis(), a.triggerAtTime);
        Intent extras = shadowOf(a.operation).getSavedIntent();
        assertEquals(app.getString(PrayerClock.NAMES[index - 1]), extras.getStringExtra("EXTRA_PRAYER_NAME"));
        assertEquals(index, extras.getIntExtra("EXTRA_PRAYER_INDEX", 0));
        // Carries the trigger instant itself; the broadcast tests below show onReceive acting
        // differently depending on how near this time is to now.
        assertEquals(a.triggerAtTime, extras.getLongExtra("EXTRA_PRAYER_TIME", 0));
    }

    @Test
    public void startAlarmSchedulesTheNextPrayer() {
        // Slots 0 to 5 expect prayer slot + 1 today; slot 6, after the last prayer, expects prayer
        // 1 tomorrow at t[6].
        for (int slot = 0; slot <= 6; slot++) {
            int[] t = PrayerClock.place(app, 3, slot);
            new AlarmReceiver().startAlarm(app);
            assertAlarm(slot < 6 ? slot + 1 : 1, slot < 6 ? 0 : 1, t[slot]);
        }
    }

    @Test
    public void reminderMovesTheAlarmTenMinutesEarlierTodayAndTomorrow() {
        prefs.setAthanReminderStateValue(true);
        int[] t = PrayerClock.place(app, 3, 3);
        new AlarmReceiver().startAlarm(app);
        assertAlarm(4, 0, t[3] - 10);
        t = PrayerClock.place(app, 3, 6);
        new AlarmReceiver().startAlarm(app);
        assertAlarm(1, 1, t[6] - 10);
    }

    @Test
    public void halfHourZoneSchedulesTheSamePrayerHalfAnHourLaterOnTheClock() {
        int[] t = PrayerClock.place(app, 3, 3);
        // 1800000 ms is 30 minutes: the zone moves half an hour east after place, so the same
        // prayer lands 30 minutes later on the new clock, for example 15:20 becomes 15:50.
        TimeZone.setDefault(new SimpleTimeZone(TimeZone.getDefault().getRawOffset() + 1800000, "GMT+h:30"));
        new AlarmReceiver().startAlarm(app);
        assertAlarm(4, 0, t[3] + 30);
    }

    @Test
    public void afterIshaTomorrowsFajrTakesTomorrowsDaylightSavingOffset() {
        int[] t = PrayerClock.place(app, 3, 6);
        Calendar start = Calendar.getInstance(), end = Calendar.getInstance();
        start.add(Calendar.DATE, 1);
        end.add(Calendar.DATE, 2);
        // With day-of-week 0, the start and end days are exact dates. Start and end times of
        // 3600000 put the change at 01:00, and the saving is the default hour, so tomorrow's Fajr
        // reads 60 minutes later than t[6].
        TimeZone.setDefault(new SimpleTimeZone(TimeZone.getDefault().getRawOffset(), "DST tomorrow",
                start.get(Calendar.MONTH), start.get(Calendar.DATE), 0, 3600000, end.get(Calendar.MONTH), end.get(Calendar.DATE), 0, 3600000));
        new AlarmReceiver().startAlarm(app);
        assertAlarm(1, 1, t[6] + 60);
    }

    @Test
    public void moroccoSchedulesSunriseThreeMinutesEarlierAndDhuhrFiveLater() {
        int[] t = PrayerClock.place(app, 7, 1);
        new AlarmReceiver().startAlarm(app);
        assertAlarm(2, 0, t[1] - 3);
        t = PrayerClock.place(app, 7, 2);
        new AlarmReceiver().startAlarm(app);
        assertAlarm(3, 0, t[2] + 5);
    }

    @Test
    public void startAlarmWithoutPlaceToastsAndSchedulesNothing() {
        // One coordinate at 0 is enough for startAlarm to treat the place as unset; each pair
        // keeps the other coordinate at 30.
        for (float[] place : new float[][]{{30, 0}, {0, 30}}) {
            prefs.setAutomaticLatitudeValue(place[0]);
            prefs.setAutomaticLongitudeValue(place[1]);
            new AlarmReceiver().startAlarm(app);
            assertEquals(app.getString(R.string.notification_eror), ShadowToast.getTextOfLatestToast());
            assertTrue(alarms.getScheduledAlarms().isEmpty());
        }
    }

    @Test
    public void cancelAlarmRemovesItAndDisablesBootReceiverStartEnables() {
        ComponentName boot = new ComponentName(app, BootReceiver.class);
        PrayerClock.place(app, 3, 3);
        new AlarmReceiver().startAlarm(app);
        // startAlarm also enables BootReceiver, which sets the alarm again on boot (last test);
        // cancelAlarm disables it.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(boot));
        new AlarmReceiver().cancelAlarm(app);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(boot));
    }

    /**
     * A null name, index 0 or time -1 leaves that extra out, for the incomplete-intent cases.
     */
    private Intent broadcast(String name, int index, long time) {
        Intent i = new Intent(app, AlarmReceiver.class);
        if (name != null) i.putExtra("EXTRA_PRAYER_NAME", name);
        if (index != 0) i.putExtra("EXTRA_PRAYER_INDEX", index);
        if (time != -1) i.putExtra("EXTRA_PRAYER_TIME", time);
        return i;
    }

    @Test
    public void onTimeBroadcastOpensAlarmScreenUnlessThatPrayerIsOffAndReschedules() {
        int[] t = PrayerClock.place(app, 3, 3);
        IntConsumer[] set = {prefs::setNotificationFajrValue, prefs::setNotificationChorouqValue, prefs::setNotificationDohrValue,
                prefs::setNotificationAsrValue, prefs::setNotificationMaghribValue, prefs::setNotificationIshaValue};
        for (int i = 1; i <= 6; i++) {
            // Sets every prayer back to sound first, since the previous round turned one off.
            for (IntConsumer s : set) s.accept(AppConstants.alarmSound);
            String name = app.getString(PrayerClock.NAMES[i - 1]);
            // A time one minute past counts as on time and opens the alarm screen.
            new AlarmReceiver().onReceive(app, broadcast(name, i, System.currentTimeMillis() - 60000));
            Intent open = shadowOf(app).getNextStartedActivity();
            assertEquals(AlarmActivity.class.getName(), open.getComponent().getClassName());
            assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            assertEquals(name, open.getStringExtra("EXTRA_PRAYER_NAME"));
            assertEquals(i, open.getIntExtra("EXTRA_PRAYER_INDEX", 0));
            set[i - 1].accept(AppConstants.alarmOff);
            // Drops the alarm the first broadcast scheduled, so the assert below proves the second
            // broadcast scheduled its own.
            alarms.getNextScheduledAlarm();
            new AlarmReceiver().onReceive(app, broadcast(name, i, System.currentTimeMillis() + 60000));
            assertNull(shadowOf(app).getNextStartedActivity());
            // Whichever prayer arrived, the next alarm is prayer 4 at t[3], from the place set
            // before the loop.
            assertAlarm(4, 0, t[3]);
        }
    }

    @Test
    public void lateBroadcastOnlyReschedulesIncompleteDoesNothing() {
        int[] t = PrayerClock.place(app, 3, 3);
        // Three minutes early or late opens nothing but still schedules the next prayer.
        for (long late : new long[]{-180000, 180000}) {
            new AlarmReceiver().onReceive(app, broadcast("Asr", 4, System.currentTimeMillis() + late));
            assertNull(shadowOf(app).getNextStartedActivity());
            assertAlarm(4, 0, t[3]);
            // Removes that alarm so the incomplete cases below start from an empty list.
            alarms.getNextScheduledAlarm();
        }
        long now = System.currentTimeMillis();
        // A missing or empty name, a missing index or a missing time each stop onReceive before it
        // schedules anything.
        for (Intent i : new Intent[]{broadcast(null, 4, now), broadcast("", 4, now), broadcast("Asr", 0, now), broadcast("Asr", 4, -1)}) {
            new AlarmReceiver().onReceive(app, i);
            assertNull(shadowOf(app).getNextStartedActivity());
            assertTrue(alarms.getScheduledAlarms().isEmpty());
        }
    }

    @Test
    public void notificationShowsTimeAndPrayerAndOpensDayScreen() throws Exception {
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Picks an offset from -12 to +11 hours that makes local time 7 o'clock. At 20:00 UTC, (7
        // - 20 + 36) % 24 - 12 = 11, giving GMT+11:00, so the title shows a one-digit hour.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", (7 - utcHour + 36) % 24 - 12)));
        while (Calendar.getInstance().get(Calendar.SECOND) > 57) Thread.sleep(100);
        Intent i = new Intent(app, AthanNotificationService.class).putExtra("EXTRA_PRAYER_NAME", "Asr").putExtra("EXTRA_CONTENT", "Time for Asr");
        // create() does not deliver the intent, so onHandleIntent is called directly, on the test
        // thread.
        Robolectric.buildService(AthanNotificationService.class, i).create().get().onHandleIntent(i);
        // Read right after the service runs; the wait above, until second 57 or less, keeps both
        // readings in the same minute.
        Calendar now = Calendar.getInstance();
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals(String.format("%d:%02d Asr", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Time for Asr", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(DayActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void bootCompletedSetsTheAlarmAgainOtherActionsDoNot() {
        int[] t = PrayerClock.place(app, 3, 3);
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        // Boot gives the same alarm startAlarm would: prayer 4 at t[3] today.
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertAlarm(4, 0, t[3]);
    }
}
