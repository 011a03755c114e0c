/*
 * Displays the tasbih entries read through DatabaseHelper in a RecyclerView grid, where each card
 * shows its text, an optional note and a remaining count that a tap button decrements. onCreate
 * must call initViews before configuring recyclerView, because that is where the field is
 * assigned. It then prepares the shared white touch icon and the vibrator, which the inner
 * TasbihAdapter uses on every bind and tap. The same tasbihList object feeds both the adapter and
 * AutoFitGridLayoutManager, and taps change counts only on the Tasbih objects in that list;
 * nothing here writes them back to the database.
 */
package pritazo.quran_azkar.adhan.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import java.util.List;

import pritazo.quran_azkar.adhan.R;
import pritazo.quran_azkar.adhan.model.Tasbih;
import pritazo.quran_azkar.adhan.utils.AdsHelper;
import pritazo.quran_azkar.adhan.utils.AppConstants;
import pritazo.quran_azkar.adhan.utils.AutoFitGridLayoutManager;
import pritazo.quran_azkar.adhan.utils.LocaleHelper;
import pritazo.quran_azkar.adhan.utils.helper.DatabaseHelper;

public class TasabihActivity extends AppCompatActivity {

    /**
     * Activity reference the inner adapter uses as the context for inflating rows and resolving
     * colors.
     */
    private Activity mActivity = TasabihActivity.this;
    RecyclerView recyclerView;
    Vibrator vibrator;
    /**
     * Created once in onCreate and set on every row's count button, so all rows share this one
     * tinted drawable.
     */
    public Drawable touchDrawable;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Passes the base context through LocaleHelper before anything else sees it, so resources
        // resolved by this activity follow the language LocaleHelper selects.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tasabih);
        // Must come before any recyclerView call below, since initViews is what assigns that
        // field.
        initViews();
        // Held for the tap listeners, which buzz on every count change.
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        touchDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_touch_app_black_24dp, null);
        // The drawable is wrapped with DrawableCompat before setTint, so the white tint is applied
        // through the compat wrapper.
        touchDrawable = DrawableCompat.wrap(touchDrawable);
        DrawableCompat.setTint(touchDrawable, Color.WHITE);
        List<Tasbih> tasbihList;
        DatabaseHelper mDatabaseHelper = new DatabaseHelper(this);
        tasbihList = mDatabaseHelper.getTasbihs();
        recyclerView.setHasFixedSize(false);
        TasbihAdapter adapter = new TasbihAdapter(tasbihList);
        recyclerView.setAdapter(adapter);
        // The layout manager receives the column setting from AppConstants and the same list the
        // adapter binds.
        AutoFitGridLayoutManager manager = new AutoFitGridLayoutManager(this, AppConstants.gridColumnTasbih, tasbihList);
        manager.setReverseLayout(false);
        manager.setAutoMeasureEnabled(false);
        recyclerView.setLayoutManager(manager);


        // Loads a banner into the adsBanner view using the tasbih ad unit.
        AdsHelper adsHelper = new AdsHelper(mActivity);
        adsHelper.showBannerAds(findViewById(R.id.adsBanner), AdsHelper.bannerUnitTasbih);

    }

    private void initViews() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was just given the
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The up arrow routes through onBackPressed, which finishes the activity.
                onBackPressed();
            }
        });
        recyclerView = findViewById(R.id.rv_tasabih);

    }

    @Override
    public void onBackPressed() {
        // Back simply closes the activity with finish().
        finish();
    }

    /**
     * Inner (non-static) class, so binds can reach touchDrawable, vibrator and mActivity of the
     * enclosing activity.
     */
    public class TasbihAdapter extends RecyclerView.Adapter<TasbihAdapter.Holder> {

        private final List<Tasbih> tasbihList;

        private TasbihAdapter(List<Tasbih> tasbihList) {
            this.tasbihList = tasbihList;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(mActivity).inflate(R.layout.list_item_tasabih, parent, false);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(final Holder holder, final int position) {

            // Binds only when the list has entries; with an empty list getItemCount is 0 anyway.
            if (this.tasbihList.size() > 0) {
                final Tasbih tasbih = this.tasbihList.get(position);
                holder.countImageButton.setImageDrawable(touchDrawable);
                // Concatenating with an empty string turns the int count into text.
                holder.countTextView.setText("" + tasbih.getCount());

                // Counts of zero or more get the active background and negative counts the
                // inactive one; the tap listener repeats this rule so a rebound row matches its
                // last tap.
                if (tasbih.getCount() >= 0)
                    holder.countLayout.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.post_integer_bg));
                else
                    holder.countLayout.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.post_integer_inactif_bg));

                // Null or empty notes hide the note view with GONE; the explicit VISIBLE branch
                // matters because a recycled holder may have been hidden for an earlier row.
                if (tasbih.getNote() != null && !tasbih.getNote().equals("")) {
                    holder.noteTextView.setText(tasbih.getNote());
                    holder.noteTextView.setVisibility(View.VISIBLE);
                } else {
                    holder.noteTextView.setVisibility(View.GONE);
                }

                holder.contentTextView.setText(tasbih.getContent());

                // Each tap counts down; a short vibration while counts remain, a long one once exhausted
                holder.countImageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Counts keep falling past zero: starting at 1, one tap shows 0 with a 50
                        // ms buzz and the active color, the next shows -1 with a 500 ms buzz and
                        // the inactive color, then -2 and so on.
                        tasbih.setCount(tasbih.getCount() - 1);
                        holder.countTextView.setText("" + tasbih.getCount());
                        if (tasbih.getCount() >= 0) {
                            vibrator.vibrate(50);
                            holder.countLayout.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.post_integer_bg));
                        } else {
                            vibrator.vibrate(500);
                            holder.countLayout.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.post_integer_inactif_bg));
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return this.tasbihList.size();
        }

        /**
         * Looks up the row's views once per inflated item so each bind reuses them.
         */
        private class Holder extends RecyclerView.ViewHolder {
            private TextView contentTextView, noteTextView, countTextView;
            private ImageButton countImageButton;
            private View view;
            private RelativeLayout countLayout;

            private Holder(View view) {

                super(view);
                this.view = view;
                this.contentTextView = this.view.findViewById(R.id.tv_content);
                this.noteTextView = this.view.findViewById(R.id.tv_note);
                this.countTextView = this.view.findViewById(R.id.tv_integer);
                this.countImageButton = this.view.findViewById(R.id.ib_integer);
                this.countLayout = this.view.findViewById(R.id.contenair_integer);

            }
        }

    }


}
