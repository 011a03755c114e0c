/*
 * Gives read and favorite-toggle access to a prebuilt SQLite database shipped in the app's assets.
 * createDatabase checks whether the database file exists in the app's databases directory; if not,
 * it lets SQLiteOpenHelper create the file and then overwrites it with the asset's bytes. onCreate
 * and onUpgrade do nothing and the version stays 1, so the query methods rely on tables that come
 * only from that asset copy. Each query method opens a connection with getReadableDatabase, maps
 * rows into model objects by column name, closes the cursor, and then closes the helper before
 * returning.
 */
package pritazo.quran_azkar.adhan.utils.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import pritazo.quran_azkar.adhan.model.Category;
import pritazo.quran_azkar.adhan.model.NamesAllah;
import pritazo.quran_azkar.adhan.model.Post;
import pritazo.quran_azkar.adhan.model.Tasbih;
import pritazo.quran_azkar.adhan.utils.AppConstants;
import pritazo.quran_azkar.adhan.utils.Debug;

public class DatabaseHelper extends SQLiteOpenHelper {

    //The Android's default system path of your application database.
    public static String dbFileName = "";
    /**
     * Needed to open the bundled asset during the copy.
     */
    private final Context mContext;
    private SQLiteDatabase sqLiteDatabase;

    public DatabaseHelper(Context context) {
        // Version 1 with an empty onUpgrade means schema changes never run through the helper.
        super(context, AppConstants.databaseName, null, 1);

        // Static and recomputed by each constructor: the parent of the files directory plus
        // "/databases/", which is where SQLiteOpenHelper keeps its database files by default.
        dbFileName = context.getFilesDir().getParentFile().getPath() + "/databases/";
        Debug.e("DatabaseHelper", dbFileName);
        this.mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * Creates a empty database on the system and rewrites it with your own
     * database.
     */
    public void createDatabase() {
        // An existing file is never overwritten, so favorites toggled earlier survive later calls.
        if (!checkDatabase()) {
            // Opening and closing first makes SQLiteOpenHelper create the databases directory and
            // an empty file, so the FileOutputStream below has a directory to write into.
            this.getReadableDatabase();
            this.close();
            try {
                InputStream mInput = mContext.getAssets().open(AppConstants.databaseName);
                OutputStream mOutput = new FileOutputStream(dbFileName + AppConstants.databaseName);
                byte[] mBuffer = new byte[1024];

                int mLength;
                // Copies in 1 KB chunks until read returns -1 at the end of the asset.
                while ((mLength = mInput.read(mBuffer)) > 0) {
                    mOutput.write(mBuffer, 0, mLength);
                }
                mOutput.flush();
                mOutput.close();
                mInput.close();
            } catch (IOException mIOException) {
                // Rethrown as an Error, which catch (Exception) blocks in callers do not catch.
                throw new Error("Error Copying DataBase");
            }
        }
    }

    private boolean checkDatabase() {

        File dbFile = new File(dbFileName + AppConstants.databaseName);
        // Only existence is checked, not the file's contents or version.
        return dbFile.exists();
    }

    @Override
    public synchronized void close() {
        if (sqLiteDatabase != null) {
            sqLiteDatabase.close();
        }
        // Every query method calls this after reading, so the next call opens a new connection
        // through getReadableDatabase.
        super.close();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


    public int setFavoritePost(Post post) {
        int ret = 0;

        ContentValues row = new ContentValues();
        // The new value comes from the Post object passed in, not from a fresh read of the table:
        // 0 becomes 1, and any other value becomes 0.
        if (post.getFavorite() == 0)
            row.put("po_favorite", 1);
        else
            row.put("po_favorite", 0);

        // Returns the number of rows updated, which is 0 when no post has that id.
        ret = getReadableDatabase().update("post", row, "po_id=?", new String[]{post.getId() + ""});
        close();
        return ret;
    }

    public List<Post> getPostsByCatId(int catId) {
        List<Post> items = new ArrayList<>();

        // The inner join drops posts whose po_category matches no ca_id, and SELECT * brings in
        // the category columns as well.
        String selectQuery = "SELECT * FROM post" +
                " JOIN category ON po_category = ca_id" +
                " WHERE po_category = " + catId;

        Cursor cursor = getReadableDatabase().rawQuery(selectQuery, null);

        // An empty result skips the loop and returns an empty list, never null.
        if (cursor.moveToFirst()) {
            do {
                Post item = new Post();
                // getColumnIndexOrThrow throws IllegalArgumentException if the query lacks the
                // column.
                item.setId(cursor.getInt(cursor.getColumnIndexOrThrow("po_id")));
                item.setFavorite(cursor.getInt(cursor.getColumnIndexOrThrow("po_favorite")));
                item.setCategory(cursor.getInt(cursor.getColumnIndexOrThrow("po_category")));
                item.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("po_title")));
                item.setNote(cursor.getString(cursor.getColumnIndexOrThrow("po_note")));
                item.setContent(cursor.getString(cursor.getColumnIndexOrThrow("po_content")));

                items.add(item);

            } while (cursor.moveToNext());
        }
        // The cursor is closed before the helper so the connection is not closed under an open
        // cursor.
        cursor.close();
        close();
        return items;
    }

