/*
 * Routes each home-screen button to its screen, except two. The azkar button builds a dialog from
 * database categories, and the two location buttons start a city search. Both searches return
 * through onActivityResult under REQUEST_CITY. The GPS path first checks location permission, and
 * onRequestPermissionsResult calls it again once the permission is granted. The chosen City comes
 * back as a parcelable "city" extra. Its fields go to PreferencesHelper, and the alarm is rebuilt
 * only when the adhan is switched on.
 */
package pritazo.quran_azkar.adhan.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.List;

import pritazo.quran_azkar.adhan.R;
import pritazo.quran_azkar.adhan.model.Category;
import pritazo.quran_azkar.adhan.model.City;
import pritazo.quran_azkar.adhan.scheduler.AlarmReceiver;
import pritazo.quran_azkar.adhan.utils.AppConstants;
import pritazo.quran_azkar.adhan.utils.LocaleHelper;
import pritazo.quran_azkar.adhan.utils.PreferencesHelper;
import pritazo.quran_azkar.adhan.utils.helper.DatabaseHelper;

/**
 * Home screen: one button per screen. A city picked by GPS or by name is saved with its method,
 * and the next alarm is set again.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    public static boolean isHauweiPhone;
    /**
     * Both the GPS search and the name search use this code, so a single branch in
     * onActivityResult handles either result; REQUEST_LOCATION is kept distinct for the permission
     * callback.
     */
    private static final int REQUEST_CITY = 1;
    private static final int REQUEST_LOCATION = 2;
    private DatabaseHelper databaseHelper;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so every string and layout this screen loads resolves in the saved
        // language rather than the system one.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        databaseHelper = new DatabaseHelper(this);
        // Called before any listener is attached, so the helper is prepared before a tap can reach
        // openAzkarList, which queries through it.
        databaseHelper.createDatabase();
        // Every id must exist in activity_main, or findViewById returns null and
        // setOnClickListener throws; an id listed here without a matching case in onClick does
        // nothing when tapped.
        int[] buttons = {R.id.btn_main_day, R.id.btn_main_qibla, R.id.btn_main_quran, R.id.btn_main_tasbih,
                R.id.btn_main_names, R.id.btn_main_azkar, R.id.btn_main_adhan, R.id.btn_main_settings,
                R.id.btn_main_location_gps, R.id.btn_main_location_name};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_main_day:
                startActivity(new Intent(this, DayActivity.class));
                break;
            case R.id.btn_main_qibla:
                startActivity(new Intent(this, QiblaActivity.class));
                break;
            case R.id.btn_main_quran:
                startActivity(new Intent(this, QuranActivity.class));
                break;
            case R.id.btn_main_tasbih:
                startActivity(new Intent(this, TasabihActivity.class));
                break;
            case R.id.btn_main_names:
                startActivity(new Intent(this, NameActivity.class));
                break;
            case R.id.btn_main_azkar:
                openAzkarList();
                break;
            case R.id.btn_main_adhan:
                startActivity(new Intent(this, AdhanListActivity.class));
                break;
            case R.id.btn_main_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case R.id.btn_main_location_gps:
                searchCityByGps();
                break;
            case R.id.btn_main_location_name:
                // The chosen city comes back to onActivityResult, the same way a GPS search does.
                startActivityForResult(new Intent(this, SearchManualLocationActivity.class), REQUEST_CITY);
                break;
        }
    }

    private void openAzkarList() {
        // Kept final so the dialog callback can map the tapped index back to a category; titles[i]
        // and categories.get(i) share the same index. An empty list gives a dialog with a title
        // and no rows.
        final List<Category> categories = databaseHelper.getCategoriesByType(AppConstants.typeAzkar);
        String[] titles = new String[categories.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = categories.get(i).getTitle();
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.title_dialog_azkar)
                .setItems(titles, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(MainActivity.this, PostActivity.class);
                        // PostActivity must read the id under this exact key.
                        intent.putExtra("EXTRA_CATEGORY_ID", categories.get(which).getId());
                        startActivity(intent);
                    }
                })
                .show();
    }

    private void searchCityByGps() {
        // Only the fine permission is checked. When it is missing, both location permissions are
        // requested and this method returns at once; onRequestPermissionsResult calls it again
        // after a grant.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
            return;
        }
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Uses only a cached fix, GPS first and then network, with no new fix requested; when
        // neither provider has one, the toast is shown and no search starts.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location == null) {
            Toast.makeText(this, getString(R.string.message_location_not_found), Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(this, SearchGPSLocationActivity.class);
        // Passed as doubles under "lat" and "lon"; the search screen must read these same keys.
        intent.putExtra("lat", location.getLatitude());
        intent.putExtra("lon", location.getLongitude());
        startActivityForResult(intent, REQUEST_CITY);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, which is fine location because it comes first in the
        // request array; a denial ends the flow silently.
        if (requestCode == REQUEST_LOCATION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            searchCityByGps();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both searches answer here, and only a successful result that carries a "city" extra is
        // saved.
        if (requestCode == REQUEST_CITY && resultCode == RESULT_OK && data.hasExtra("city")) {
            City city = data.getParcelableExtra("city");
            PreferencesHelper preferencesHelper = new PreferencesHelper(this);
            preferencesHelper.setAutomaticCityValue(city.getName());
            // Coordinates are narrowed from double to float for storage, which keeps about seven
            // significant digits.
            preferencesHelper.setAutomaticLatitudeValue((float) city.getLatitude());
            preferencesHelper.setAutomaticLongitudeValue((float) city.getLongitude());
            preferencesHelper.setMethodPrayerValue(city.getMethod());
            // The old alarm is cancelled before a new one starts, so no alarm built for the
            // previous place stays queued; with the adhan off, nothing is scheduled.
            if (preferencesHelper.getAthanStateValue()) {
                AlarmReceiver alarmReceiver = new AlarmReceiver();
                alarmReceiver.cancelAlarm(this);
                alarmReceiver.startAlarm(this);
            }
        }
    }
}
