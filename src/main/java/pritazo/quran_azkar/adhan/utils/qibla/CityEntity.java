package pritazo.quran_azkar.adhan.utils.qibla;

/**
 * A place given by latitude and longitude in degrees; offset and altitude are not used here.
 */
public class CityEntity {

    final double latitude, longitude;

    public CityEntity(double latitude, double longitude, double offset, double altitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
