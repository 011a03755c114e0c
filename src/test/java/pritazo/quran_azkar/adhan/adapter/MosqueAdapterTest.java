/*
 * Checks, under Robolectric, the distance text MosqueAdapter puts in each row, the order
 * Collections.sort gives Mosque objects, and that a Mosque written to a Parcel reads back
 * unchanged. Only the row test needs an Activity, which it uses to inflate rows and format
 * strings.
 */
package pritazo.quran_azkar.adhan.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pritazo.quran_azkar.adhan.R;
import pritazo.quran_azkar.adhan.model.Mosque;

/** Mosque rows' distances and the Mosque parcel. */
@RunWith(RobolectricTestRunner.class)
public class MosqueAdapterTest {

    @Test
    public void distanceInMetresUpTo1000ThenKilometres() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // 850 and 1000 both stay in metres, so the boundary 1000 itself is shown as metres. 1534.2
        // is above it and becomes 1534.2 / 1000 = 1.5342, printed as 1.53 km.
        float[] d = {850f, 1000f, 1534.2f};
        ArrayList<Mosque> list = new ArrayList<>();
        for (float m : d) list.add(new Mosque("id", 0, 0, "Mosque " + m, "", m));
        MosqueAdapter adapter = new MosqueAdapter(a, list);
        String[] expected = {a.getString(R.string.title_mosque_dist_m, "850.00"),
                a.getString(R.string.title_mosque_dist_m, "1000.00"), a.getString(R.string.title_mosque_dist_km, "1.53")};
        for (int i = 0; i < d.length; i++) {
            // A null convertView makes the adapter build a fresh row each time.
            View v = adapter.getView(i, null, null);
            assertEquals("Mosque " + d[i], ((TextView) v.findViewById(R.id.txt_mosque_name)).getText().toString());
            assertEquals(expected[i], ((TextView) v.findViewById(R.id.txt_mosque_distance)).getText().toString());
        }
    }

    @Test
    public void mosquesSortByDistanceEvenWhenLessThanOneApart() {
        ArrayList<Mosque> list = new ArrayList<>();
        for (float m : new float[]{3.4f, 2.9f}) list.add(new Mosque("id", 0, 0, "Mosque " + m, "", m));
        // 3.4 and 2.9 differ by 0.5, which a difference cast to int would turn into 0; the check
        // is for ascending distance.
        Collections.sort(list);
        assertEquals(List.of(2.9f, 3.4f), List.of(list.get(0).getDistance(), list.get(1).getDistance()));
    }

    @Test
    public void mosqueSurvivesParcel() {
        Parcel p = Parcel.obtain();
        new Mosque("ChIJ1", 34.02, -6.84, "Assounna", "Rabat", 432.5f).writeToParcel(p, 0);
        // Rewinds the parcel so the CREATOR reads from where writing began.
        p.setDataPosition(0);
        Mosque m = Mosque.CREATOR.createFromParcel(p);
        p.recycle();
        assertEquals(List.of("ChIJ1", "Assounna", "Rabat"), List.of(m.getId(), m.getName(), m.getVicinity()));
        // Delta 0 means the coordinates and distance must come back exactly.
        assertEquals(34.02, m.getLatitude(), 0);
        assertEquals(-6.84, m.getLongitude(), 0);
        assertEquals(432.5f, m.getDistance(), 0);
    }
}
