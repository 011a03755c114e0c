/*
 * Robolectric checks of the day screen, comparing every row's hour, minute, signed countdown,
 * countdown colour and highlight with the times that PrayerClock.place returns. Slot indexes 0 to
 * 6 are passed in turn, and each time the row with that index is expected to carry the highlight.
 * open() waits on real time so that threads started by the activity can post to the main looper,
 * and idling the looper then applies those posts. tearDown interrupts those threads and restores
 * the default time zone. Further cases check the shifted sunrise and dhuhr for method 7 together
 * with the shared text, and the alert button's cycle and saved value.
 */
package pritazo.quran_azkar.adhan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import pritazo.quran_azkar.adhan.PrayerClock;
import pritazo.quran_azkar.adhan.R;
import pritazo.quran_azkar.adhan.utils.AppConstants;
import pritazo.quran_azkar.adhan.utils.PreferencesHelper;

/** The day screen: times, countdowns, highlighted slot, share and alert buttons. */
@RunWith(RobolectricTestRunner.class)
public class DayActivityTest {
    /**
     * View id suffixes in screen order, so an index here matches the same index in the times
     * array; index 6 is the next day's fajr.
     */
    private static final String[] ROWS = {"fajr", "chorouq", "dohr", "asr", "maghrib", "isha", "fajr_tomorrow"};
    /**
     * Captured once per test instance, because JUnit builds a new instance for each test method.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final PreferencesHelper prefs = new PreferencesHelper(RuntimeEnvironment.getApplication());

    @After
    public void tearDown() {
        // Restores the zone captured above in case anything run during the test changed the
        // default.
        TimeZone.setDefault(zone);
        // Nested and anonymous classes of DayActivity have names that begin with its own name
        // followed by '$', so this reaches every thread the activity started and stops it from
        // running on into the next test.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().startsWith(DayActivity.class.getName())) t.interrupt();
        }
    }

    /**
     * Builds the activity through onResume, then reads it only after its own threads have had time
     * to refresh the views.
     */
    private static DayActivity open() throws InterruptedException {
        DayActivity a = Robolectric.buildActivity(DayActivity.class).setup().get();
        while (Calendar.getInstance().get(Calendar.SECOND) > 57) Thread.sleep(100);
        Thread.sleep(1100);
        // Runs whatever the activity's threads posted to the main looper during the sleep, before
        // any view is read.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T view(DayActivity a, String id) {
        // Resolves the view id from its resource name, so rows can be found by joining a prefix
        // with an entry of ROWS.
        return (T) a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    private static String text(DayActivity a, String id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    /**
     * t holds seven minutes-since-midnight values; next is the only row index that must have the
     * active background.
     */
    private static void checkScreen(DayActivity a, int[] t, int next) {
        int now = PrayerClock.now();
        for (int i = 0; i < 7; i++) {
            assertEquals(String.format(Locale.US, "%02d", t[i] / 60), text(a, "tv_day_hour_" + ROWS[i]));
            assertEquals(String.format(Locale.US, ":%02d", t[i] % 60), text(a, "tv_day_minute_" + ROWS[i]));
            // Row 6 lies on the next day, so a full day of 1440 minutes is added. Example: fajr at
            // 300 (05:00) with now at 1320 (22:00) gives 300 + 1440 - 1320 = 420, shown as "-
            // 07:00".
            int diff = t[i] + (i == 6 ? 1440 : 0) - now;
            TextView rest = view(a, "tv_day_timerest_" + ROWS[i]);
            // A positive diff is still to come and shows "-"; zero or negative shows "+". Example:
            // asr at 930 with now at 1000 gives -70, shown as "+ 01:10" in the passed colour.
            assertEquals(ROWS[i], String.format(Locale.US, "%s %02d:%02d", diff > 0 ? "-" : "+", Math.abs(diff) / 60, Math.abs(diff) % 60), rest.getText().toString());
            assertEquals(a.getColor(diff > 0 ? R.color.prayer_timerest_color : R.color.prayer_timepass_color), rest.getCurrentTextColor());
            Drawable bg = ((View) view(a, "contenair_" + ROWS[i])).getBackground();
            // Passes for a row without a background as long as that row is not the expected next
            // one.
            assertEquals(ROWS[i], i == next, bg != null && shadowOf(bg).getCreatedFromResId() == R.drawable.bg_prayer_actif);
        }
    }

    @Test
    public void showsTimesCountdownsAndHighlightsTheNextPrayerThroughTheDay() throws Exception {
        for (int slot = 0; slot <= 6; slot++) {
            int[] t = PrayerClock.place(RuntimeEnvironment.getApplication(), 3, slot);
            checkScreen(open(), t, slot);
        }
    }

    @Test
    public void moroccoShiftsSunriseAndDhuhrOnScreenAndInSharedText() throws Exception {
        // The city name saved here reappears in the expected shared text below.
        prefs.setAutomaticCityValue("Testville");
        int[] t = PrayerClock.place(RuntimeEnvironment.getApplication(), 7, 2);
        DayActivity a = open();
        // The screen is expected to show sunrise 3 minutes earlier and dhuhr 5 minutes later than
        // the array returned for method 7. The array is changed only after open(), so place's
        // return value is what the screen is measured against.
        t[1] -= 3;
        t[2] += 5;
        checkScreen(a, t, 2);
        ((View) view(a, "ib_day_share")).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The expected text is share_day filled with today's date in the Arabic (Morocco) locale
        // and the city, followed by a blank line.
        StringBuilder shared = new StringBuilder(String.format(a.getString(R.string.share_day),
                new SimpleDateFormat("E dd MMMM yyyy", new Locale("ar", "MA")).format(new Date()), "Testville")).append('\n');
        // Only the six prayers of today are shared; the next day's fajr row at index 6 is left
        // out.
        for (int i = 0; i < 6; i++) {
            shared.append('\n').append(a.getString(PrayerClock.NAMES[i])).append(String.format(Locale.US, " : %02d:%02d", t[i] / 60, t[i] % 60));
        }
        assertEquals(shared.toString(), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void alertButtonCyclesOffSoundVibrationOffAndSavesEach() throws Exception {
        // The returned times are not needed here; only the call's effect before the screen opens
        // is used.
        PrayerClock.place(RuntimeEnvironment.getApplication(), 3, 3);
        prefs.setNotificationFajrValue(AppConstants.alarmSound);
        prefs.setNotificationAsrValue(AppConstants.alarmVibration);
        prefs.setNotificationDohrValue(AppConstants.alarmOff);
        prefs.setNotificationChorouqValue(AppConstants.alarmOff);
        DayActivity a = open();
        ImageButton dohr = view(a, "ib_day_alarm_dohr");
        // Before each check, the rows named here hold the value that dohr is expected to hold at
        // that step. assertSame therefore requires that dohr's icon is the very drawable object
        // those rows show. Starting from off, the clicks give sound, then vibration, then off
        // again.
        String[] sameIconAs = {"chorouq", "fajr", "asr", "chorouq"};
        int[] values = {AppConstants.alarmOff, AppConstants.alarmSound, AppConstants.alarmVibration, AppConstants.alarmOff};
        for (int i = 0; i < 4; i++) {
            // The first pass checks the state loaded from the saved "off" value, before any click.
            if (i > 0) dohr.performClick();
            assertEquals(values[i], prefs.getNotificationDohrValue());
            assertSame(((ImageButton) view(a, "ib_day_alarm_" + sameIconAs[i])).getDrawable(), dohr.getDrawable());
        }
    }
}