    public List<Category> getCategoriesByType(String sectionType) {
        List<Category> categories = new ArrayList<>();

        String selectQuery = "SELECT * FROM category" +
                " WHERE ca_type = ? ORDER BY ca_order ASC";

        // Unlike the id-based queries, the type is bound as an argument; rows come back sorted by
        // ca_order, smallest first.
        Cursor cursor = getReadableDatabase().rawQuery(selectQuery, new String[]{String.valueOf(sectionType)});

        if (cursor.moveToFirst()) {
            do {
                Category category = new Category();
                category.setId(cursor.getInt(cursor.getColumnIndexOrThrow("ca_id")));
                category.setOrder(cursor.getInt(cursor.getColumnIndexOrThrow("ca_order")));
                category.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("ca_title")));
                category.setType(cursor.getString(cursor.getColumnIndexOrThrow("ca_type")));
                category.setImage(cursor.getString(cursor.getColumnIndexOrThrow("ca_image")));

                categories.add(category);

            } while (cursor.moveToNext());
        }
        cursor.close();
        close();
        return categories;
    }

    public List<Tasbih> getTasbihs() {
        List<Tasbih> tasbihs = new ArrayList<>();

        String selectQuery = "SELECT * FROM tasabih";

        // No ORDER BY here, so the list follows whatever order SQLite returns.
        Cursor cursor = getReadableDatabase().rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                Tasbih tasbih = new Tasbih();
                tasbih.setId(cursor.getInt(cursor.getColumnIndexOrThrow("ta_id")));
                tasbih.setContent(cursor.getString(cursor.getColumnIndexOrThrow("ta_content")));
                tasbih.setNote(cursor.getString(cursor.getColumnIndexOrThrow("ta_note")));
                tasbih.setCount(cursor.getInt(cursor.getColumnIndexOrThrow("ta_tasabih")));

                tasbihs.add(tasbih);

            } while (cursor.moveToNext());
        }
        cursor.close();
        close();
        return tasbihs;
    }

    public Category getCategoryById(int categoryId) {
        // When no row matches, the Category is returned with default field values rather than
        // null.
        Category category = new Category();

        String selectQuery = "SELECT * FROM category" +
                " WHERE ca_id = " + categoryId;

        Cursor cursor = getReadableDatabase().rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            category.setId(cursor.getInt(cursor.getColumnIndexOrThrow("ca_id")));
            category.setOrder(cursor.getInt(cursor.getColumnIndexOrThrow("ca_order")));
            category.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("ca_title")));
            category.setType(cursor.getString(cursor.getColumnIndexOrThrow("ca_type")));
            category.setImage(cursor.getString(cursor.getColumnIndexOrThrow("ca_image")));
        }
        cursor.close();
        close();
        return category;
    }



    public List<NamesAllah> getNamesAllah() {
        List<NamesAllah> names = new ArrayList<>();

        String selectQuery = "SELECT * FROM name";

        Cursor cursor = getReadableDatabase().rawQuery(selectQuery, null);

        // Each row maps to one NamesAllah with only id, name and tafsir filled.
        if (cursor.moveToFirst()) {
            do {
                NamesAllah name = new NamesAllah();
                name.setId(cursor.getInt(cursor.getColumnIndexOrThrow("na_id")));
                name.setName(cursor.getString(cursor.getColumnIndexOrThrow("na_name")));
                name.setTafsir(cursor.getString(cursor.getColumnIndexOrThrow("na_tafsir")));

                names.add(name);

            } while (cursor.moveToNext());
        }
        cursor.close();
        close();
        return names;
    }

}
