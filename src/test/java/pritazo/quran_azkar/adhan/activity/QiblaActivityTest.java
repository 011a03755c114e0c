/*
 * A Robolectric check of the qibla screen. Before the activity is built, it stores the coordinates
 * of New York and registers an orientation sensor with the shadow sensor manager. It then checks
 * the computed bearing and the one-decimal title. Steady orientation events are fed to the single
 * listener, and the compass view's private north and qibla fields are read by reflection. Pausing
 * must unregister the listener.
 */
package pritazo.quran_azkar.adhan.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;
import pritazo.quran_azkar.adhan.R;
import pritazo.quran_azkar.adhan.utils.PreferencesHelper;

/** Qibla: bearing from the stored place, compass fed by the orientation sensor. */
@RunWith(RobolectricTestRunner.class)
public class QiblaActivityTest {

    @Test
    public void qiblaBearingOfStoredPlaceIsShownAndOrientationTurnsCompassUntilPause() {
        Context app = RuntimeEnvironment.getApplication();
        PreferencesHelper prefs = new PreferencesHelper(app);
        prefs.setAutomaticLatitudeValue(40.7128f);
        prefs.setAutomaticLongitudeValue(-74.0060f);
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        // Added before the activity is built so that the activity finds the sensor when it
        // registers its listener.
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        sensors.addSensor(orientation);
        ActivityController<QiblaActivity> c = Robolectric.buildActivity(QiblaActivity.class).setup();
        QiblaActivity a = c.get();

        // New York to the Kaaba: initial great-circle bearing 58.48 degrees.
        assertEquals(58.48, QiblaActivity.qiblaDirection, 0.01);
        // The title rounds the bearing to one decimal, so 58.48 appears as 58.5 followed by a
        // degree sign.
        assertEquals(a.getString(R.string.makkah) + " 58.5\u00b0",
                ((TextView) a.findViewById(R.id.tv_qibla_title)).getText().toString());

        // Exactly one listener must be registered once the activity is resumed.
        assertEquals(1, sensors.getListeners().size());
        // The legacy listener smooths the azimuth; a steady reading settles on its value.
        for (int i = 1; i <= 15; i++) {
            // The timestamps are 20 ms apart. Fifteen identical readings of azimuth 120 are enough
            // for the smoothed value to reach 120 within 0.01.
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(orientation)
                    .setValues(new float[] {120, 0, 0}).setTimestamp(i * 20_000_000L).build());
        }
        // Both fields are private to the compass view and read by reflection. North follows the
        // sensor, and qibla must equal the static bearing exactly.
        assertEquals(120f, (float) ReflectionHelpers.getField(a.qiblaCompassView, "north"), 0.01f);
        assertEquals(QiblaActivity.qiblaDirection, (float) ReflectionHelpers.getField(a.qiblaCompassView, "qibla"), 0f);

        c.pause();
        // Pausing must remove the listener, so the compass stops receiving events.
        assertTrue(sensors.getListeners().isEmpty());
    }
}
