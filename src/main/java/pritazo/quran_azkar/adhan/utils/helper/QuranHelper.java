/*
 * Gives read access to a Quran database that is copied once from the app assets into the app's
 * databases folder and then opened through SQLiteOpenHelper. createDatabase has to run before the
 * query methods, because onCreate and onUpgrade do nothing and an uncopied database would have no
 * tables. Each query method opens the database, maps surah rows or verse rows with their
 * translations into model objects, and closes the helper before returning.
 */
package pritazo.quran_azkar.adhan.utils.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import pritazo.quran_azkar.adhan.model.quran.Surah;
import pritazo.quran_azkar.adhan.model.quran.Verses;
import pritazo.quran_azkar.adhan.utils.AppConstants;
import pritazo.quran_azkar.adhan.utils.Debug;

public class QuranHelper extends SQLiteOpenHelper {
    /**
     * Directory path that every constructor call sets; because the field is static, all instances
     * share it.
     */
    private static String dbFileName = "";

    private static final String surah_num = "surah_num";
    private static final String ayah_num = "ayah_num";
    private static final String arabicContent = "arabicContent";
    private static final String englishContent = "englishContent";
    private static final String frenchContent = "frenchContent";
    private static final String urduContent = "urduContent";
    private static final String turkishContent = "turkishContent";
    private static final String farsiContent = "farsiContent";
    private static final String malayContent = "malayContent";
    private static final String indonesianContent = "indonesianContent";
    private static final String dutchContent = "dutchContent";
    private static final String norwegianContent = "norwegianContent";
    private static final String swedishContent = "swedishContent";
    private SQLiteDatabase sqLiteDatabase;
    private final Context mContext;

    public QuranHelper(Context context) {
        // Version 2 is passed, but onUpgrade is empty, so a version change leaves the copied file
        // as it is.
        super(context, AppConstants.quranDbName, null, 2);
        // The parent of the files directory is the app's data folder, so this points at the
        // databases folder SQLiteOpenHelper uses for the name passed to super.
        dbFileName = context.getFilesDir().getParentFile().getPath() + "/databases/";
        Debug.e("QuranHelper", dbFileName);
        this.mContext = context;
    }

    /**
     * Copies the asset only when no file exists yet, so an installed database is never
     * overwritten, even by a newer asset.
     */
    public void createDatabase() throws IOException {
        Debug.e("QuranHelper", "createDatabase");
        File outFile = new File(dbFileName + AppConstants.quranDbName);
        if (!outFile.exists()) {
            Debug.e("QuranHelper", "createDatabase in create");
            // Opening creates the databases folder and an empty file, so the FileOutputStream
            // below has a directory to write into. Closing releases that file before it is
            // overwritten.
            getReadableDatabase();
            close();
            try {
                InputStream myInput = mContext.getAssets().open(AppConstants.quranDbName);
                FileOutputStream myOutput = new FileOutputStream(dbFileName + AppConstants.quranDbName);
                // Copies 1024 bytes at a time; read returns -1 at the end of the asset, which
                // stops the loop.
                byte[] buffer = new byte[1024];
                int length;
                while ((length = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }
                myOutput.flush();
                myOutput.close();
                myInput.close();
            } catch (IOException e) {
                // A failed copy leaves no file behind, so the next run copies again.
                outFile.delete();
                throw e;
            }
        }
    }

    /**
     * Columns are read by position, so this depends on the surah table's column order: number,
     * Arabic name, name, ayah count, Arabic info, info.
     */
    public ArrayList<Surah> getAllSurah() {
        ArrayList<Surah> listSurah = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM surah", new String[]{});
        if (cursor.moveToFirst()) {
            do {
                Surah surah = new Surah();
                surah.setNumber(cursor.getInt(0));
                surah.setNameAr(cursor.getString(1));
                surah.setName(cursor.getString(2));
                surah.setAyahCount(cursor.getInt(3));
                surah.setInfoAr(cursor.getString(4));
                surah.setInfo(cursor.getString(5));
                listSurah.add(surah);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // Closing after each query means every call opens the database again.
        close();
        return listSurah;
    }

    public Surah getSurahByNum(int surahNum) {
        Surah surah = new Surah();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM surah where surah_num = ?", new String[]{String.valueOf(surahNum)});
        // When no row has that number, the returned Surah stays a freshly built object with
        // default values instead of null.
        if (cursor.moveToFirst()) {
            surah.setNumber(cursor.getInt(0));
            surah.setNameAr(cursor.getString(1));
            surah.setName(cursor.getString(2));
            surah.setAyahCount(cursor.getInt(3));
            surah.setInfoAr(cursor.getString(4));
            surah.setInfo(cursor.getString(5));
        }
        cursor.close();
        close();
        return surah;
    }

    public ArrayList<Verses> getAllVersesBySurah(int surahNum) {
        ArrayList<Verses> listVerses = new ArrayList<>();
        // Verses come back in whatever order the table returns them, since no ORDER BY is applied.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM surah_content where surah_num = ?", new String[]{String.valueOf(surahNum)});
        if (cursor.moveToFirst()) {
            do {
                Verses verse = new Verses();
                verse.setSurahNumber(cursor.getInt(cursor.getColumnIndex(surah_num)));
                verse.setAyahNumber(cursor.getInt(cursor.getColumnIndex(ayah_num)));
                verse.setArabicContent(cursor.getString(cursor.getColumnIndex(arabicContent)));
                verse.setEnglishContent(cursor.getString(cursor.getColumnIndex(englishContent)));
                verse.setFrenchContent(cursor.getString(cursor.getColumnIndex(frenchContent)));
                verse.setTurkishContent(cursor.getString(cursor.getColumnIndex(turkishContent)));
                verse.setUrduContent(cursor.getString(cursor.getColumnIndex(urduContent)));
                // The farsi column fills the Persian field.
                verse.setPersianContent(cursor.getString(cursor.getColumnIndex(farsiContent)));
                verse.setMalayContent(cursor.getString(cursor.getColumnIndex(malayContent)));
                verse.setIndonesianContent(cursor.getString(cursor.getColumnIndex(indonesianContent)));
                verse.setDutchContent(cursor.getString(cursor.getColumnIndex(dutchContent)));
                verse.setNorwegianContent(cursor.getString(cursor.getColumnIndex(norwegianContent)));
                verse.setSwedishContent(cursor.getString(cursor.getColumnIndex(swedishContent)));
                listVerses.add(verse);
            } while (cursor.moveToNext());
        }
        cursor.close();
        close();
        return listVerses;
    }

    /**
     * Left empty because the tables arrive with the copied asset file, not through SQL run here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public synchronized void close() {
        if (sqLiteDatabase != null)
            sqLiteDatabase.close();
        // super.close closes the database opened by getReadableDatabase, so the query methods
        // leave nothing open.
        super.close();
    }
}
