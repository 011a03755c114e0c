/*
 * Covers two ways of choosing a city from Locations.db. The GPS screen takes lat and lon extras.
 * It returns a single nearby city at once with RESULT_OK, lists several when more are near, and
 * shows a toast when none are near. The manual screen searches on each text change and loads more
 * pages as the list scrolls. rows advances the main looper 50 ms, then collects the text of the
 * list's TextView children. Results are waited for with SplashActivityTest.await until the
 * expected value appears.
 */
package pritazo.quran_azkar.adhan.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static pritazo.quran_azkar.adhan.activity.SplashActivityTest.await;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import pritazo.quran_azkar.adhan.R;
import pritazo.quran_azkar.adhan.model.City;

/** City searches in the Locations database: near the device's position and by typed name. */
@RunWith(RobolectricTestRunner.class)
public class CitySearchTest {

    private static Activity gps(Intent intent) {
        return Robolectric.buildActivity(SearchGPSLocationActivity.class, intent).setup().get();
    }

    private static Intent near(double lat, double lon) {
        return new Intent().putExtra("lat", lat).putExtra("lon", lon);
    }

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.listView_city);
    }

    private static List<String> rows(Activity a) {
        // Advancing the looper applies posted adapter updates before the children are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list(a).getChildCount(); i++) {
            // Children of other view classes are skipped, so only city rows are counted.
            if (list(a).getChildAt(i) instanceof TextView) rows.add(((TextView) list(a).getChildAt(i)).getText().toString());
        }
        return rows;
    }

    private static City result(Activity a) {
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The chosen city comes back as the parcelable under "city" in the result intent.
        return shadowOf(a).getResultIntent().getParcelableExtra("city");
    }

    @Test
    public void gpsPicksTheOnlyNearCityWithDeviceCoordinates() throws Exception {
        Activity a = gps(near(31.63, -7.98));
        await(true, a::isFinishing);
        City city = result(a);
        assertEquals("Marrakech", city.getName());
        // The returned coordinates equal the extras exactly, with delta 0, rather than a stored
        // position.
        assertEquals(31.63, city.getLatitude(), 0);
        assertEquals(-7.98, city.getLongitude(), 0);
        assertEquals(7, city.getMethod());
    }

    @Test
    public void gpsListsSeveralCitiesToastsNoneAndNeedsBothCoordinates() throws Exception {
        Activity a = gps(near(34.02, -6.84));
        await(List.of("Rabat - Morocco", "Salé - Morocco"), () -> rows(a));
        assertFalse(a.isFinishing());

        // Nothing is near (-40, -40): one toast, an empty adapter, and the screen stays open.
        Activity far = gps(near(-40, -40));
        await(1, ShadowToast::shownToastCount);
        assertEquals(far.getString(R.string.message_location_not_found), ShadowToast.getTextOfLatestToast());
        assertEquals(0, list(far).getAdapter().getItemCount());
        assertFalse(far.isFinishing());

        // With lon missing, the screen finishes during setup.
        assertTrue(gps(new Intent().putExtra("lat", 31.63)).isFinishing());
    }

    @Test
    public void gpsWithUnreadableDatabaseToastsAndFinishesWithoutSearching() {
        // mkdirs puts a directory where Locations.db belongs, so it cannot be opened as a
        // database; true confirms the path was free. The screen then shows the generic error
        // toast, finishes, and opens no dialog.
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("Locations.db").mkdirs());
        Activity a = gps(near(31.63, -7.98));
        assertTrue(a.isFinishing());
        assertEquals(a.getString(R.string.message_error_unknown), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    private static Activity byName() {
        return Robolectric.buildActivity(SearchManualLocationActivity.class).setup().get();
    }

    private static void type(Activity a, String text) {
        ((EditText) a.findViewById(R.id.et_search_city)).setText(text);
    }

    @Test
    public void nameSearchListsMatchesAndReturnsTappedCity() throws Exception {
        Activity a = byName();
        // A query in Arabic script still lists Rabat.
        type(a, "الرباط");
        await(List.of("Rabat - Morocco"), () -> rows(a));
        list(a).getChildAt(0).performClick();
        assertTrue(a.isFinishing());
        City city = result(a);
        assertEquals("Rabat", city.getName());
        // The name search returns the stored latitude, 34.0209, together with method 7.
        assertEquals(34.0209, city.getLatitude(), 1e-9);
        assertEquals(7, city.getMethod());
    }

    @Test
    public void newTextAfterAShortResultReplacesTheRows() throws Exception {
        Activity a = byName();
        type(a, "Rab");
        await(List.of("Rabat - Morocco"), () -> rows(a));
        // The second query's rows replace the first's instead of being added after them.
        type(a, "Cai");
        await(List.of("Cairo - Egypt"), () -> rows(a));
    }

    @Test
    public void scrollingAfterNewTextBeforeItsResultsArriveKeepsTheListWhole() throws Exception {
        Activity a = byName();
        RecyclerView rv = list(a);
        type(a, "a");
        // "a" fills a first page of 11 items.
        await(11, () -> rv.getAdapter().getItemCount());
        type(a, "Cai");
        // The scroll comes before Cairo's results arrive; the final list must hold only Cairo.
        rv.scrollBy(0, 100000);
        await(List.of("Cairo - Egypt"), () -> rows(a));
    }

    @Test
    public void scrollingToTheEndLoadsNextPageUntilAnEmptyOne() throws Exception {
        Activity a = byName();
        RecyclerView rv = list(a);
        type(a, "a");
        await(11, () -> rv.getAdapter().getItemCount());
        // Only the rows on screen are laid out as children, so fewer than 11 appear.
        assertTrue(rows(a).size() < 11);
        rv.scrollBy(0, 100000);
        // Reaching the end at once adds one item of view type 1 at position 11, for 12 in all.
        // When the next page turns out empty, the count goes back to 11 with position 10 of type
        // 0. Scrolling away and back to the end then adds no new item.
        assertEquals(12, rv.getAdapter().getItemCount());
        assertEquals(1, rv.getAdapter().getItemViewType(11));
        await(11, () -> rv.getAdapter().getItemCount());
        assertEquals(0, rv.getAdapter().getItemViewType(10));
        rv.scrollBy(0, -100);
        rv.scrollBy(0, 100000);
        assertEquals(11, rv.getAdapter().getItemCount());
    }

    @Test
    public void newTextCancelsTheRunningSearch() throws Exception {
        Activity a = byName();
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list(a).getAdapter();
        List<String> shown = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // On each non-empty change, row 0 is bound and its text recorded, so every result
                // set shown is seen even if it is replaced quickly.
                if (adapter.getItemCount() == 0) return;
                RecyclerView.ViewHolder row = adapter.createViewHolder(list(a), 0);
                adapter.bindViewHolder(row, 0);
                shown.add(((TextView) row.itemView).getText().toString());
            }
        });
        type(a, "Rab");
        type(a, "Cai");
        await(true, () -> shown.contains("Cairo - Egypt"));
        // Rabat is never shown, so the results of the "Rab" search were dropped once "Cai" was
        // typed.
        assertFalse(shown.contains("Rabat - Morocco"));
    }
}
