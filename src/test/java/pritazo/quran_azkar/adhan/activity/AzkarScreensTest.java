/*
 * Checks three screens that read azkar.db: the tasbih counters, the names grid and the posts of
 * one category. Before each test, DatabaseHelper.createDatabase puts the database in the app's
 * database path. rows then reads the expected values straight from it with raw SQL, so each screen
 * is compared with the table contents rather than with fixed strings. Rows are reached by adapter
 * position through their view holders, and backgrounds are compared as resolved ColorDrawable
 * colours.
 */
package pritazo.quran_azkar.adhan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Vibrator;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pritazo.quran_azkar.adhan.R;
import pritazo.quran_azkar.adhan.utils.helper.DatabaseHelper;

/** Tasbih, names and azkar posts screens over azkar.db as MainActivity copies it. */
@RunWith(RobolectricTestRunner.class)
public class AzkarScreensTest {
    private Context ctx;

    @Before
    public void copyDatabase() {
        ctx = RuntimeEnvironment.getApplication();
        // Copies the database before each test, so the activities and rows read the same file.
        new DatabaseHelper(ctx).createDatabase();
    }

    private List<String[]> rows(String sql) {
        // Opens a new connection for each call, so values the activity has written, such as
        // po_favorite, are read back after a tap. Every column is read as a string, so counts
        // compare directly with TextView text.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(ctx.getDatabasePath("azkar.db").getPath(), null, 0);
        List<String[]> out = new ArrayList<>();
        try (Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                String[] r = new String[c.getColumnCount()];
                for (int i = 0; i < r.length; i++) r[i] = c.getString(i);
                out.add(r);
            }
        }
        db.close();
        return out;
    }

    private static View row(RecyclerView rv, int i) {
        // Needs a bound view holder at that position; findViewHolderForAdapterPosition gives null
        // otherwise.
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void assertBg(int color, View v) {
        // The background must be a ColorDrawable, whose colour int is compared with the resolved
        // resource colour.
        assertEquals(ContextCompat.getColor(v.getContext(), color), ((ColorDrawable) v.getBackground()).getColor());
    }

    @Test
    public void tasbihCountsDownVibratesAndGoesGreyBelowZero() {
        TasabihActivity a = Robolectric.buildActivity(TasabihActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_tasabih);
        List<String[]> db = rows("SELECT ta_content, ta_tasabih FROM tasabih");
        assertEquals(db.size(), rv.getAdapter().getItemCount());
        for (int i = 0; i < db.size(); i++) {
            assertEquals(db.get(i)[0], text(row(rv, i), R.id.tv_content));
            assertEquals(db.get(i)[1], text(row(rv, i), R.id.tv_integer));
        }
        View r = row(rv, 0), button = r.findViewById(R.id.ib_integer), box = r.findViewById(R.id.contenair_integer);
        // With a starting count n, the first tap shows n-1 with a 50 ms buzz, and n-1 more taps
        // reach 0 with the normal colour. The next tap shows -1 with a 500 ms buzz and the
        // inactive colour.
        int n = Integer.parseInt(db.get(0)[1]);
        Vibrator vibrator = (Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE);
        button.performClick();
        assertEquals(String.valueOf(n - 1), text(r, R.id.tv_integer));
        assertEquals(50, shadowOf(vibrator).getMilliseconds());
        for (int i = 1; i < n; i++) button.performClick();
        assertEquals("0", text(r, R.id.tv_integer));
        assertBg(R.color.post_integer_bg, box);
        button.performClick();
        assertEquals("-1", text(r, R.id.tv_integer));
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
        assertBg(R.color.post_integer_inactif_bg, box);
    }

    @Test
    public void namesGridShowsNamesAndTapShowsMeaningAndMarksCell() {
        NameActivity a = Robolectric.buildActivity(NameActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_name);
        List<String[]> db = rows("SELECT na_name, na_tafsir FROM name");
        assertEquals(db.size(), rv.getAdapter().getItemCount());
        for (int i = 0; i < db.size(); i++) assertEquals(db.get(i)[0], text(row(rv, i), R.id.tv_name));
        row(rv, 1).performClick();
        // Tapping a cell shows "name : tafsir" for that row in the activity's message view.
        assertEquals(db.get(1)[0] + " : " + db.get(1)[1], a.messageTextView.getText().toString());
        // Only the tapped cell takes the active colour; row 0 keeps the normal one.
        assertBg(R.color.name_actif_bg, row(rv, 1));
        assertBg(R.color.name_bg, row(rv, 0));
    }

    @Test
    public void postsRenderMarkersShareAndToggleFavourite() {
        Intent in = new Intent(ctx, PostActivity.class).putExtra("EXTRA_CATEGORY_ID", 3);
        PostActivity a = Robolectric.buildActivity(PostActivity.class, in).setup().get();
        // The toolbar title is the category's ca_title, looked up by the same id passed in the
        // extra.
        assertEquals(rows("SELECT ca_title FROM category WHERE ca_id=3").get(0)[0], text(a.getWindow().getDecorView(), R.id.tv_toolbar_title));
        RecyclerView rv = a.findViewById(R.id.rv_post);
        List<String[]> db = rows("SELECT po_id, po_title, po_content FROM post WHERE po_category=3");
        assertEquals(db.size(), rv.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) {
            // The expected text drops [b] and [/b] and turns [n] into a newline. The bold span's
            // start is compared with raw.indexOf("[b]"), which equals the plain offset only when
            // no marker comes before the first [b].
            String raw = db.get(i)[2], plain = raw.replace("[b]", "").replace("[/b]", "").replace("[n]", "\n");
            TextView content = row(rv, i).findViewById(R.id.tv_content);
            assertEquals(plain, content.getText().toString());
            StyleSpan[] bold = ((Spanned) content.getText()).getSpans(0, plain.length(), StyleSpan.class);
            assertEquals(Typeface.BOLD, bold[0].getStyle());
            assertEquals(raw.indexOf("[b]"), ((Spanned) content.getText()).getSpanStart(bold[0]));
            row(rv, i).findViewById(R.id.ib_share).performClick();
            Intent chooser = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            String title = db.get(i)[1];
            // The shared text is the plain content alone when the title is null or empty;
            // otherwise it is the title, then ":\n ", then the content.
            assertEquals(title == null || title.isEmpty() ? plain : title + ":\n " + plain, send.getStringExtra(Intent.EXTRA_TEXT));
        }
        // These show that the loop covered both share formats: row 0 has no title and row 1 has
        // one.
        assertTrue(db.get(0)[1] == null || db.get(0)[1].isEmpty());
        assertFalse(db.get(1)[1].isEmpty());

        View r = row(rv, 0);
        ImageButton fav = r.findViewById(R.id.ib_favorite);
        String favSql = "SELECT po_favorite FROM post WHERE po_id=" + db.get(0)[0];
        // Each tap flips po_favorite between 1 and 0, and swaps the icon, compared by identity
        // with the activity's drawables, and the row colour.
        fav.performClick();
        assertEquals("1", rows(favSql).get(0)[0]);
        assertEquals(a.favoriteOnDrawable, fav.getDrawable());
        assertBg(R.color.post_favorite_bg, r);
        fav.performClick();
        assertEquals("0", rows(favSql).get(0)[0]);
        assertEquals(a.favoriteOffDrawable, fav.getDrawable());
        assertBg(R.color.post_bg, r);
    }

    @Test
    public void postsWithoutCategoryFinish() {
        // Without EXTRA_CATEGORY_ID, the post screen finishes during setup.
        assertTrue(Robolectric.buildActivity(PostActivity.class).setup().get().isFinishing());
    }
}
