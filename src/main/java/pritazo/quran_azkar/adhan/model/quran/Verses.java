/*
 * Holds one Quran verse, identified by surah and ayah numbers, with its Arabic text, ten
 * translations and a phonetic rendering. Each field has its own getter and setter that store and
 * return the value unchanged, and toString prints every field in declaration order.
 */
package pritazo.quran_azkar.adhan.model.quran;

/**
 * This class provides datamodel for verses
 */

public class Verses {

    /**
     * Starts at zero until set; no setter checks that a surah or ayah number is within range.
     */
    private int surahNumber;
    private int ayahNumber;
    /**
     * Each text field starts null, so a verse filled with only some languages returns null from
     * the getters of the rest.
     */
    private String arabicContent;
    /**
     * The ten translations are separate fields rather than a map keyed by language, so adding a
     * language means a new field, getter, setter and toString entry.
     */
    private String englishContent, frenchContent, turkishContent, urduContent, persianContent,
            malayContent, indonesianContent, dutchContent, norwegianContent, swedishContent;
    /**
     * Kept apart from the translations; toString prints it last.
     */
    private String phoneticContent;

    public int getSurahNumber() {
        return surahNumber;
    }

    public void setSurahNumber(int surahNumber) {
        this.surahNumber = surahNumber;
    }

    public int getAyahNumber() {
        return ayahNumber;
    }

    public void setAyahNumber(int ayahNumber) {
        this.ayahNumber = ayahNumber;
    }

    public String getArabicContent() {
        return arabicContent;
    }

    /**
     * An empty string stays empty here and stays distinct from null.
     */
    public void setArabicContent(String arabicContent) {
        this.arabicContent = arabicContent;
    }

    public String getEnglishContent() {
        return englishContent;
    }

    public void setEnglishContent(String englishContent) {
        this.englishContent = englishContent;
    }

    public String getFrenchContent() {
        return frenchContent;
    }

    public void setFrenchContent(String frenchContent) {
        this.frenchContent = frenchContent;
    }

    public String getTurkishContent() {
        return turkishContent;
    }

    public void setTurkishContent(String turkishContent) {
        this.turkishContent = turkishContent;
    }

    public String getUrduContent() {
        return urduContent;
    }

    public void setUrduContent(String urduContent) {
        this.urduContent = urduContent;
    }

    public String getPersianContent() {
        return persianContent;
    }

    public void setPersianContent(String persianContent) {
        this.persianContent = persianContent;
    }

    public String getMalayContent() {
        return malayContent;
    }

    public void setMalayContent(String malayContent) {
        this.malayContent = malayContent;
    }

    public String getIndonesianContent() {
        return indonesianContent;
    }

    public void setIndonesianContent(String indonesianContent) {
        this.indonesianContent = indonesianContent;
    }

    public String getDutchContent() {
        return dutchContent;
    }

    public void setDutchContent(String dutchContent) {
        this.dutchContent = dutchContent;
    }

    public String getNorwegianContent() {
        return norwegianContent;
    }

    public void setNorwegianContent(String norwegianContent) {
        this.norwegianContent = norwegianContent;
    }

    public String getSwedishContent() {
        return swedishContent;
    }

    public void setSwedishContent(String swedishContent) {
        this.swedishContent = swedishContent;
    }

    public String getPhoneticContent() {
        return phoneticContent;
    }

    /**
     * Like every setter here, it accepts null, which clears the value.
     */
    public void setPhoneticContent(String phoneticContent) {
        this.phoneticContent = phoneticContent;
    }

    /**
     * Wraps each string in single quotes, so a null field prints as 'null' and an empty one as '';
     * for example surah 1, ayah 1 with nothing else set begins "Verses{surahNumber=1,
     * ayahNumber=1, arabicContent='null'".
     */
    @Override
    public String toString() {
        return "Verses{" +
                "surahNumber=" + surahNumber +
                ", ayahNumber=" + ayahNumber +
                ", arabicContent='" + arabicContent + '\'' +
                ", englishContent='" + englishContent + '\'' +
                ", frenchContent='" + frenchContent + '\'' +
                ", turkishContent='" + turkishContent + '\'' +
                ", urduContent='" + urduContent + '\'' +
                ", persianContent='" + persianContent + '\'' +
                ", malayContent='" + malayContent + '\'' +
                ", indonesianContent='" + indonesianContent + '\'' +
                ", dutchContent='" + dutchContent + '\'' +
                ", norwegianContent='" + norwegianContent + '\'' +
                ", swedishContent='" + swedishContent + '\'' +
                ", phoneticContent='" + phoneticContent + '\'' +
                '}';
    }
}
