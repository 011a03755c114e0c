/*
 * Lets the user type a city name and pick a match from a paged list, returning the choice as an
 * activity result. Each text change clears the list, resets paging to page 1 and starts a
 * LoadCities search, cancelling any search still running. Scrolling to the last row appends a null
 * placeholder and fetches the next page, and LoadCities removes that placeholder before adding the
 * page. The isLoading and isMoreCity flags are shared by the scroll listener and the task: they
 * keep a second page request from starting and stop paging after an empty page.
 */
package pritazo.quran_azkar.adhan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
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

public class SearchManualLocationActivity extends Activity implements CityAdapter.CityInterfaceClick  {
    private Activity mActivity = this;

    private RecyclerView cityRecycleView;
    private EditText searchCityEditText ;
    private ProgressBar progressBarCity ;
    private Button cancelButton ;

    private CityAdapter cityAdapter ;
    private ArrayList<City> cityArrayList = new ArrayList<>();
    private LocationHelper locationHelper ;

    /**
     * Page number passed to findCityByName. The scroll listener raises it before each next-page
     * load, and each text change sets it back to 1.
     */
    private int pageCity = 1 ;
    /**
     * Stays true from a task's onPreExecute to its onPostExecute, so scrolling cannot request a
     * second page while one is loading.
     */
    private Boolean isLoading = false ;
    /**
     * Cleared by the first empty page and set again by a text change. While it is false, scrolling
     * loads nothing more.
     */
    private Boolean isMoreCity = true ;

    private LoadCities loadCities ;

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
        setContentView(R.layout.activity_search_manual_location);

        initLayout();

        // If the database cannot be opened, the user sees an error and the screen is asked to
        // finish.
        try {
        locationHelper = new LocationHelper(getApplicationContext());
        } catch (SQLiteException se) {
            Toast.makeText(getApplicationContext(), getString(R.string.message_error_unknown), Toast.LENGTH_LONG).show();
            finish();
        }

        initAdapter();
    }
    private void initAdapter(){

        cityAdapter = new CityAdapter(mActivity, cityArrayList, this);
        cityRecycleView.setLayoutManager(new LinearLayoutManager(mActivity));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.recycle_view_vertical_divider_tiny_white));
        cityRecycleView.addItemDecoration(dividerItemDecoration);
        cityRecycleView.setItemAnimator(new DefaultItemAnimator());
        cityRecycleView.setAdapter(cityAdapter);

        initScrollListener();
    }
    private void initScrollListener() {
        cityRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Only a scroll down loads more: the call that follows a layout (dy 0) would
                // insert the placeholder while the list lays out, and the list would stop redrawing.
                if (dy > 0 && !isLoading && isMoreCity) {
                    // Reached the last item: show a loading placeholder and fetch the next page
                    if (linearLayoutManager != null && linearLayoutManager.findLastCompletelyVisibleItemPosition() == cityArrayList.size() - 1) {
                        // For example, with 20 cities at positions 0 to 19, fully seeing position
                        // 19 adds a null at position 20 as the placeholder row, and page 2 is
                        // requested.
                        cityArrayList.add(null);
                        cityAdapter.notifyItemInserted(cityArrayList.size() - 1);
                        pageCity++;
                        startLoadingCity();
                    }
                }
            }
        });
    }
    private void initLayout(){
        cityRecycleView = findViewById(R.id.listView_city);
        searchCityEditText = findViewById(R.id.et_search_city) ;
        progressBarCity = findViewById(R.id.progressBar_search_city);
        cancelButton = findViewById(R.id.btn_cancel_search);
        initComponents();
    }
    private void initComponents(){
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchCityEditText.addTextChangedListener(new TextWatcher(){
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after){

            }

            // Fires on every keystroke, so each edit restarts the search from page 1. An emptied
            // field still starts a search, with an empty query.
            public void onTextChanged(CharSequence s, int start, int before, int count){
                cityArrayList.clear();
                cityAdapter.notifyDataSetChanged();
                isMoreCity = true ;
                pageCity = 1 ;
                startLoadingCity();
            }
        });
    }
    @Override
    public void onSelectCity(City city) {
        Debug.e("SearchGPSLocationActivity", "city " + city.toString());
        Intent returnIntent = new Intent();
        returnIntent.putExtra("city", city);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }
    private class LoadCities extends AsyncTask<String, String, ArrayList<City>> {
        private String query ;
        protected void onPreExecute() {
            super.onPreExecute();
            // The query is read here on the main thread. doInBackground then uses this copy
            // together with the current pageCity.
            query = searchCityEditText.getText().toString();
            Debug.e("LoadCities", "query " + query) ;
            // Only a first page shows the progress bar; later pages rely on the placeholder row.
            if (pageCity == 1) {
                progressBarCity.setVisibility(View.VISIBLE);
            }
            isLoading = true;
        }
        @Override
        protected ArrayList<City> doInBackground(String... params) {
            return locationHelper.findCityByName(query, pageCity);
        }
        @Override
        protected void onPostExecute(ArrayList<City> cityArrayListResult) {
            // An empty page ends paging, and adding it below changes nothing.
            if (cityArrayListResult.size() == 0){
                isMoreCity = false ;
            }
            if (pageCity==1) {
                cityArrayList.clear();
                progressBarCity.setVisibility(View.INVISIBLE);
            } else {
                // Drop the loading placeholder added when the next page was requested
                cityArrayList.remove(cityArrayList.size() - 1);
                // After the removal, the size equals the placeholder's old index. For example, 21
                // rows with the null at 20 become 20 rows, so position 20 is reported as removed.
                int scrollPosition = cityArrayList.size();
                cityAdapter.notifyItemRemoved(scrollPosition);
            }
            cityArrayList.addAll(cityArrayListResult);
            cityAdapter.notifyDataSetChanged();
            isLoading = false;
        }
    }
    /**
     * A finished task is left alone, and a pending or running one is cancelled. AsyncTask then
     * skips its onPostExecute, so its results never reach the list.
     */
    private void cancelLoadingCity(){
        if (loadCities!=null) {
            if (loadCities.getStatus() != AsyncTask.Status.FINISHED) {
                loadCities.cancel(true);
            }
        }
    }
    /**
     * Any earlier search is cancelled first, so only the newest task can update the list and the
     * paging flags.
     */
    private void startLoadingCity(){
        cancelLoadingCity();
        loadCities = new LoadCities();
        loadCities.execute();
    }
    @Override
    protected void onDestroy() {
        // Cancelling here keeps a late result from updating the list of a closed screen.
        super.onDestroy();
        cancelLoadingCity();
    }
}
