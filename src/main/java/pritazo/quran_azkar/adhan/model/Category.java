/*
 * Bundles a category's numeric id, title, image, type and display order as plain mutable fields;
 * the empty constructor leaves id and order at zero and the strings null until set.
 */
package pritazo.quran_azkar.adhan.model;

public class Category {
    private int id;
    private String title, image, type;
    private int order;

    public Category() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    public void setType(String type) {
        this.type = type;
    }
}
