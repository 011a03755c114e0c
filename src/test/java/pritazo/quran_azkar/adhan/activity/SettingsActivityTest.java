/*
 * Robolectric checks of the settings screen. The method radio must show the saved method, save a
 * new choice, and reschedule for it; the expected fajr trigger is computed with PrayerTimeHelper
 * in a time zone chosen so that local time is 01:xx. The checks also cover the language choice
 * restarting the main screen only when the language changes, and the athan switch clearing and
 * disabling its sub-options while cancelling or restoring the alarm and BootReceiver. Two further
 * checks cover the ten-minute reminder shift and the athan sound picker. The default zone and
 * locale are saved at construction and restored after each test.
 */
package pritazo.quran_azkar.adhan.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import androidx.appcompat.app.AlertDialog;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import org.joda.time.LocalTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;
import pritazo.quran_azkar.adhan.PrayerClock;
import pritazo.quran_azkar.adhan.R;
import pritazo.quran_azkar.adhan.scheduler.AlarmReceiver;
import pritazo.quran_azkar.adhan.scheduler.BootReceiver;
import pritazo.quran_azkar.adhan.utils.PrayerTimeHelper;
import pritazo.quran_azkar.adhan.utils.PreferencesHelper;

/** Settings: method, language, athan switches and athan sound. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final TimeZone zone = TimeZone.getDefault();
    /**
     * Saved because choosing a language changes the JVM default locale.
     */
    private final Locale locale = Locale.getDefault();
    private final Application app = RuntimeEnvironment.getApplication();
    private final PreferencesHelper prefs = new PreferencesHelper(app);

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
    }

    /** Robolectric keeps alarms per AlarmManager; the screen's locale context has its own. */
    private static ShadowAlarmManager alarms(Context a) {
        return shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * True only when BootReceiver is explicitly enabled; the default state counts as false.
     */
    private boolean bootEnabled() {
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, BootReceiver.class))
                == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
    }

    @Test
    public void methodRadioShowsSavedMethodAndClickSavesItAndReschedulesForIt() {
        // Local time 01:xx: the next alarm is today's fajr, which depends on the method.
        int x = Math.floorMod(1 - (int) (System.currentTimeMillis() / 3600000 % 24), 24);
        x = x > 11 ? x - 24 : x;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", x)));
        // 15 degrees of longitude per hour of offset places the location inside that zone's solar
        // time. For example, x = -9 gives -134.5.
        float lng = 15 * x + 0.5f;
        prefs.setAutomaticLatitudeValue(30);
        prefs.setAutomaticLongitudeValue(lng);
        prefs.setMethodPrayerValue(2);
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(((RadioButton) a.findViewById(R.id.rb_method_2)).isChecked());

        // Clicking method 5 must save it and reschedule with it in one step.
        a.findViewById(R.id.rb_method_5).performClick();
        assertEquals(5, prefs.getMethodPrayerValue());
        Calendar c = Calendar.getInstance();
        // The expected fajr is computed for today's date with the same location and offset and
        // method 5; Calendar months are zero-based, hence the +1.
        LocalTime fajr = PrayerTimeHelper.getInstance().setDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH)).setLocation(30f, lng).setOffset(x).setMethod(5).setTimeFormat(0)
                .calculatePrayerTimes().getFajrTime();
        // The trigger is today at the fajr hour and minute, with seconds and milliseconds cleared.
        c.set(Calendar.HOUR_OF_DAY, fajr.getHourOfDay());
        c.set(Calendar.MINUTE, fajr.getMinuteOfHour());
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // Exactly one alarm, the one for the new method, must remain.
        assertEquals(1, alarms(a).getScheduledAlarms().size());
        assertEquals(c.getTimeInMillis(), alarms(a).getNextScheduledAlarm().triggerAtTime);
        assertTrue(bootEnabled());
    }

    @Test
    public void chosenLanguageIsSavedAppliedAndRestartsMainOnlyWhenChanged() {
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The same language is picked twice. The first pick differs from the starting language and
        // must restart MainActivity in a cleared new task. The second pick repeats the saved
        // language and must start nothing.
        for (int round = 0; round < 2; round++) {
            a.findViewById(R.id.contenair_language).performClick();
            AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
            d.getListView().performItemClick(null, 1, 1);
            // The choice must be saved, set as the JVM default, and applied to the application's
            // configuration.
            assertEquals("fr", prefs.getDefaultLanguage());
            assertEquals("fr", Locale.getDefault().getLanguage());
            assertEquals("fr", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
            Intent started = shadowOf(a).getNextStartedActivity();
            if (round == 1) {
                assertNull(started);
            } else {
                assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
                assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
            }
        }
    }

    @Test
    public void athanOffClearsOptionsAndCancelsAlarmAndOnReschedules() {
        prefs.setAutomaticLatitudeValue(30);
        prefs.setAutomaticLongitudeValue(31);
        prefs.setAthanReminderStateValue(true);
        prefs.setAthanSoundStateValue(true);
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Schedules an alarm first, so turning the athan off has one to cancel.
        new AlarmReceiver().startAlarm(a);
        CompoundButton athan = a.findViewById(R.id.switch_use_athan);
        CompoundButton sound = a.findViewById(R.id.switch_use_athan_sound);
        CompoundButton reminder = a.findViewById(R.id.switch_use_befor_10_minute);
        assertTrue(athan.isChecked() && sound.isChecked() && reminder.isChecked());

        // Turning the athan off must uncheck and disable sound and reminder, save all three as
        // false, cancel the alarm, and disable BootReceiver.
        athan.setChecked(false);
        assertFalse(sound.isChecked() || sound.isEnabled() || reminder.isChecked() || reminder.isEnabled());
        assertFalse(prefs.getAthanStateValue() || prefs.getAthanSoundStateValue()
                || prefs.getAthanReminderStateValue());
        assertTrue(alarms(a).getScheduledAlarms().isEmpty());
        assertFalse(bootEnabled());

        // Turning it back on enables the sub-options and sets one alarm again. Sound and reminder
        // are not expected to be checked again.
        athan.setChecked(true);
        assertTrue(prefs.getAthanStateValue() && sound.isEnabled() && reminder.isEnabled());
        assertEquals(1, alarms(a).getScheduledAlarms().size());
        assertTrue(bootEnabled());
    }

    @Test
    public void reminderSwitchMovesTheQueuedAlarmTenMinutesEarlier() {
        // Only the call's effect is used; the returned times are ignored.
        PrayerClock.place(app, 3, 3);
        prefs.setAthanStateValue(true);
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        new AlarmReceiver().startAlarm(a);
        // peek leaves the alarm in place, so the count after the switch change still reflects the
        // rescheduled alarm.
        long onTime = alarms(a).peekNextScheduledAlarm().triggerAtTime;
        ((CompoundButton) a.findViewById(R.id.switch_use_befor_10_minute)).setChecked(true);
        assertEquals(1, alarms(a).getScheduledAlarms().size());
        // 600000 ms is ten minutes, so the same single alarm must now fire ten minutes before its
        // on-time trigger.
        assertEquals(onTime - 600000, alarms(a).getNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void pickedAthanSoundIsSavedAndPlayed() {
        // Gives every data source a 1000 ms duration and no preparation delay, so the shadow
        // player can start without real audio.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        RadioGroup group = a.findViewById(R.id.rg_athan);
        // The first sound is the one checked by default.
        assertTrue(((RadioButton) group.getChildAt(0)).isChecked());
        group.getChildAt(1).performClick();
        // The second radio saves the second entry of athan_pist and starts playback through the
        // activity's mediaPlayer field.
        assertEquals(a.getResources().getStringArray(R.array.athan_pist)[1], prefs.getAthanSoundValue());
        MediaPlayer player = ReflectionHelpers.getField(a, "mediaPlayer");
        assertTrue(player.isPlaying());
    }
}
