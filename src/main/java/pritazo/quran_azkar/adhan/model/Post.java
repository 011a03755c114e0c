/*
 * Carries one post's id, category id, title, content, note and a favorite marker as mutable fields
 * filled through setters.
 */
package pritazo.quran_azkar.adhan.model;

public class Post {
    /**
     * favorite is kept as an int rather than a boolean, and no setter limits its value; every int
     * here starts at zero.
     */
    private int id, category, favorite;
    private String title, content, note;

    public Post() {
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public int getFavorite() {
        return favorite;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNote() {
        return note;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
