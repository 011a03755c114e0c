/*
 * Shows a grid of names loaded from the database, and tapping a row puts its name and tafsir in a
 * message view above the list. onCreate sets up the views, starts the banner, and reads the whole
 * list once through DatabaseHelper. It hands that one list both to the inner adapter and to
 * AutoFitGridLayoutManager. The adapter reads and changes the isFavorite flag on those shared
 * objects, so a tapped row keeps its highlight when it is scrolled away and bound again.
 */
package pritazo.quran_azkar.adhan.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import pritazo.quran_azkar.adhan.R;
import pritazo.quran_azkar.adhan.model.NamesAllah;
import pritazo.quran_azkar.adhan.utils.AdsHelper;
import pritazo.quran_azkar.adhan.utils.AppConstants;
import pritazo.quran_azkar.adhan.utils.AutoFitGridLayoutManager;
import pritazo.quran_azkar.adhan.utils.LocaleHelper;
import pritazo.quran_azkar.adhan.utils.helper.DatabaseHelper;

public class NameActivity extends AppCompatActivity {
    /**
     * Public so the inner adapter's click handlers can write to it; initViews fills it in before
     * any row exists.
     */
    public TextView messageTextView;
    RecyclerView recyclerView;
    /**
     * Used as the context for inflating rows and resolving colors from inside the inner classes.
     */
    private Activity mActivity = this;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context here, before onCreate, makes layouts and strings load in the
        // locale that LocaleHelper picks.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name);
        // Must run before the adapter setup below, because it assigns recyclerView and
        // messageTextView.
        initViews();
        new AdsHelper(mActivity).showBannerAds(findViewById(R.id.adsBanner), AdsHelper.bannerUnitNames);
        List<NamesAllah> names = new DatabaseHelper(this).getNamesAllah();
        recyclerView.setHasFixedSize(false);
        recyclerView.setAdapter(new NameAllahAdapter(names));
        // Gets the column-count constant for names and the same list the adapter holds.
        AutoFitGridLayoutManager layoutManager = new AutoFitGridLayoutManager(this, AppConstants.gridColumnNames, names);
        layoutManager.setReverseLayout(false);
        layoutManager.setAutoMeasureEnabled(false);
        recyclerView.setLayoutManager(layoutManager);

    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        messageTextView = findViewById(R.id.tv_name_message);
        recyclerView = findViewById(R.id.rv_name);
    }

    public class NameAllahAdapter extends RecyclerView.Adapter<NameAllahAdapter.Holder> {
        private final List<NamesAllah> nameList;

        public NameAllahAdapter(List<NamesAllah> nameList) {
            this.nameList = nameList;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(mActivity);
            View view = layoutInflater.inflate(R.layout.list_item_name, parent, false);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(final Holder holder, int position) {
            // With an empty list getItemCount is zero, so RecyclerView does not call this method
            // at all.
            if (nameList.size() > 0) {
                final NamesAllah namesAllah = nameList.get(position);
                holder.nameTextView.setText(namesAllah.getName());
                // The flag sets the row color on every bind, which is what makes a recycled view
                // show the state of the name it now holds.
                if (namesAllah.isFavorite()) {
                    holder.view.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.name_actif_bg));

                } else {
                    holder.view.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.name_bg));
                }

                holder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        messageTextView.setText(namesAllah.getName() + " : " + namesAllah.getTafsir());
                        // Only the in-memory object changes; nothing in this class writes the flag
                        // back through DatabaseHelper. Nothing here sets it back to false, so a
                        // tapped name stays highlighted while the activity lives.
                        namesAllah.setFavorite(true);
                        holder.view.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.name_actif_bg));
                    }
                });
            }

        }

        @Override
        public int getItemCount() {
            return nameList.size();
        }

        public class Holder extends RecyclerView.ViewHolder {
            public View view;
            public TextView nameTextView;

            public Holder(View view) {
                super(view);
                this.view = view;
                nameTextView = view.findViewById(R.id.tv_name);
            }
        }


    }


}
