/*
 * Finds the cities nearest a given position and returns one of them to the caller as an activity
 * result. onCreate opens a LocationHelper, reads the "lat" and "lon" extras and starts
 * LoadCitiesByGPS. That task shows a progress dialog and calls findCityGps on a worker thread. It
 * then acts on the number of matches: none shows a message, one is picked at once, and several
 * fill the list for the user to tap. Every pick goes through onSelectCity, which sets RESULT_OK
 * with the city in the "city" extra and closes the screen.
 */
package pritazo.quran_azkar.adhan.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import pritazo.quran_azkar.adhan.R;
import pritazo.quran_azkar.adhan.adapter.CityAdapter;
import pritazo.quran_azkar.adhan.model.City;
import pritazo.quran_azkar.adhan.utils.Debug;
import pritazo.quran_azkar.adhan.utils.LocaleHelper;
import pritazo.quran_azkar.adhan.utils.helper.LocationHelper;

public class SearchGPSLocationActivity extends Activity implements CityAdapter.CityInterfaceClick {
    private Activity mActivity = this;

    private RecyclerView cityRecycleView;

    private CityAdapter cityAdapter;
    /**
     * The adapter holds this same list, so adding to it and then notifying the adapter is what
     * shows the results.
     */
    private ArrayList<City> cityArrayList = new ArrayList<>();
    private LocationHelper locationHelper;

    private LoadCitiesByGPS loadCitiesByGPS;
    /**
     * Position passed in by the caller. The value -200 marks a coordinate that could not be read,
     * since it lies outside every valid latitude and longitude.
     */
    private double myLat, myLon;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_search_gps_location);
        // If the location database cannot be opened, the screen reports an error and closes. The
        // return keeps the rest of setup from running without a helper.
        try {
            locationHelper = new LocationHelper(getApplicationContext());
        } catch (SQLiteException se) {
            Toast.makeText(getApplicationContext(), getString(R.string.message_error_unknown), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        cityRecycleView = findViewById(R.id.listView_city);
        Button cancelButton = findViewById(R.id.btn_cancel_search);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        initAdapter();
        // Both coordinates are required. Without them there is nothing to search, and the screen
        // closes with no result set.
        if (getIntent().hasExtra("lat") && getIntent().hasExtra("lon")) {
            myLat = getIntent().getDoubleExtra("lat", -200);
            myLon = getIntent().getDoubleExtra("lon", -200);
            loadCitiesByGPS = new LoadCitiesByGPS();
            loadCitiesByGPS.execute();
        } else {
            finish();
        }
    }

    private void initAdapter() {

        cityAdapter = new CityAdapter(mActivity, cityArrayList, this);
        cityRecycleView.setLayoutManager(new LinearLayoutManager(mActivity));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.recycle_view_vertical_divider_tiny_white));
        cityRecycleView.addItemDecoration(dividerItemDecoration);
        cityRecycleView.setItemAnimator(new DefaultItemAnimator());
        cityRecycleView.setAdapter(cityAdapter);

    }


    @Override
    public void onSelectCity(City city) {
        // When both coordinates were read, the chosen city takes the passed position in place of
        // its own. For example, a city stored at 30.0, 31.2, with extras 30.05 and 31.25, comes
        // back as 30.05, 31.25.
        if (myLat != -200 && myLon != -200) {
            city.setLatitude(myLat);
            city.setLongitude(myLon);
        }
        Debug.e("SearchGPSLocationActivity", "city " + city.toString());
        Intent returnIntent = new Intent();
        returnIntent.putExtra("city", city);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }



    @Override
    protected void onDestroy() {
        // A search still running is cancelled, so no result reaches the closed screen, and its
        // progress dialog goes with it.
        if (loadCitiesByGPS != null) {
            loadCitiesByGPS.cancel(true);
            // progress is not null here, because execute runs onPreExecute on the main thread
            // before it returns, so the dialog exists once the task field is set.
            loadCitiesByGPS.progress.dismiss();
        }
        super.onDestroy();
    }

    private class LoadCitiesByGPS extends AsyncTask<String, String, ArrayList<City>> {
        private ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(mActivity);
            progress.setMessage(getString(R.string.message_loading_location));

            progress.show();
        }

        @Override
        protected ArrayList<City> doInBackground(String... params) {
            return locationHelper.findCityGps(myLat, myLon);
        }

        @Override
        protected void onPostExecute(ArrayList<City> citiesResult) {
            progress.dismiss();
            // With no match the list stays empty and the screen stays open.
            if (citiesResult.size() == 0) {
                Toast.makeText(getApplicationContext(), getString(R.string.message_location_not_found), Toast.LENGTH_LONG).show();
            } else if (citiesResult.size() == 1) {
                // A single match needs no choice, so it is returned straight away, which also
                // closes the screen.
                onSelectCity(citiesResult.get(0));
            } else {
                cityArrayList.addAll(citiesResult);
                cityAdapter.notifyDataSetChanged();
            }
        }
    }
}
