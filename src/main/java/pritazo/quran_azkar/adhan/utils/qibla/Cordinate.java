package pritazo.quran_azkar.adhan.utils.qibla;

/**
 * Computes the qibla bearing from a place to the Kaaba.
 */
public class Cordinate {

    private static final double KAABA_LAT = Math.toRadians(21.4225), KAABA_LON = 39.8262;

    /**
     * Initial great-circle bearing, in degrees clockwise from north, 0 to 360.
     */
    public static QiblaHelper getBearing(CityEntity city) {
        double lat = Math.toRadians(city.latitude);
        double dLon = Math.toRadians(KAABA_LON - city.longitude);
        double y = Math.sin(dLon) * Math.cos(KAABA_LAT);
        double x = Math.cos(lat) * Math.sin(KAABA_LAT) - Math.sin(lat) * Math.cos(KAABA_LAT) * Math.cos(dLon);
        return new QiblaHelper((Math.toDegrees(Math.atan2(y, x)) + 360) % 360);
    }
}
