/*
 * Reads a prebundled location database shipped in the app assets and turns its rows into Country
 * and City objects, for paged name searches and for finding cities near a GPS point. Every query
 * method reopens the readable database into the shared db field, runs one raw SQL query, and
 * copies each cursor row into a model through the DbConstants column names. It then closes both
 * the cursor and the database before returning the list. Country search picks the name column to
 * filter and sort by from the device language. City lookups join each city to its country, so the
 * country names and method come back with the city.
 */
package pritazo.quran_azkar.adhan.utils.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.text.TextUtils;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;
import java.util.Locale;

import pritazo.quran_azkar.adhan.model.City;
import pritazo.quran_azkar.adhan.model.Country;
import pritazo.quran_azkar.adhan.utils.DbConstants;
import pritazo.quran_azkar.adhan.utils.Debug;

/**
 * Query methods can be called in any order, because each one reopens the database at its start and
 * closes it at its end, so nothing stays open between calls.
 */
public class LocationHelper extends SQLiteAssetHelper {

    /**
     * Together with the version below and setForcedUpgrade in the constructor, an installed copy
     * with a lower version is replaced by the asset file instead of being migrated.
     */
    private static final String DATABASE_NAME = "Locations.db";
    private static final int DATABASE_VERSION = 2;
    /**
     * Shared handle, set in the constructor and again at the start of every query method, then
     * closed at the end of each one, so it cannot be reused after a query returns without
     * reopening.
     */
    private SQLiteDatabase db;

