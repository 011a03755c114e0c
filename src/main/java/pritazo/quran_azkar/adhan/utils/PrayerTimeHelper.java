package pritazo.quran_azkar.adhan.utils;

import org.joda.time.LocalTime;

/**
 * Computes one day's prayer times from the sun's position for a date, place and calculation
 * method. A single shared instance is handed out, so read its times before the next calculation.
 */
public class PrayerTimeHelper {

    // Fajr and isha depression angles of methods 1 to 7. Method 4 puts isha 90 minutes after
    // maghrib instead.
    private static final double[] FAJR_ANGLES = {18, 15, 18, 18.5, 19.5, 12, 19};
    private static final double[] ISHA_ANGLES = {18, 15, 17, 0, 17.5, 12, 17};
    // Altitude of the sun's centre when its upper limb touches the horizon, with refraction.
    private static final double SUNRISE_ALTITUDE = -0.833;

    private static PrayerTimeHelper instance;

    private int year;
    private int month;
    private int day;
    private double latitude;
    private double longitude;
    private double offset;
    private int method;
    private int timeFormat;

    private LocalTime fajrTime;
    private LocalTime chorouqTime;
    private LocalTime dohrTime;
    private LocalTime asrTime;
    private LocalTime maghribTime;
    private LocalTime ishaTime;

    private double julianMidnight;

    private PrayerTimeHelper() {
    }

    public static PrayerTimeHelper getInstance() {
        if (instance == null) {
            instance = new PrayerTimeHelper();
        }
        return instance;
    }

    public PrayerTimeHelper setDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        return this;
    }

    public PrayerTimeHelper setLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        return this;
    }

    public PrayerTimeHelper setOffset(double offset) {
        this.offset = offset;
        return this;
    }

    public PrayerTimeHelper setMethod(int method) {
        this.method = method;
        return this;
    }

    public PrayerTimeHelper setTimeFormat(int timeFormat) {
        this.timeFormat = timeFormat;
        return this;
    }

    /**
     * Times are found in local solar hours, the sun taken at a rough guess of each hour, then
     * shifted to the zone offset.
     */
    public PrayerTimeHelper calculatePrayerTimes() {
        int index = method >= 1 && method <= 7 ? method - 1 : 2;
        // Julian date of local solar midnight, so adding hours / 24 gives the sun at that hour.
        julianMidnight = julianDate(year, month, day) - longitude / (15 * 24);
        double[] times = {
                sunAngleTime(-FAJR_ANGLES[index], 5, true),
                sunAngleTime(SUNRISE_ALTITUDE, 6, true),
                noon(12),
                asrTime(13),
                sunAngleTime(SUNRISE_ALTITUDE, 18, false),
                sunAngleTime(-ISHA_ANGLES[index], 18, false)};
        // Where the sun never reaches the angle, fajr and isha take angle / 60 of the night, from
        // sunset to the next sunrise, before sunrise and after sunset.
        double night = 24 + times[1] - times[4];
        if (Double.isNaN(times[0])) {
            times[0] = times[1] - FAJR_ANGLES[index] / 60 * night;
        }
        if (Double.isNaN(times[5])) {
            times[5] = times[4] + ISHA_ANGLES[index] / 60 * night;
        }
        if (index == 3) {
            times[5] = times[4] + 1.5;
        }
        double shift = offset - longitude / 15;
        fajrTime = toLocalTime(times[0] + shift);
        chorouqTime = toLocalTime(times[1] + shift);
        dohrTime = toLocalTime(times[2] + shift);
        asrTime = toLocalTime(times[3] + shift);
        maghribTime = toLocalTime(times[4] + shift);
        ishaTime = toLocalTime(times[5] + shift);
        return this;
    }

    public LocalTime getFajrTime() {
        return fajrTime;
    }

    public LocalTime getChorouqTime() {
        return chorouqTime;
    }

    public LocalTime getDohrTime() {
        return dohrTime;
    }

    public LocalTime getAsrTime() {
        return asrTime;
    }

    public LocalTime getMaghribTime() {
        return maghribTime;
    }

    public LocalTime getIshaTime() {
        return ishaTime;
    }

    /** Julian date at 0h UT of a Gregorian calendar date. */
    private static double julianDate(int year, int month, int day) {
        if (month <= 2) {
            year -= 1;
            month += 12;
        }
        double a = Math.floor(year / 100.0);
        double b = 2 - a + Math.floor(a / 4);
        return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + b - 1524.5;
    }

    /** Declination in degrees and equation of time in hours of the sun at a Julian date. */
    private static double[] sunPosition(double jd) {
        double d = jd - 2451545.0;
        double g = Math.toRadians(357.529 + 0.98560028 * d);
        double q = 280.459 + 0.98564736 * d;
        double l = Math.toRadians(q + 1.915 * Math.sin(g) + 0.020 * Math.sin(2 * g));
        double e = Math.toRadians(23.439 - 0.00000036 * d);
        double ra = Math.toDegrees(Math.atan2(Math.cos(e) * Math.sin(l), Math.cos(l))) / 15;
        double declination = Math.toDegrees(Math.asin(Math.sin(e) * Math.sin(l)));
        double equation = q / 15 - ra;
        equation -= 24 * Math.floor(equation / 24 + 0.5);
        return new double[]{declination, equation};
    }

    /** Solar noon in local solar hours, the sun taken at the given hour. */
    private double noon(double time) {
        return 12 - sunPosition(julianMidnight + time / 24)[1];
    }

    /** Hour the sun's centre is at the altitude, before noon if morning, else after. */
    private double sunAngleTime(double altitude, double time, boolean morning) {
        double declination = Math.toRadians(sunPosition(julianMidnight + time / 24)[0]);
        double lat = Math.toRadians(latitude);
        double hourAngle = Math.toDegrees(Math.acos((Math.sin(Math.toRadians(altitude)) - Math.sin(lat) * Math.sin(declination))
                / (Math.cos(lat) * Math.cos(declination)))) / 15;
        return noon(time) + (morning ? -hourAngle : hourAngle);
    }

    /** Asr: a shadow as long as the object plus its shadow at noon. */
    private double asrTime(double time) {
        double declination = sunPosition(julianMidnight + time / 24)[0];
        double altitude = Math.toDegrees(Math.atan(1 / (1 + Math.tan(Math.toRadians(Math.abs(latitude - declination))))));
        return sunAngleTime(altitude, time, false);
    }

    private static LocalTime toLocalTime(double hours) {
        int minutes = (int) Math.round(hours * 60);
        minutes = ((minutes % 1440) + 1440) % 1440;
        return new LocalTime(minutes / 60, minutes % 60);
    }
}
