/*
 * Holds one adhan entry: an id, a display title, a value string and a played flag. toString prints
 * all four fields. The flag's setter is named setIsPlayed while its getter is isPlayed.
 */
package pritazo.quran_azkar.adhan.model;

/**
 * Data model for an adhan sound in the list; played marks the selected one.
 */
public class Athan {

    private int id;
    private String title, value;
    /**
     * False until setIsPlayed is called.
     */
    private boolean played;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isPlayed() {
        return played;
    }

    public void setIsPlayed(boolean played) {
        this.played = played;
    }

    @Override
    public String toString() {
        return "Athan [id=" + id + ", title=" + title + ", value=" + value + ", played=" + played + "]";
    }
}