    public LocationHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        setForcedUpgrade();
        // Opening here makes the asset copy or forced upgrade happen when the helper is built,
        // rather than on the first query.
        this.db = getReadableDatabase();
    }

    /**
     * Returns one page of at most 100 countries, optionally filtered by a substring of the name in
     * the display language; pageNum counts from 1.
     */
    public ArrayList<Country> getAllCountry(int pageNum, String keyword) {
        int limitPage = 100;
        // Page 1 gives offset 0, and page 3 gives (3 - 1) * 100 = 200, which returns rows 201 to
        // 300 of the sorted result.
        int offset = (pageNum - 1) * limitPage;
        ArrayList<Country> countries = new ArrayList<>();
        db = getReadableDatabase();
        String countryQuery;
        String[] selectionArgs = new String[]{};
        // Only the language code chooses the column: ar, ur and fa use the Arabic name, fr uses
        // the French one, and any other language uses the default name.
        String locale = Locale.getDefault().getLanguage();
        if (!TextUtils.isEmpty(keyword)) {
            // Wrapping in % lets LIKE match the keyword anywhere in the name, so "alg" finds
            // "Algeria". Binding the pattern as an argument keeps quotes in the keyword out of the
            // SQL text.
            selectionArgs = new String[]{"%" + keyword + "%"};
            switch (locale) {
                case "ar":
                case "ur":
                case "fa":
                    countryQuery = "SELECT * FROM  countries where countries.country_name_ar like ? " +
                            "order by countries.country_name_ar limit " + limitPage + " offset " + offset;
                    break;
                case "fr":
                    countryQuery = "SELECT * FROM  countries where countries.country_name_fr like ? " +
                            "order by countries.country_name_fr limit " + limitPage + " offset " + offset;
                    break;

                default:
                    countryQuery = "SELECT * FROM  countries where countries.country_name like ? " +
                            "order by countries.country_name limit " + limitPage + " offset " + offset;
                    break;

            }
        } else {
            // With no keyword the query has no placeholder, so selectionArgs stays empty and the
            // page covers all countries in the same language order.
            switch (locale) {
                case "ar":
                case "ur":
                case "fa":
                    countryQuery = "SELECT * FROM  countries order by countries.country_name_ar limit " + limitPage + " offset " + offset;
                    break;
                case "fr":
                    countryQuery = "SELECT * FROM  countries order by countries.country_name_fr limit " + limitPage + " offset " + offset;
                    break;
                default:
                    countryQuery = "SELECT * FROM  countries order by countries.country_name limit " + limitPage + " offset " + offset;
                    break;
            }
        }
        Debug.e("getAllCountry", countryQuery);
        Cursor cursor = db.rawQuery(countryQuery, selectionArgs);
        // moveToFirst returns false on an empty result, so no rows leaves the list empty instead
        // of reading from an invalid cursor position.
        if (cursor.moveToFirst()) {
            do {
                Country country = new Country();
                // Each field is looked up by column name, so the column order of the countries
                // table does not matter here.
                country.setId(cursor.getInt(cursor.getColumnIndex(DbConstants.column_Id)));
                country.setCountryCode(cursor.getString(cursor.getColumnIndex(DbConstants.column_CountryCode)));
                country.setCountryName(cursor.getString(cursor.getColumnIndex(DbConstants.column_CountryName)));
                country.setCountryNameFr(cursor.getString(cursor.getColumnIndex(DbConstants.column_CountryNameFr)));
                country.setCountryNameAr(cursor.getString(cursor.getColumnIndex(DbConstants.column_CountryNameAr)));
                country.setMethod(cursor.getInt(cursor.getColumnIndex(DbConstants.column_MethodCalc)));
                countries.add(country);
            } while (cursor.moveToNext());
        }
        Debug.e("countries count", "" + countries.size());
        cursor.close();
        // After this close, the next call relies on its own getReadableDatabase call to reopen the
        // database.
        db.close();
        return countries;
    }

    /**
     * Returns pages of 70 cities, each joined to its country. The keyword is matched against both
     * the Arabic and the default city name, while sorting always uses the default name whatever
     * the device language.
     */
    public ArrayList<City> findCityByName(String keyword, int pageNum) {
        Debug.e("findCityByName", "query " + keyword);
        int limitPage = 70;
        // Page 2 starts at offset (2 - 1) * 70 = 70.
        int offset = (pageNum - 1) * limitPage;
        ArrayList<City> cityList = new ArrayList<>();
        db = getReadableDatabase();
        String cityQuery;
        String[] selectionArgs = new String[]{};
        String locale = Locale.getDefault().getLanguage();
        if (!TextUtils.isEmpty(keyword)) {
            // Two copies of the same pattern are needed, one for each ? in the OR clause.
            selectionArgs = new String[]{"%" + keyword + "%", "%" + keyword + "%"};
            cityQuery = "SELECT * FROM cities inner join countries on cities.country_code = countries.country_code " +
                    "where cities.city_name_ar like ? OR cities.city_name like ? " +
                    "order by cities.city_name limit " + limitPage + " offset " + offset;
        } else {
            cityQuery = "SELECT * FROM cities inner join countries on cities.country_code = countries.country_code " +
                    "order by cities.city_name limit " + limitPage + " offset " + offset;
        }
        Debug.e("findCityByName", cityQuery);
        Cursor cursor = db.rawQuery(cityQuery, selectionArgs);
        if (cursor.moveToFirst()) {
            do {
                City city = new City();
                // The join returns columns from both tables, so the country names and method read
                // below come from the matching countries row.
                city.setId(cursor.getInt(cursor.getColumnIndex(DbConstants.column_Id)));
                city.setName(cursor.getString(cursor.getColumnIndex(DbConstants.column_CityName)));
                city.setNameAr(cursor.getString(cursor.getColumnIndex(DbConstants.column_CityNameAr)));
                city.setLatitude(cursor.getDouble(cursor.getColumnIndex(DbConstants.column_Latitude)));
                city.setLongitude(cursor.getDouble(cursor.getColumnIndex(DbConstants.column_Longitude)));
                city.setAltitude(cursor.getDouble(cursor.getColumnIndex(DbConstants.column_Altitude)));
                city.setTimeZone(cursor.getDouble(cursor.getColumnIndex(DbConstants.column_TimeZone)));
                city.setCountryCode(cursor.getString(cursor.getColumnIndex(DbConstants.column_CountryCode)));
                city.setCountryName(cursor.getString(cursor.getColumnIndex(DbConstants.column_CountryName)));
                city.setCountryNameFr(cursor.getString(cursor.getColumnIndex(DbConstants.column_CountryNameFr)));
                city.setCountryNameAr(cursor.getString(cursor.getColumnIndex(DbConstants.column_CountryNameAr)));
                city.setMethod(cursor.getInt(cursor.getColumnIndex(DbConstants.column_MethodCalc)));
                cityList.add(city);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return cityList;
    }

    /**
     * Finds cities inside a box reaching 0.25 degrees on each side of the point, with no exact
     * distance check and no ordering inside the box.
     */
    public ArrayList<City> findCityGps(double lat, double lng) {
        // For lat 30.0 and lng 31.0, the box spans latitude 29.75 to 30.25 and longitude 30.75 to
        // 31.25; BETWEEN includes both ends.
        double minLat = lat - 0.25;
        double maxLat = lat + 0.25;
        double minLng = lng - 0.25;
        double maxLng = lng + 0.25;
        Debug.e("findCityGps", "min lat " + minLat + " maxLat  " + maxLat + " minLng " + minLng + " maxLng " + maxLng);
        ArrayList<City> cityList = new ArrayList<>();
        db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM cities inner join countries on cities.country_code = countries.country_code " +
                        "where (latitude between ? and ?) and (longitude between ? and ?)",
                new String[]{String.valueOf(minLat), String.valueOf(maxLat), String.valueOf(minLng), String.valueOf(maxLng)});
        if (cursor.moveToFirst()) {
            do {
                City city = new City();
                city.setId(cursor.getInt(cursor.getColumnIndex(DbConstants.column_Id)));
                city.setName(cursor.getString(cursor.getColumnIndex(DbConstants.column_CityName)));
                city.setNameAr(cursor.getString(cursor.getColumnIndex(DbConstants.column_CityNameAr)));
                city.setLatitude(cursor.getDouble(cursor.getColumnIndex(DbConstants.column_Latitude)));
                city.setLongitude(cursor.getDouble(cursor.getColumnIndex(DbConstants.column_Longitude)));
                city.setAltitude(cursor.getDouble(cursor.getColumnIndex(DbConstants.column_Altitude)));
                city.setTimeZone(cursor.getDouble(cursor.getColumnIndex(DbConstants.column_TimeZone)));
                city.setCountryCode(cursor.getString(cursor.getColumnIndex(DbConstants.column_CountryCode)));
                city.setCountryName(cursor.getString(cursor.getColumnIndex(DbConstants.column_CountryName)));
                city.setCountryNameFr(cursor.getString(cursor.getColumnIndex(DbConstants.column_CountryNameFr)));
                city.setCountryNameAr(cursor.getString(cursor.getColumnIndex(DbConstants.column_CountryNameAr)));
                city.setMethod(cursor.getInt(cursor.getColumnIndex(DbConstants.column_MethodCalc)));
                cityList.add(city);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return cityList;
    }

    /**
     * Loads every city of the given country and keeps those whose distance from the point, as
     * computed by Location.distanceTo in meters, is under 15000. The list follows the query's row
     * order, not nearness.
     */
    public ArrayList<City> findCityGps(double lat, double lng, String countryCode) {
        Location currentLocation = new Location("current");
        currentLocation.setLatitude(lat);
        currentLocation.setLongitude(lng);
        ArrayList<City> cityList = new ArrayList<>();
        db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM cities inner join countries on cities.country_code = countries.country_code " +
                        "where countries.country_code = ?",
                new String[]{countryCode});
        if (cursor.moveToFirst()) {
            do {
                Location sqlLoc = new Location("sqlLoc");
                sqlLoc.setLatitude(cursor.getDouble(cursor.getColumnIndex(DbConstants.column_Latitude)));
                sqlLoc.setLongitude(cursor.getDouble(cursor.getColumnIndex(DbConstants.column_Longitude)));
                // The test is strict, so a city exactly 15000 m away is left out. Only latitude
                // and longitude are read before this test, so rows outside the radius cost no
                // further column reads.
                if (currentLocation.distanceTo(sqlLoc) < 15000) { // Within 15 kilometers
                    City city = new City();
                    city.setId(cursor.getInt(cursor.getColumnIndex(DbConstants.column_Id)));
                    city.setName(cursor.getString(cursor.getColumnIndex(DbConstants.column_CityName)));
                    city.setNameAr(cursor.getString(cursor.getColumnIndex(DbConstants.column_CityNameAr)));
                    city.setLatitude(cursor.getDouble(cursor.getColumnIndex(DbConstants.column_Latitude)));
                    city.setLongitude(cursor.getDouble(cursor.getColumnIndex(DbConstants.column_Longitude)));
                    city.setAltitude(cursor.getDouble(cursor.getColumnIndex(DbConstants.column_Altitude)));
                    city.setTimeZone(cursor.getDouble(cursor.getColumnIndex(DbConstants.column_TimeZone)));
                    city.setCountryCode(cursor.getString(cursor.getColumnIndex(DbConstants.column_CountryCode)));
                    city.setCountryName(cursor.getString(cursor.getColumnIndex(DbConstants.column_CountryName)));
                    city.setCountryNameFr(cursor.getString(cursor.getColumnIndex(DbConstants.column_CountryNameFr)));
                    city.setCountryNameAr(cursor.getString(cursor.getColumnIndex(DbConstants.column_CountryNameAr)));
                    city.setMethod(cursor.getInt(cursor.getColumnIndex(DbConstants.column_MethodCalc)));
                    cityList.add(city);
                }
            } while (cursor.moveToNext());
            // Logged only when the country had at least one city row.
            Debug.e("listCity gps", "" + cityList.size());
        }
        cursor.close();
        db.close();
        return cityList;
    }
}
