/*
 * Shows a compass pointing to the qibla, computed once from the latitude and longitude saved in
 * PreferencesHelper. onCreate computes the direction through Cordinate.getBearing and stores it in
 * the static qiblaDirection. It then builds a sensor listener that passes each orientation
 * reading, together with that direction, to QiblaCompassView. onResume registers the listener and
 * onPause removes it, and isSensorResumed keeps registration and removal in step.
 */
package pritazo.quran_azkar.adhan.activity;

import android.app.Activity;
import android.content.Context;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import pritazo.quran_azkar.adhan.R;
import pritazo.quran_azkar.adhan.utils.AdsHelper;
import pritazo.quran_azkar.adhan.utils.LocaleHelper;
import pritazo.quran_azkar.adhan.utils.PreferencesHelper;
import pritazo.quran_azkar.adhan.utils.qibla.CityEntity;
import pritazo.quran_azkar.adhan.utils.qibla.Cordinate;
import pritazo.quran_azkar.adhan.utils.qibla.QiblaHelper;
import pritazo.quran_azkar.adhan.view.QiblaCompassView;

public class QiblaActivity extends AppCompatActivity {
    private Activity mActivity = this;
    public QiblaCompassView qiblaCompassView;
    /**
     * These two fields are static and shared by every instance of this screen. The listener is
     * each screen's own, so a screen that resumes registers the one that updates its compass.
     */
    public static float qiblaDirection;
    private static boolean isSensorResumed;
    private SensorListener sensorListener;
    private PreferencesHelper preferencesHelper;

    /**
     * Returns the device's current offset from UTC in whole hours, including any daylight-saving
     * shift at this moment. The int division drops any fraction: an offset of +5:30 is 19800
     * seconds, and 19800 / 3600 gives 5, returned as 5.0.
     */
    public static double getZoneOffset() {
        Calendar calendar = new GregorianCalendar();
        TimeZone timeZone = calendar.getTimeZone();
        int zoneOffsetSeconds = timeZone.getOffset(calendar.getTimeInMillis()) / 1000;
        return zoneOffsetSeconds / 3600;
    }

    private void startTrackingOrientation() {
        if (!isSensorResumed) {
            SensorManager sm = (SensorManager) getSystemService(SENSOR_SERVICE);
            // registerListener reports whether it succeeded, so a failed registration leaves the
            // flag false and the next resume tries again.
            isSensorResumed = sm.registerListener(sensorListener, SensorManager.SENSOR_ORIENTATION);
        }
    }

    private void stopTrackingOrientation() {
        if (isSensorResumed) {
            SensorManager sm = (SensorManager) getSystemService(SENSOR_SERVICE);
            sm.unregisterListener(sensorListener);
        }

        // Reset even when nothing was registered, so the next onResume always attempts a fresh
        // registration.
        isSensorResumed = false;
    }


    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qibla);
        preferencesHelper = new PreferencesHelper(this);
        QiblaHelper qiblaHelper = Cordinate.getBearing(new CityEntity(preferencesHelper.getAutomaticLatitudeValue(), preferencesHelper.getAutomaticLongitudeValue(),
                getZoneOffset(), 0));

        // Stored before the listener is created, since every sensor callback reads this static
        // value.
        qiblaDirection = (float) qiblaHelper.getQiblaDirection();
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView qiblaTextView = findViewById(R.id.tv_qibla_title);
        qiblaTextView.setText(getString(R.string.makkah) + " " + qiblaHelper.getDegree());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        qiblaCompassView = findViewById(R.id.qibla_compass);
        sensorListener = new SensorListener() {
            public void onSensorChanged(int sensor, float[] values) {
                // values[DATA_X] is the first orientation value, the heading; the compass gets it
                // together with the qibla bearing on every reading.
                qiblaCompassView.setDirections(values[SensorManager.DATA_X], QiblaActivity.qiblaDirection);
            }

            public void onAccuracyChanged(int sensor, int accuracy) {
            }
        };
        new AdsHelper(mActivity).showBannerAds(findViewById(R.id.adsBanner), AdsHelper.bannerUnitQibla);
    }

    @Override
    public void onPause() {
        // Unregistering on pause stops sensor callbacks while the screen is not in front.
        stopTrackingOrientation();
        super.onPause();
    }

    @Override
    public void onResume() {
        startTrackingOrientation();
        super.onResume();
    }


}
