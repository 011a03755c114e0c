/*
 * Holds one name with its tafsir text, an id and a favorite flag; the flag starts false and
 * changes only through setFavorite, which writes the field isFavorite.
 */
package pritazo.quran_azkar.adhan.model;

public class NamesAllah {
    private int id;
    private String name, tafsir;
    private boolean isFavorite;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        this.isFavorite = favorite;
    }


    public void setTafsir(String tafsir) {
        this.tafsir = tafsir;
    }

    public String getTafsir() {
        return tafsir;
    }
}
