/*
 * Binds Quran verses into RecyclerView rows showing the Arabic text and the verse number. When
 * translation is turned on in PreferencesHelper, a row also shows one translation chosen by the
 * saved language code. Both preferences are read on every bind, so a change applies to rows bound
 * afterwards, and codes with no matching case show the English text.
 */
package pritazo.quran_azkar.adhan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import pritazo.quran_azkar.adhan.R;
import pritazo.quran_azkar.adhan.model.quran.Verses;
import pritazo.quran_azkar.adhan.utils.Debug;
import pritazo.quran_azkar.adhan.utils.PreferencesHelper;

public class VersesAdapter extends RecyclerView.Adapter<VersesAdapter.VersesHolder> {

    private final ArrayList<Verses> data;
    private LayoutInflater inflater;
    private PreferencesHelper preferencesHelper;

    public VersesAdapter(Context context, ArrayList<Verses> data) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;

        preferencesHelper = new PreferencesHelper(context);
    }

    @Override
    public VersesHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_item_quran_verses, parent, false);
        return new VersesHolder(view);
    }

    @Override
    public void onBindViewHolder(VersesHolder holder, final int position) {

        Verses current = data.get(position);
        holder.arabicContent.setText(current.getArabicContent());
        // String.valueOf keeps setText from treating the int as a resource id.
        holder.versesNumber.setText(String.valueOf(current.getAyahNumber()));

        // Logs the translation flag each time a row is bound.
        Debug.e("VersesAdapter", "is translate : " + preferencesHelper.isQuranTranslation());


        // When translation is off the translated view is GONE; both branches set visibility, so
        // recycled holders match the current setting.
        if (preferencesHelper.isQuranTranslation()) {
            holder.translatedContent.setVisibility(View.VISIBLE);
            Debug.e("VersesAdapter", "translation lang : " + preferencesHelper.getSelectedQuranTranslation());

            String translationLang = preferencesHelper.getSelectedQuranTranslation();
            switch (translationLang) {

                case "fa":
                    // Only the fa and ur cases change the gravity of the translated view; the
                    // other cases leave its gravity as it was.
                    holder.translatedContent.setGravity(66);
                    holder.translatedContent.setText(current.getPersianContent());
                    break;

                case "ur":
                    holder.translatedContent.setGravity(66);
                    holder.translatedContent.setText(current.getUrduContent());
                    break;

                case "fr":
                    holder.translatedContent.setText(current.getFrenchContent());
                    break;
                // Indonesian is matched under the code "in".
                case "in":
                    holder.translatedContent.setText(current.getIndonesianContent());
                    break;
                case "ms":
                    holder.translatedContent.setText(current.getMalayContent());
                    break;
                case "nl":
                    holder.translatedContent.setText(current.getDutchContent());
                    break;
                case "no":
                    holder.translatedContent.setText(current.getNorwegianContent());
                    break;
                case "sv":
                    holder.translatedContent.setText(current.getSwedishContent());
                    break;
                case "tr":
                    holder.translatedContent.setText(current.getTurkishContent());
                    break;
                // Any code not listed above shows the English text.
                default:
                    holder.translatedContent.setText(current.getEnglishContent());
                    break;
            }
        } else {
            holder.translatedContent.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the three text views once per inflated row so each bind reuses them.
     */
    class VersesHolder extends RecyclerView.ViewHolder {
        TextView arabicContent;
        TextView translatedContent;
        TextView versesNumber;

        public VersesHolder(View itemView) {
            super(itemView);
            this.arabicContent = itemView.findViewById(R.id.tv_verses_arabic);
            this.translatedContent = itemView.findViewById(R.id.tv_verses_translated);
            this.versesNumber = itemView.findViewById(R.id.tv_verses_number);
        }
    }
}
