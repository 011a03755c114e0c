/*
 * Feeds a RecyclerView of cities in which a null list entry marks a loading footer rather than a
 * city. getItemViewType maps null to the footer type, and onCreateViewHolder and onBindViewHolder
 * branch on that type, so a null entry at some position shows a progress row there. City rows pick
 * localized city and country names from the device language and report taps through
 * CityInterfaceClick.
 */
package pritazo.quran_azkar.adhan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;

import pritazo.quran_azkar.adhan.R;
import pritazo.quran_azkar.adhan.model.City;
import pritazo.quran_azkar.adhan.utils.Debug;

public class CityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Types returned by getItemViewType; any type other than VIEW_TYPE_ITEM gets the footer
     * layout.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private Context mContext;
    private ArrayList<City> filteredCityArrayList;
    private CityInterfaceClick cityCallback;

    public CityAdapter(Context context, ArrayList<City> data, CityInterfaceClick cityCallback) {
        this.mContext = context;
        this.filteredCityArrayList = data;
        this.cityCallback = cityCallback;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_city, parent, false);
            return new CityHolder(view);
        } else {
            // The footer inflates with the parent's context, while city rows use mContext.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.load_more_footer, parent, false);
            return new LoadingViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof CityHolder) {
            populateItemRows((CityHolder) holder, position);
        } else if (holder instanceof LoadingViewHolder) {
            showLoadingView((LoadingViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so no position lookup follows.
        return filteredCityArrayList == null ? 0 : filteredCityArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries become the loading footer and every other entry becomes a city row.
        return filteredCityArrayList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    private void populateItemRows(final CityHolder cityHolder, final int position) {


        final City currentCity = filteredCityArrayList.get(position);


        String countryName = "";
        String cityName = "";

        // The language is read from the default Locale on every bind, not cached.
        String language = Locale.getDefault().getLanguage();

        // city name
        switch (language) {
            // fa, ar and ur show the Arabic city name, falling back to getName when it is null.
            case "fa":
            case "ar":
            case "ur":
                cityName = currentCity.getNameAr() == null ? currentCity.getName() : currentCity.getNameAr();
                break;
            default:
                cityName = currentCity.getName();
                break;
        }

        // country name
        switch (language) {
            case "fa":
            case "ar":
            case "ur":
                countryName = currentCity.getCountryNameAr() == null ? currentCity.getCountryName() : currentCity.getCountryNameAr();
                break;
            // French changes only the country: for "fr" the city stays getName while the country
            // uses getCountryNameFr, or getCountryName when that is null.
            case "fr":
                countryName = currentCity.getCountryNameFr() == null ? currentCity.getCountryName() : currentCity.getCountryNameFr();
                break;
            default:
                countryName = currentCity.getCountryName();
                break;
        }

        // For example, with language "ar" and a null Arabic city name, the text is getName, then "
        // - ", then the Arabic country name.
        cityHolder.countryNameView.setText(cityName + " - " + countryName);


        // The listener sits on the name TextView, so only taps on that view select the city;
        // without a callback the tap does nothing.
        cityHolder.countryNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cityCallback != null)
                    cityCallback.onSelectCity(currentCity);

            }
        });
    }


    private void showLoadingView(LoadingViewHolder viewHolder, int position) {
        //ProgressBar would be displayed
        Debug.e("Carpool adapter", "showLoadingView");
        // Visibility is set on each bind so the footer row shows its spinner.
        viewHolder.progressBar.setVisibility(View.VISIBLE);
    }

    public interface CityInterfaceClick {
        void onSelectCity(City aCity);
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.load_more_progressBar);
        }
    }

    public class CityHolder extends RecyclerView.ViewHolder {
        TextView countryNameView;

        private CityHolder(View v) {
            super(v);
            this.countryNameView = v.findViewById(R.id.tv_city_name);
        }
    }
}
