/*
 * Lists adhan sounds for a ListView and tracks which one is marked as played. Tapping a row whose
 * Athan is not marked clears the mark on every other entry through resetIcon, marks the tapped one
 * and hands its value to the AthanInterface callback; tapping the already-marked row does nothing.
 * The on or off icon is chosen from isPlayed each time getView binds a row.
 */
package pritazo.quran_azkar.adhan.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import pritazo.quran_azkar.adhan.R;
import pritazo.quran_azkar.adhan.model.Athan;

public class AthanAdapter extends BaseAdapter {

    /**
     * Static, so each construction replaces the inflater shared by all instances with one from the
     * newest context.
     */
    private static LayoutInflater layoutInflater = null;
    private final ArrayList<Athan> athanArrayList;
    private Context mContext;
    AthanInterface athanInterface;
    /**
     * Overwritten on every getView call, so these always refer to the views of the row bound last.
     */
    TextView adhanNameView;
    ImageView playImageView;

    public AthanAdapter(Context context, ArrayList<Athan> athans, AthanInterface athanInterface) {
        this.mContext = context;
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.athanArrayList = athans;
        this.athanInterface = athanInterface;
    }

    public interface AthanInterface {
        void playAdhan(String athanValue);
    }

    public int getCount() {
        return athanArrayList.size();
    }

    /**
     * Returns no item; entries are read only by position from athanArrayList.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        // Inflates only when no recycled view is passed in; a reused view is rebound fully below.
        if (vi == null)
            vi = layoutInflater.inflate(R.layout.list_item_athan, null);
        adhanNameView = vi.findViewById(R.id.tv_adhan_name);
        playImageView = vi.findViewById(R.id.iv_play);

        final Athan currentAthan = athanArrayList.get(position);
        adhanNameView.setText(currentAthan.getTitle());

        if (currentAthan.isPlayed()) {
            playImageView.setImageResource(R.drawable.ic_athan_on);
        } else {
            playImageView.setImageResource(R.drawable.ic_athan_off);
        }
        vi.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!currentAthan.isPlayed()) {
                    resetIcon(currentAthan);
                    currentAthan.setIsPlayed(true);
                    // The callback is optional; without one the tap still updates the played
                    // flags.
                    if (athanInterface != null)
                        athanInterface.playAdhan(currentAthan.getValue());
                }
            }
        });

        // Alternates row colors: even positions use bg, odd positions use day_prayer_selected_bg.
        if (position % 2 == 0)
            vi.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bg));
        else
            vi.setBackgroundColor(ContextCompat.getColor(mContext, R.color.day_prayer_selected_bg));

        return vi;
    }

    private void resetIcon(Athan currentAthan) {
        for (Athan athan : athanArrayList) {
            // Compares by reference, so only the exact tapped object keeps its flag; every other
            // entry is set to false and the selected one is just logged.
            if (athan != currentAthan) athan.setIsPlayed(false);
            else Log.e("selected", currentAthan.toString());
        }
    }
}
