/*
 * Holds one country: a code, names in three forms and a method code, all filled through setters.
 * id has a setter but no getter, so it is stored but cannot be read back.
 */
package pritazo.quran_azkar.adhan.model;

/**
 * Data model for a country row of Locations.db.
 */
public class Country {

    /**
     * method defaults to 0 until setMethod is called.
     */
    private int id, method;
    private String countryCode, countryName, countryNameFr, countryNameAr;

    public void setId(int id) {
        this.id = id;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setCountryNameFr(String countryNameFr) {
        this.countryNameFr = countryNameFr;
    }

    public void setCountryNameAr(String countryNameAr) {
        this.countryNameAr = countryNameAr;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCountryNameFr() {
        return countryNameFr;
    }

    public String getCountryNameAr() {
        return countryNameAr;
    }

    public int getMethod() {
        return method;
    }
}
