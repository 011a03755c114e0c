package pritazo.quran_azkar.adhan;

import android.content.Context;

import java.util.Calendar;
import java.util.TimeZone;

import pritazo.quran_azkar.adhan.utils.PrayerTimeHelper;
import pritazo.quran_azkar.adhan.utils.PreferencesHelper;

/** Puts the real "now" mid-way in a wanted prayer slot by choosing a whole-hour zone and a place. */
public final class PrayerClock {
    public static final int[] NAMES = {R.string.fajr, R.string.chorouq, R.string.dohr, R.string.asr, R.string.maghrib, R.string.isha};

    /** PrayerTimeHelper's six prayers of day c, then the next day's Fajr, in minutes of the day. */
    private static int[] times(Calendar c, float lng, int method) {
        int[] m = new int[7];
        for (int d = 0; d < 2; d++, c.add(Calendar.DATE, 1)) {
            PrayerTimeHelper h = PrayerTimeHelper.getInstance()
                    .setDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE))
                    .setLocation(30, lng).setOffset(c.getTimeZone().getRawOffset() / 3600000)
                    .setMethod(method).setTimeFormat(0).calculatePrayerTimes();
            org.joda.time.LocalTime[] t = {h.getFajrTime(), h.getChorouqTime(), h.getDohrTime(),
                    h.getAsrTime(), h.getMaghribTime(), h.getIshaTime()};
            for (int i = 0; i < (d == 0 ? 6 : 1); i++) m[i + 6 * d] = t[i].getHourOfDay() * 60 + t[i].getMinuteOfHour();
        }
        return m;
    }

    /** Minutes of the day now in the default zone. */
    public static int now() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
    }

    /** Sets zone, place and method so now is mid-way in slot (0 before Fajr, k after prayer k-1, 6 after Isha); returns times. */
    public static int[] place(Context context, int method, int slot) {
        for (int x = -12; x < 12; x++) {
            TimeZone zone = TimeZone.getTimeZone(String.format("GMT%+03d:00", x));
            int[] p = times(Calendar.getInstance(zone), 15 * x, method);
            Calendar c = Calendar.getInstance(zone);
            int delta = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE)
                    - ((slot == 0 ? 0 : p[slot - 1]) + (slot == 6 ? 1440 : p[slot])) / 2;
            if (Math.abs(delta) <= 30) {
                TimeZone.setDefault(zone);
                float lng = 15 * x - delta / 4f + 0.01f;
                PreferencesHelper prefs = new PreferencesHelper(context);
                prefs.setAutomaticLatitudeValue(30);
                prefs.setAutomaticLongitudeValue(lng);
                prefs.setMethodPrayerValue(method);
                return times(Calendar.getInstance(), lng, method);
            }
        }
        throw new AssertionError("no zone for slot " + slot);
    }
}
