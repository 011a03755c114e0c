/*
 * Holds one city with its coordinates, altitude, time zone, country names in three forms and a
 * method code. It is Parcelable, so it can travel as an Intent extra, which MainActivity reads
 * with getParcelableExtra("city"). id, altitude, timeZone and countryCode have setters but no
 * getters. They survive a parcel round trip but cannot be read back through this class.
 */
package pritazo.quran_azkar.adhan.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Data model for a city row of Locations.db with its country names and calculation method.
 */
public class City implements Parcelable {

    /**
     * MainActivity saves method as the prayer method preference when this city is chosen.
     */
    private int id, method;
    private String name, nameAr, countryCode, countryName, countryNameFr, countryNameAr;
    /**
     * Kept as doubles here; latitude and longitude become floats once MainActivity stores them.
     */
    private double latitude, longitude, altitude, timeZone;

    public City() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    public City(Parcel in) {
        // The String fields may be null, since Parcel reads and writes a null string as null.
        id = in.readInt();
        name = in.readString();
        nameAr = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        altitude = in.readDouble();
        timeZone = in.readDouble();
        countryCode = in.readString();
        countryName = in.readString();
        countryNameFr = in.readString();
        countryNameAr = in.readString();
        method = in.readInt();
    }

    /**
     * The framework finds this field by the name CREATOR to rebuild a City from a parcel, so it
     * must stay public static with this name.
     */
    public static final Creator<City> CREATOR = new Creator<City>() {

        @Override
        public City createFromParcel(Parcel source) {
            return new City(source);
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Write order must stay in step with the Parcel constructor above.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(nameAr);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeDouble(altitude);
        dest.writeDouble(timeZone);
        dest.writeString(countryCode);
        dest.writeString(countryName);
        dest.writeString(countryNameFr);
        dest.writeString(countryNameAr);
        // Adding a field means adding it here and in the Parcel constructor at the same position,
        // or every later field is read from the wrong bytes.
        dest.writeInt(method);
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameAr() {
        return nameAr;
    }

    public void setNameAr(String nameAr) {
        this.nameAr = nameAr;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public void setTimeZone(double timeZone) {
        this.timeZone = timeZone;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCountryNameFr() {
        return countryNameFr;
    }

    public void setCountryNameFr(String countryNameFr) {
        this.countryNameFr = countryNameFr;
    }

    public String getCountryNameAr() {
        return countryNameAr;
    }

    public void setCountryNameAr(String countryNameAr) {
        this.countryNameAr = countryNameAr;
    }

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    @Override
    public String toString() {
        // A log string; the French and Arabic country names are not included.
        return "City [id=" + id + ", name=" + name + ", nameAr=" + nameAr + ", latitude=" + latitude
                + ", longitude=" + longitude + ", altitude=" + altitude + ", timeZone=" + timeZone
                + ", countryCode=" + countryCode + ", countryName=" + countryName + ", method=" + method + "]";
    }
}
