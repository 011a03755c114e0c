/*
 * Pairs an athan media value with a display title as two mutable strings; both start null, and the
 * setters store what they are given without checks or changes.
 */
package pritazo.quran_azkar.adhan.model;

public class AthanMedia {

    private String athanMediaValue;
    private String athanTitle;


    public String getAthanMediaValue() {
        return athanMediaValue;
    }

    public void setAthanMediaValue(String athanMediaValue) {
        this.athanMediaValue = athanMediaValue;
    }

    public String getAthanTitle() {
        return athanTitle;
    }

    public void setAthanTitle(String athanTitle) {
        this.athanTitle = athanTitle;
    }
}
