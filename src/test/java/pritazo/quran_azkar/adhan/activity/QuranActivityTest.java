/*
 * Robolectric checks of the Quran screen, which swaps between a surah list and a verse list within
 * one activity. The helpers run main-looper work, force list rows and recycler children into
 * existence, and send back-key presses. The translation dialog shown on a first reading is checked
 * for both its "off" and its French choice, including the saved preferences. The back key must
 * step from verses to the list and finish only from the list, also after the activity is
 * recreated.
 */
package pritazo.quran_azkar.adhan.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import pritazo.quran_azkar.adhan.R;
import pritazo.quran_azkar.adhan.utils.PreferencesHelper;

/** Quran: surah list from quran.db, verses, translation choice, back. */
@RunWith(RobolectricTestRunner.class)
public class QuranActivityTest {
    private final PreferencesHelper prefs = new PreferencesHelper(RuntimeEnvironment.getApplication());
    /**
     * Set by each test before the helpers are used; the helpers read views from it.
     */
    private QuranActivity a;

    private ListView surahList() {
        // Runs any loading posted to the main looper before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = a.findViewById(R.id.lv_surah);
        // Robolectric does not lay out list rows by itself, so this creates them and makes
        // getChildAt usable.
        shadowOf(list).populateItems();
        return list;
    }

    private RecyclerView openSurah(int position) {
        // Item id and position are passed as the same value; the looper is idled so the verse list
        // that opens is in place before it is returned.
        surahList().performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return a.findViewById(R.id.rv_verses);
    }

    private TextView translation(RecyclerView verses, int row) {
        // A RecyclerView creates child views only during layout. A 1000 by 4000 pixel area makes
        // room for the first rows so getChildAt can reach them.
        verses.measure(0, 0);
        verses.layout(0, 0, 1000, 4000);
        return verses.getChildAt(row).findViewById(R.id.tv_verses_translated);
    }

    private void back() {
        // Sends back as a key-down event, so the handling under test is the activity's onKeyDown.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void surahListOpensVersesAndBackReturnsThenFinishes() {
        // Translation is on and the first-read flag is left as stored, so opening a surah shows
        // the choice dialog with the translation visible.
        prefs.setQuranTranslation(true);
        a = Robolectric.buildActivity(QuranActivity.class).setup().get();
        ListView list = surahList();
        String[] names = {"Al-Fatiha", "Al-Ikhlas", "Al-Falaq", "An-Nas"};
        assertEquals(4, list.getChildCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(names[i], ((TextView) list.getChildAt(i).findViewById(R.id.tv_surah_name)).getText());
        }

        RecyclerView verses = openSurah(1);
        // Al-Ikhlas, the second entry, has 4 verses and becomes the action bar title.
        assertEquals(4, verses.getAdapter().getItemCount());
        assertEquals("Al-Ikhlas", a.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, translation(verses, 0).getVisibility());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertEquals(View.GONE, translation(verses, 0).getVisibility());
        assertFalse(prefs.isQuranTranslation() || prefs.isFirstReadQuran());

        back();
        assertEquals(4, surahList().getChildCount());
        assertNull(a.findViewById(R.id.rv_verses));
        // Al-Fatiha has 7 verses. The dialog count stays at one, so a second opening after a saved
        // choice shows no new dialog.
        assertEquals(7, openSurah(0).getAdapter().getItemCount());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        back();
        assertNotNull(surahList());
        // Back from verses returns to the list without finishing; only a back press on the list
        // finishes.
        assertFalse(a.isFinishing());
        back();
        assertTrue(a.isFinishing());
    }

    @Test
    public void rotationKeepsTheOpenVersesAndBackStillReturnsThenFinishes() {
        // The first-read flag is off, so no translation dialog appears in this test.
        prefs.setFirstReadQuran(false);
        ActivityController<QuranActivity> controller = Robolectric.buildActivity(QuranActivity.class).setup();
        a = controller.get();
        openSurah(1);
        // Recreation must restore the open surah, since Al-Ikhlas's 4 verses are expected straight
        // afterwards.
        a = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, ((RecyclerView) a.findViewById(R.id.rv_verses)).getAdapter().getItemCount());
        back();
        assertEquals(4, surahList().getChildCount());
        assertNull(a.findViewById(R.id.rv_verses));
        assertFalse(a.isFinishing());
        back();
        assertTrue(a.isFinishing());
    }

    @Test
    public void firstReadFrenchChoiceIsSavedAndShownUnderVerses() {
        // Nothing is set beforehand, so the test relies on the stored state in which the
        // translation starts hidden and the dialog is shown.
        a = Robolectric.buildActivity(QuranActivity.class).setup().get();
        RecyclerView verses = openSurah(1);
        assertEquals(View.GONE, translation(verses, 0).getVisibility());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        assertTrue(prefs.isQuranTranslation());
        assertEquals("fr", prefs.getSelectedQuranTranslation());
        assertFalse(prefs.isFirstReadQuran());
        TextView french = translation(verses, 0);
        assertEquals(View.VISIBLE, french.getVisibility());
        // The first verse of Al-Ikhlas in the French translation.
        assertEquals("Dis : Il est Allah, l'Unique.", french.getText().toString());
    }
}
