/*
 * Holds one tasbih entry: its id, text, note and count, each stored as given by its setter with no
 * bounds check, so count may be set negative.
 */
package pritazo.quran_azkar.adhan.model;

public class Tasbih {
    private int id, count;
    private String content, note;

    public Tasbih() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNote() {
        return note;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
