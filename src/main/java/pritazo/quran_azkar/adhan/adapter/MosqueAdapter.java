/*
 * Renders mosques as name-and-distance rows for a ListView. The distance is formatted to two
 * decimals and placed in either the km or the m string resource, depending on its size.
 */
package pritazo.quran_azkar.adhan.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import pritazo.quran_azkar.adhan.R;
import pritazo.quran_azkar.adhan.model.Mosque;

public class MosqueAdapter extends BaseAdapter {

    /**
     * Static, so each construction replaces the inflater shared by all instances.
     */
    private static LayoutInflater layoutInflater = null;
    private final ArrayList<Mosque> mosqueArrayList;
    private Activity activity;

    public MosqueAdapter(Activity activity, ArrayList<Mosque> mosqueList) {
        this.activity = activity;
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mosqueArrayList = mosqueList;
    }

    @Override
    public int getCount() {
        return mosqueArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        // Inflates only when no recycled view is passed in.
        if (vi == null)
            vi = layoutInflater.inflate(R.layout.list_item_mosque, null);

        TextView mosqueNameView = vi.findViewById(R.id.txt_mosque_name);
        TextView mosqueDistanceView = vi.findViewById(R.id.txt_mosque_distance);
        mosqueNameView.setText(mosqueArrayList.get(position).getName());
        // The US locale fixes '.' as the decimal separator on any device; the pattern gives
        // exactly two decimals, no grouping and no leading zero below one, so 0.5 becomes ".50".
        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        decimalFormat.applyPattern("######.00");
        // Values strictly above 1000 are divided by 1000 for the km string, so 1534.2 becomes
        // "1.53"; 1000 itself and smaller values use the m string, so 850 becomes "850.00".
        if (mosqueArrayList.get(position).getDistance() > 1000.00)
            mosqueDistanceView.setText(activity.getResources().getString(R.string.title_mosque_dist_km, decimalFormat.format(mosqueArrayList.get(position).getDistance() / 1000)));
        else
            mosqueDistanceView.setText(activity.getResources().getString(R.string.title_mosque_dist_m, decimalFormat.format(mosqueArrayList.get(position).getDistance())));

        return vi;
    }


}
