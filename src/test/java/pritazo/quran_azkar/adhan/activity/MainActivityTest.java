/*
 * Robolectric checks of the main screen. They cover where each entry button leads and the azkar
 * category dialog. The GPS button is followed through its permission request, the missing-location
 * toast, and then network and GPS last-known fixes. Saving a city returned by the manual search is
 * checked with the athan on, where one alarm is set and BootReceiver is enabled, and with the
 * athan off, where neither happens. The activity field is built anew for each test, and returnCity
 * is the shared step that drives the search result and checks the saved preferences.
 */
package pritazo.quran_azkar.adhan.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pritazo.quran_azkar.adhan.R;
import pritazo.quran_azkar.adhan.model.City;
import pritazo.quran_azkar.adhan.scheduler.BootReceiver;
import pritazo.quran_azkar.adhan.utils.PreferencesHelper;

/** Main screen: entry buttons, azkar categories, city by name or GPS, and saving the chosen city. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * JUnit creates a new instance for each test method, so every test starts from a freshly
     * created and resumed activity.
     */
    private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

    @Test
    public void entryButtonsOpenTheirScreens() {
        // ids and screens are paired by index: button i must start screens[i].
        int[] ids = {R.id.btn_main_day, R.id.btn_main_qibla, R.id.btn_main_quran, R.id.btn_main_tasbih,
                R.id.btn_main_names, R.id.btn_main_adhan, R.id.btn_main_settings, R.id.btn_main_location_name};
        Class<?>[] screens = {DayActivity.class, QiblaActivity.class, QuranActivity.class, TasabihActivity.class,
                NameActivity.class, AdhanListActivity.class, SettingsActivity.class, SearchManualLocationActivity.class};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass reads only the
            // start caused by its own click.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // Robolectric keeps starts made for a result in a separate list that the loop did not
        // drain. This checks that at least one click, the location-name button as returnCity
        // relies on, used startActivityForResult.
        assertNotNull(shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void azkarDialogListsCategoriesAndOpensTheChosenOne() {
        main.findViewById(R.id.btn_main_azkar).performClick();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Three categories are expected, listed in Arabic text order as shown.
        assertEquals(3, list.getCount());
        assertEquals("أذكار الصباح", list.getItemAtPosition(0));
        assertEquals("أذكار المساء", list.getItemAtPosition(1));
        assertEquals("أذكار بعد الصلاة", list.getItemAtPosition(2));
        // Picking the third item must open PostActivity with category id 3.
        list.performItemClick(null, 2, 2);
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(PostActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(3, i.getIntExtra("EXTRA_CATEGORY_ID", -1));
    }

    private static Location at(String provider, double lat, double lon) {
        Location l = new Location(provider);
        l.setLatitude(lat);
        l.setLongitude(lon);
        return l;
    }

    @Test
    public void gpsSearchAsksPermissionThenUsesLastKnownLocation() {
        // Without the location permission, the click is expected to request it rather than read a
        // location.
        main.findViewById(R.id.btn_main_location_gps).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertTrue(java.util.Arrays.asList(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // Robolectric records the permission request as a started activity carrying this action,
        // which also removes it from the queue.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With the permission granted but no last-known location set, nothing is started and the
        // not-found message is toasted.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.message_location_not_found), ShadowToast.getTextOfLatestToast());

        LocationManager lm = (LocationManager) main.getSystemService(Activity.LOCATION_SERVICE);
        // With only a network fix present, its coordinates are passed to the GPS search screen as
        // the "lat" and "lon" extras.
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, at(LocationManager.NETWORK_PROVIDER, 34.02, -6.84));
        main.findViewById(R.id.btn_main_location_gps).performClick();
        Intent i = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(SearchGPSLocationActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(34.02, i.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(-6.84, i.getDoubleExtra("lon", 0), 1e-9);

        // The network fix is still set here, so getting the GPS values back shows that the GPS fix
        // wins when both providers have one.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, at(LocationManager.GPS_PROVIDER, 31.63, -7.98));
        main.findViewById(R.id.btn_main_location_gps).performClick();
        i = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(31.63, i.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(-7.98, i.getDoubleExtra("lon", 0), 1e-9);
    }

    /**
     * A cancelled result must leave the saved city empty. An OK result with a City extra must save
     * its name, its coordinates as floats, and its method. The float comparisons use zero
     * tolerance, so the stored value must be exactly the double narrowed to float.
     */
    private PreferencesHelper returnCity() {
        main.findViewById(R.id.btn_main_location_name).performClick();
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals("", new PreferencesHelper(main).getAutomaticCityValue());
        City city = new City();
        city.setName("Rabat");
        city.setLatitude(34.0209);
        city.setLongitude(-6.8416);
        city.setMethod(7);
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("city", city));
        PreferencesHelper prefs = new PreferencesHelper(main);
        assertEquals("Rabat", prefs.getAutomaticCityValue());
        assertEquals(34.0209f, prefs.getAutomaticLatitudeValue(), 0);
        assertEquals(-6.8416f, prefs.getAutomaticLongitudeValue(), 0);
        assertEquals(7, prefs.getMethodPrayerValue());
        return prefs;
    }

    /**
     * Reads alarms through the activity's own AlarmManager service.
     */
    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) main.getSystemService(Activity.ALARM_SERVICE));
    }

    private int bootReceiverState() {
        return main.getPackageManager().getComponentEnabledSetting(new ComponentName(main, BootReceiver.class));
    }

    @Test
    public void chosenCityIsSavedAndNextAlarmSet() {
        long now = System.currentTimeMillis();
        returnCity();
        assertEquals(1, alarms().getScheduledAlarms().size());
        long at = alarms().getNextScheduledAlarm().triggerAtTime;
        // The single alarm must lie in the future and less than 25 hours ahead, which leaves a
        // margin over one day for the next prayer.
        assertTrue(at > now && at < now + 25 * 3600_000L);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, bootReceiverState());
    }

    @Test
    public void chosenCityWithAthanOffSetsNoAlarm() {
        new PreferencesHelper(main).setAthanStateValue(false);
        returnCity();
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        // Only "not enabled" is checked, so either the default state or disabled passes.
        assertNotEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, bootReceiverState());
    }
}
