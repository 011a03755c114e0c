/*
 * Robolectric checks of the splash screen's start-up. A successful launch must create Locations.db
 * and fill the AdsHelper ad fields, then open MainActivity after exactly 2000 ms of looper time
 * and finish. When a directory already occupies the database path, the screen must finish with the
 * unknown-error toast and never open MainActivity. await polls a value while idling the main
 * looper, so the work launched by the splash screen has a chance to complete.
 */
package pritazo.quran_azkar.adhan.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.remoteconfig.RemoteConfigInitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.Supplier;

import pritazo.quran_azkar.adhan.R;
import pritazo.quran_azkar.adhan.utils.AdsHelper;

/** Start: the splash screen opens the locations database, loads the ad units and opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Polls up to 500 times with 10 ms sleeps, idling the main looper each time so posted
     * callbacks run. The final assertEquals reports the last value seen if it never matched.
     */
    static <T> void await(T expected, Supplier<T> actual) throws InterruptedException {
        for (int i = 0; i < 500 && !expected.equals(actual.get()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(expected, actual.get());
    }

    private SplashActivity launch() {
        // Android creates the manifest's providers at process start; Robolectric does not.
        Robolectric.setupContentProvider(RemoteConfigInitProvider.class);
        Context c = RuntimeEnvironment.getApplication();
        // Starts the activity with the package's launch intent, as a home-screen launch would.
        Intent i = c.getPackageManager().getLaunchIntentForPackage(c.getPackageName());
        return Robolectric.buildActivity(SplashActivity.class, i).setup().get();
    }

    @Test
    public void splashLoadsDatabaseAndAdUnitsThenOpensMainAfterDelay() throws Exception {
        // AdsHelper fields are static and outlive a test, so this one is cleared to make the wait
        // below observe a value loaded by this launch.
        AdsHelper.bannerUnitQibla = null;
        SplashActivity splash = launch();
        await("banner-qibla", () -> AdsHelper.bannerUnitQibla);
        assertTrue(splash.getDatabasePath("Locations.db").isFile());
        // By the time the Qibla banner unit is set, the remaining ad fields are expected to be
        // filled as well.
        assertEquals("banner-main", AdsHelper.bannerUnitMain);
        assertEquals("admob-app", AdsHelper.admobPubId);
        assertEquals("interstitial-masjid", AdsHelper.interstitialUnitMasjid);
        assertEquals("fb-native", AdsHelper.nativeFb);
        // At 1990 ms nothing has started and the splash is still open; 10 ms more reaches 2000 ms,
        // where MainActivity starts and the splash finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1990));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void unreadableDatabaseToastsErrorAndNeverOpensMain() throws Exception {
        // A directory at the database path makes the copy fail. mkdirs returning true also
        // confirms nothing was there before.
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("Locations.db").mkdirs());
        SplashActivity splash = launch();
        await(true, splash::isFinishing);
        assertEquals(splash.getString(R.string.message_error_unknown), ShadowToast.getTextOfLatestToast());
        // Three more seconds of looper time pass the 2000 ms point, and still no MainActivity is
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
