package pritazo.quran_azkar.adhan.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.joda.time.LocalTime;
import org.junit.Test;

/**
 * Checks the times against the equation of time, the geometry of an equinox at the equator and
 * published sunrise and sunset times of London.
 */
public class PrayerTimeHelperTest {

    /** Fajr, sunrise, dohr, asr, maghrib and isha in minutes of the day. */
    private static int[] times(int year, int month, int day, double lat, double lng, int offset, int method) {
        PrayerTimeHelper h = PrayerTimeHelper.getInstance().setDate(year, month, day)
                .setLocation(lat, lng).setOffset(offset).setMethod(method).setTimeFormat(0)
                .calculatePrayerTimes();
        LocalTime[] t = {h.getFajrTime(), h.getChorouqTime(), h.getDohrTime(), h.getAsrTime(),
                h.getMaghribTime(), h.getIshaTime()};
        int[] minutes = new int[6];
        for (int i = 0; i < 6; i++) {
            minutes[i] = t[i].getHourOfDay() * 60 + t[i].getMinuteOfHour();
        }
        return minutes;
    }

    private static void near(int expected, int actual, int tolerance) {
        assertTrue("expected " + expected + " got " + actual, Math.abs(expected - actual) <= tolerance);
    }

    @Test
    public void noonFollowsEquationOfTimeLongitudeAndOffset() {
        // Greenwich: 12:00 - 16.4 min on 3 Nov, 12:00 + 14.2 min on 11 Feb.
        near(11 * 60 + 44, times(2024, 11, 3, 0, 0, 0, 3)[2], 1);
        near(12 * 60 + 14, times(2024, 2, 11, 0, 0, 0, 3)[2], 1);
        // Kiritimati-like place, UTC+14 at 157.5 W, 13 Jun: 12 + 14 + 10.5 h wraps to 12:30.
        near(12 * 60 + 30, times(2024, 6, 13, 1.87, -157.5, 14, 3)[2], 1);
    }

    @Test
    public void equatorOnEquinoxFollowsHourAngles() {
        // At latitude 0 with declination 0 the sun is at depression a when 90 + a degrees from
        // noon, 4 minutes a degree. Rows: method, fajr angle, isha angle (0 = maghrib + 90).
        double[][] methods = {{1, 18, 18}, {2, 15, 15}, {3, 18, 17}, {4, 18.5, 0}, {5, 19.5, 17.5},
                {6, 12, 12}, {7, 19, 17}, {0, 18, 17}};
        for (double[] m : methods) {
            int[] t = times(2024, 3, 20, 0, 0, 0, (int) m[0]);
            int noon = t[2];
            near(noon - (int) (360 + 4 * m[1]), t[0], 1);
            near(noon - 363, t[1], 1);
            // Noon shadow ~0, so asr when the shadow equals the height: altitude 45 degrees.
            near(noon + 180, t[3], 1);
            near(noon + 363, t[4], 1);
            if (m[2] == 0) {
                assertEquals(t[4] + 90, t[5]);
            } else {
                near(noon + (int) (360 + 4 * m[2]), t[5], 1);
            }
        }
    }

    @Test
    public void londonSolsticesMatchPublishedTimesInOrder() {
        int[] june = times(2024, 6, 21, 51.5074, -0.1278, 1, 3);
        near(4 * 60 + 43, june[1], 2);
        near(21 * 60 + 21, june[4], 2);
        int[] december = times(2024, 12, 21, 51.5074, -0.1278, 0, 3);
        near(8 * 60 + 4, december[1], 2);
        near(15 * 60 + 53, december[4], 2);
        for (int i = 1; i < 6; i++) {
            assertTrue(december[i - 1] < december[i]);
        }
    }

    @Test
    public void whereTheSunNeverReachesTheAngleFajrAndIshaTakeTheirPortionOfTheNight() {
        // London, 21 June 2026: the sun stays above -16 degrees, so neither 18 nor 17 is reached.
        int[] t = times(2026, 6, 21, 51.5074, -0.1278, 1, 3);
        int night = 1440 + t[1] - t[4];
        near(t[1] - night * 18 / 60, t[0], 1);
        near(t[4] + night * 17 / 60, t[5], 1);
    }
}
