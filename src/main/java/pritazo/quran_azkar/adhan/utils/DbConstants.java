/*
 * Keeps the column names in one place, so queries and cursor reads use the same spelling. Each
 * value must match a Locations.db column exactly, and a mismatch shows up only when a query runs.
 */
package pritazo.quran_azkar.adhan.utils;

/**
 * Column names of the countries and cities tables of Locations.db.
 */
public class DbConstants {
    public static final String column_Id = "id";
    public static final String column_CityName = "city_name";
    public static final String column_CityNameAr = "city_name_ar";
    public static final String column_Latitude = "latitude";
    public static final String column_Longitude = "longitude";
    public static final String column_Altitude = "altitude";
    public static final String column_TimeZone = "time_zone";
    public static final String column_CountryCode = "country_code";
    public static final String column_CountryName = "country_name";
    public static final String column_CountryNameFr = "country_name_fr";
    public static final String column_CountryNameAr = "country_name_ar";
    public static final String column_MethodCalc = "method_calc";
}
