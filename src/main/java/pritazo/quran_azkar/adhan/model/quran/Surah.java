/*
 * Holds one surah: its number, verse count, and name and info in both Arabic and a second form.
 * SurahFragment reports number, not the list position, when a row is tapped.
 */
package pritazo.quran_azkar.adhan.model.quran;

/**
 * This class provides datamodel for surahs
 */
public class Surah {

    /**
     * ayahCount comes from the source row and is not checked against the verses actually loaded.
     */
    private int number, ayahCount;
    private String nameAr, name, infoAr, info;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getNameAr() {
        return nameAr;
    }

    public void setNameAr(String nameAr) {
        this.nameAr = nameAr;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAyahCount() {
        return ayahCount;
    }

    public void setAyahCount(int ayahCount) {
        this.ayahCount = ayahCount;
    }

    public String getInfoAr() {
        return infoAr;
    }

    public void setInfoAr(String infoAr) {
        this.infoAr = infoAr;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
