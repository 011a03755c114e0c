/*
 * Reads the surah number from the arguments and loads that surah's verses into a RecyclerView
 * through VersesAdapter. It titles the action bar with the surah's name. While the first-read
 * preference is set, it shows a single-choice dialog. A pick saves the translation settings,
 * clears that flag and rebinds the adapter.
 */
package pritazo.quran_azkar.adhan.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import pritazo.quran_azkar.adhan.R;
import pritazo.quran_azkar.adhan.adapter.VersesAdapter;
import pritazo.quran_azkar.adhan.utils.PreferencesHelper;
import pritazo.quran_azkar.adhan.utils.helper.QuranHelper;

/**
 * Shows the verses of the surah given as "selectedID". On the first read it asks once which
 * translation to show under them.
 */
public class VersesFragment extends Fragment {

    private VersesAdapter versesAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_verses, container, false);
        // The caller must set arguments holding this key; without any arguments getArguments() is
        // null and this line throws.
        int surahNum = getArguments().getInt("selectedID");
        QuranHelper quranHelper = new QuranHelper(getActivity());
        versesAdapter = new VersesAdapter(getActivity(), quranHelper.getAllVersesBySurah(surahNum));
        RecyclerView recyclerView = view.findViewById(R.id.rv_verses);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(versesAdapter);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(quranHelper.getSurahByNum(surahNum).getName());
        // Stays true until a row is picked, so a dialog closed with back is shown again on the
        // next open.
        if (new PreferencesHelper(getActivity()).isFirstReadQuran()) {
            askTranslation();
        }
        return view;
    }

    private void askTranslation() {
        // Indexed in step with the quranTranslationList labels, so values[which] is the value of
        // the tapped label.
        final String[] values = getResources().getStringArray(R.array.quranTranslationValuesList);
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.title_dialog_quran_translation)
                .setSingleChoiceItems(R.array.quranTranslationList, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PreferencesHelper preferencesHelper = new PreferencesHelper(getActivity());
                        // Row 0 turns translation off and any other row turns it on; for example,
                        // which = 2 sets the flag true and saves values[2].
                        preferencesHelper.setQuranTranslation(which != 0);
                        preferencesHelper.setSelectedQuranTranslation(values[which]);
                        preferencesHelper.setFirstReadQuran(false);
                        // Rebinds the rows already on screen after the preference change.
                        versesAdapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
