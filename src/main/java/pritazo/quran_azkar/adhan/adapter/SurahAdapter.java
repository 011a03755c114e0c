/*
 * Binds Quran surah entries into list rows showing their names, number, verse count and an info
 * line. The language of the info text, and whether the non-Arabic name is visible, follow the
 * language saved in PreferencesHelper, or the device language when that saved value is empty.
 */
package pritazo.quran_azkar.adhan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import pritazo.quran_azkar.adhan.R;
import pritazo.quran_azkar.adhan.model.quran.Surah;
import pritazo.quran_azkar.adhan.utils.PreferencesHelper;

public class SurahAdapter extends BaseAdapter {

    private final ArrayList<Surah> data;
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Queried on every getView, so a changed language preference applies to rows bound afterwards.
     */
    private PreferencesHelper preferencesHelper;

    public SurahAdapter(Context context, ArrayList<Surah> data) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        preferencesHelper = new PreferencesHelper(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the row position; getItem returns no object.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Inflates only when no recycled view is passed in; every field is reset below.
            convertView = inflater.inflate(R.layout.list_item_quran_surah, parent, false);
        }

        TextView surahNameView = convertView.findViewById(R.id.tv_surah_name);
        TextView nameArView = convertView.findViewById(R.id.tv_surah_name_ar);
        TextView surahNumberView = convertView.findViewById(R.id.tv_surah_number);
        TextView ayatCountView = convertView.findViewById(R.id.tv_surah_ayat_count);
        TextView infoView = convertView.findViewById(R.id.tv_surah_info);

        Surah surah = data.get(position);

        surahNameView.setText(surah.getName());
        nameArView.setText(surah.getNameAr());

        surahNumberView.setText(String.valueOf(surah.getNumber()));


        // The verse count fills the title_verses_count format string.
        ayatCountView.setText(mContext.getString(R.string.title_verses_count, surah.getAyahCount()));

        String defaultLang = preferencesHelper.getDefaultLanguage();

        // An empty saved language means no explicit choice, so the device language decides.
        if (defaultLang.isEmpty()) {

            switch (Locale.getDefault().getLanguage()) {
                case "fa":
                // fa, ar and ur show getInfoAr and hide the other name with INVISIBLE, which keeps
                // its layout space; other languages show getInfo and the name.
                case "ar":
                case "ur":
                    infoView.setText(surah.getInfoAr());
                    surahNameView.setVisibility(View.INVISIBLE);
                    break;
                default:
                    infoView.setText(surah.getInfo());
                    surahNameView.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            // Applies the same mapping to the saved language; each branch sets visibility both
            // ways, which recycled rows rely on.
            switch (defaultLang) {
                case "fa":
                case "ar":
                case "ur":
                    infoView.setText(surah.getInfoAr());
                    surahNameView.setVisibility(View.INVISIBLE);
                    break;
                default:
                    infoView.setText(surah.getInfo());
                    surahNameView.setVisibility(View.VISIBLE);
                    break;
            }
        }

        return convertView;
    }
}
