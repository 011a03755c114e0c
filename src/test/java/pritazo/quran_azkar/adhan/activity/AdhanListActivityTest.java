/*
 * Checks the adhan picker through its three list rows, whose play icons act as the selection flag.
 * flaggedRow lays the rows out and returns the one position showing the "on" icon, or -1. The
 * tests tap rows, read the activity's private mediaPlayer by reflection, press apply, and then
 * inspect the preferences, the result code and the player state. The media info provider gives
 * every data source a 1000 ms duration and no preparation delay, so the shadow player can prepare
 * and start.
 */
package pritazo.quran_azkar.adhan.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.ListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;
import pritazo.quran_azkar.adhan.R;
import pritazo.quran_azkar.adhan.utils.AppConstants;
import pritazo.quran_azkar.adhan.utils.PreferencesHelper;

/** Adhan picker: preview, single flag, apply. */
@RunWith(RobolectricTestRunner.class)
public class AdhanListActivityTest {
    /**
     * Reads the same preferences the activity writes, so the saved sound and index can be checked
     * after apply.
     */
    private final PreferencesHelper prefs = new PreferencesHelper(RuntimeEnvironment.getApplication());

    private static int flaggedRow(ListView list) {
        // populateItems creates the list's child views without a real layout pass; without it,
        // getChildAt would find no rows.
        shadowOf(list).populateItems();
        int flagged = -1;
        assertEquals(3, list.getChildCount());
        for (int i = 0; i < 3; i++) {
            ImageView icon = list.getChildAt(i).findViewById(R.id.iv_play);
            int res = shadowOf(icon.getDrawable()).getCreatedFromResId();
            // Icons are told apart by the resource they were created from. A second "on" row fails
            // the assert below, and any icon that is neither on nor off also fails.
            if (res == R.drawable.ic_athan_on) {
                assertEquals(-1, flagged);
                flagged = i;
            } else {
                assertEquals(R.drawable.ic_athan_off, res);
            }
        }
        return flagged;
    }

    @Test
    public void tappedRowPlaysAndIsFlaggedThenApplySavesItAndCloses() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        AdhanListActivity a = Robolectric.buildActivity(AdhanListActivity.class).setup().get();
        ListView list = a.findViewById(R.id.list_view_adhan);
        // With the preferences untouched, row 0 starts out flagged.
        assertEquals(0, flaggedRow(list));

        list.getChildAt(2).performClick();
        assertEquals(2, flaggedRow(list));
        // The field is read by its name, so renaming mediaPlayer in the activity breaks this line.
        MediaPlayer player = ReflectionHelpers.getField(a, "mediaPlayer");
        assertTrue(player.isPlaying());

        a.findViewById(R.id.btn_apply_adhan).performClick();
        // Apply stores the athan_pist entry at the flagged position as the sound and that position
        // as the index: here, element 2 and index 2.
        assertEquals(a.getResources().getStringArray(R.array.athan_pist)[2], prefs.getAthanSoundValue());
        assertEquals(2, prefs.getSelectedAlarmAthanIndex());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
        assertFalse(player.isPlaying());
    }

    @Test
    public void eachPreviewReleasesTheLastPlayerAndClosingReleasesAndStopsListeningToCalls() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ActivityController<AdhanListActivity> controller = Robolectric.buildActivity(AdhanListActivity.class).setup();
        ListView list = controller.get().findViewById(R.id.list_view_adhan);
        flaggedRow(list);
        list.getChildAt(1).performClick();
        MediaPlayer first = ReflectionHelpers.getField(controller.get(), "mediaPlayer");
        list.getChildAt(2).performClick();
        MediaPlayer second = ReflectionHelpers.getField(controller.get(), "mediaPlayer");
        // END shows that the first player was released when the second preview started.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrue(second.isPlaying());
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
        TelephonyManager phone = controller.get().getSystemService(TelephonyManager.class);
        // getListenersForFlags is called by reflection on the shadow. An empty result means no
        // call-state listener is still registered after destroy.
        Iterable<?> callListeners = ReflectionHelpers.callInstanceMethod(shadowOf(phone), "getListenersForFlags",
                ReflectionHelpers.ClassParameter.from(int.class, PhoneStateListener.LISTEN_CALL_STATE));
        assertFalse(callListeners.iterator().hasNext());
    }

    @Test
    public void applyWithNoFlaggedRowSavesNothingAndStaysOpen() {
        // 99 is a marker that no row matches, which is why no row is flagged. If it is still 99
        // after apply, nothing was written.
        prefs.setSelectedAlarmAthanIndex(99);
        AdhanListActivity a = Robolectric.buildActivity(AdhanListActivity.class).setup().get();
        assertEquals(-1, flaggedRow(a.findViewById(R.id.list_view_adhan)));
        a.findViewById(R.id.btn_apply_adhan).performClick();
        assertFalse(a.isFinishing());
        assertEquals(AppConstants.defaultAthan, prefs.getAthanSoundValue());
        assertEquals(99, prefs.getSelectedAlarmAthanIndex());
    }
}
