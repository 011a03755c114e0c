/*
 * Exercises the alarm screen opened for prayer index 1 to 6. modes maps each index minus one to
 * that prayer's notification setter. setUp turns all six off, so each test enables only the prayer
 * it opens. open sets that prayer's mode and the device ringer mode, then builds the activity with
 * name and index extras. The checks cover the message text, the intent sent to
 * AthanNotificationService, whether the shadow MediaPlayer reached STARTED, the length of the
 * running vibration, and whether the activity finishes.
 */
package pritazo.quran_azkar.adhan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVibrator;

import java.util.function.IntConsumer;

import pritazo.quran_azkar.adhan.PrayerClock;
import pritazo.quran_azkar.adhan.R;
import pritazo.quran_azkar.adhan.scheduler.AthanNotificationService;
import pritazo.quran_azkar.adhan.utils.AppConstants;
import pritazo.quran_azkar.adhan.utils.PreferencesHelper;

/** The alarm screen: message, notification service, adhan, vibration and stop. */
@RunWith(RobolectricTestRunner.class)
public class AlarmActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final PreferencesHelper prefs = new PreferencesHelper(app);
    /**
     * The order follows prayer index 1 to 6, the same order as PrayerClock.NAMES, so modes[index -
     * 1] and NAMES[index - 1] refer to the same prayer.
     */
    private final IntConsumer[] modes = {prefs::setNotificationFajrValue, prefs::setNotificationChorouqValue, prefs::setNotificationDohrValue,
            prefs::setNotificationAsrValue, prefs::setNotificationMaghribValue, prefs::setNotificationIshaValue};

    @Before
    public void setUp() {
        for (IntConsumer m : modes) m.accept(AppConstants.alarmOff);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private AlarmActivity open(int index, int mode, int ringer) {
        // The index is 1-based, so index 1 sets Fajr through modes[0].
        modes[index - 1].accept(mode);
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(ringer);
        Intent i = new Intent(app, AlarmActivity.class).putExtra("EXTRA_PRAYER_NAME", "P" + index).putExtra("EXTRA_PRAYER_INDEX", index);
        return Robolectric.buildActivity(AlarmActivity.class, i).setup().get();
    }

    private static boolean playing(AlarmActivity a) {
        // A null player counts as not playing, because stop clears the field. Otherwise the shadow
        // must be in STARTED.
        return a.mediaPlayer != null && shadowOf(a.mediaPlayer).getState() == ShadowMediaPlayer.State.STARTED;
    }

    /** Milliseconds of the running vibration, 0 if none. */
    private static long vibration(AlarmActivity a) {
        ShadowVibrator v = shadowOf(a.getSystemService(Vibrator.class));
        // Gives 0 once the vibration has ended or been cancelled, so a stale length is not
        // reported.
        return v.isVibrating() ? v.getMilliseconds() : 0;
    }

    @Test
    public void showsMessageStartsNotificationAndPlaysAdhanForEachPrayer() {
        for (int index = 1; index <= 6; index++) {
            // The reminder flag is on only for Isha, index 6, whose expected text uses the "before
            // 10 minute" string. The other prayers use the plain alarm string, and both are
            // formatted with the prayer's name.
            prefs.setAthanReminderStateValue(index == 6);
            AlarmActivity a = open(index, AppConstants.alarmSound, AudioManager.RINGER_MODE_NORMAL);
            String message = a.getString(index == 6 ? R.string.notification_alarm_befor_10_minute : R.string.notification_alarm, a.getString(PrayerClock.NAMES[index - 1]));
            assertEquals(message, ((TextView) a.findViewById(R.id.tv_message)).getText().toString());
            // getNextStartedService removes the intent it returns, so each round reads the service
            // started by that round's activity.
            Intent service = shadowOf(app).getNextStartedService();
            assertEquals(AthanNotificationService.class.getName(), service.getComponent().getClassName());
            assertEquals("P" + index, service.getStringExtra("EXTRA_PRAYER_NAME"));
            assertEquals(message, service.getStringExtra("EXTRA_CONTENT"));
            assertEquals(index, service.getIntExtra("EXTRA_PRAYER_INDEX", 0));
            assertTrue(playing(a));
            assertFalse(a.isFinishing());
            // Turns this prayer off again, so the next round runs with only its own prayer
            // enabled.
            modes[index - 1].accept(AppConstants.alarmOff);
        }
    }

    @Test
    public void soundModeFollowsRingerUnlessSoundIsForced() {
        // Sound mode with a vibrate ringer gives no adhan and a 3000 ms vibration instead. A
        // silent ringer gives neither.
        AlarmActivity a = open(3, AppConstants.alarmSound, AudioManager.RINGER_MODE_VIBRATE);
        assertFalse(playing(a));
        assertEquals(3000, vibration(a));
        // Cancelled so that the silent-ringer check below starts with no vibration running.
        a.getSystemService(Vibrator.class).cancel();
        a = open(3, AppConstants.alarmSound, AudioManager.RINGER_MODE_SILENT);
        assertFalse(playing(a));
        assertEquals(0, vibration(a));
        // Forcing sound makes the adhan play even with a silent ringer.
        prefs.setAthanSoundStateValue(true);
        assertTrue(playing(open(3, AppConstants.alarmSound, AudioManager.RINGER_MODE_SILENT)));
    }

    @Test
    public void vibrationModeVibratesOffModeFinishesAtOnce() {
        AlarmActivity a = open(4, AppConstants.alarmVibration, AudioManager.RINGER_MODE_NORMAL);
        assertEquals(3000, vibration(a));
        assertFalse(playing(a));
        assertFalse(a.isFinishing());
        // Off mode makes the activity finish during setup without playing.
        a = open(4, AppConstants.alarmOff, AudioManager.RINGER_MODE_NORMAL);
        assertTrue(a.isFinishing());
        assertFalse(playing(a));
    }

    @Test
    public void leavingWithoutStopStopsAndReleasesTheAdhan() {
        // modes[4] is index 5. The controller is kept so that the lifecycle can be driven to
        // destroy without pressing stop.
        modes[4].accept(AppConstants.alarmSound);
        Intent i = new Intent(app, AlarmActivity.class).putExtra("EXTRA_PRAYER_NAME", "P5").putExtra("EXTRA_PRAYER_INDEX", 5);
        ActivityController<AlarmActivity> controller = Robolectric.buildActivity(AlarmActivity.class, i).setup();
        MediaPlayer player = controller.get().mediaPlayer;
        assertTrue(player.isPlaying());
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void stopReleasesPlayerOpensMainAndFinishes() {
        AlarmActivity a = open(2, AppConstants.alarmSound, AudioManager.RINGER_MODE_NORMAL);
        // Stop clears the player field, starts MainActivity and finishes the alarm screen.
        a.findViewById(R.id.btn_stop_alarm).performClick();
        assertNull(a.mediaPlayer);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
