/*
 * Launches the app as the launcher would, under Robolectric. It resolves the package's launch
 * intent, sets up the splash activity, and advances the main looper until the splash starts
 * another activity. It then builds MainActivity from the captured intent. The visible text of the
 * main window's view tree is printed, and the decor view is rendered into a PNG under target.
 * Native graphics mode lets the bitmap hold real drawn pixels.
 */
package pritazo.quran_azkar.adhan;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.remoteconfig.RemoteConfigInitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import pritazo.quran_azkar.adhan.activity.MainActivity;
import pritazo.quran_azkar.adhan.activity.SplashActivity;

/**
 * Starts the app as the launcher would and prints the main screen. Run with
 * mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Android creates the manifest's providers at process start; Robolectric does not.
        Robolectric.setupContentProvider(RemoteConfigInitProvider.class);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent next = null;
        // Runs up to 500 rounds. Each round sleeps 10 ms of real time and advances the looper 100
        // ms of simulated time, which gives up to about 50 s of simulated clock. This lets both
        // delayed posts on the looper and work on other threads finish before the splash's next
        // activity is read.
        for (int i = 0; i < 500 && next == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
        }
        System.out.println("Splash opened: " + next.getComponent().getClassName());
        // MainActivity is built with the splash's own intent, so it gets the same extras and
        // component that the splash chose.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        View root = main.getWindow().getDecorView();
        print(root);
        // The bitmap takes the decor view's size after setup has laid it out, so the PNG matches
        // the drawn window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Walks the tree depth-first. A TextView prints only if isShown is true, which also needs
     * every ancestor to be visible. Hidden TextViews and views of other kinds are skipped, and
     * groups are searched child by child in order.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
