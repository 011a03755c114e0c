/*
 * Loads every surah through QuranHelper when the view is built and shows them with SurahAdapter. A
 * tapped row is reported to the host through OnSurahSelectedListener. The host must implement that
 * interface and be an AppCompatActivity with a support action bar, because this fragment casts to
 * both.
 */
package pritazo.quran_azkar.adhan.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import pritazo.quran_azkar.adhan.R;
import pritazo.quran_azkar.adhan.adapter.SurahAdapter;
import pritazo.quran_azkar.adhan.model.quran.Surah;
import pritazo.quran_azkar.adhan.utils.helper.QuranHelper;

/**
 * Lists the surahs; a tapped row is passed to the host by its surah number.
 */
public class SurahFragment extends Fragment {

    private OnSurahSelectedListener listener;

    public interface OnSurahSelectedListener {
        void onSurahSelected(int selectedID);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement the interface.
        listener = (OnSurahSelectedListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_surah, container, false);
        // Final so the click callback can index the same list the adapter shows.
        final ArrayList<Surah> surahs = new QuranHelper(getActivity()).getAllSurah();
        ListView listView = view.findViewById(R.id.lv_surah);
        listView.setAdapter(new SurahAdapter(getActivity(), surahs));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // Sends the surah's number, not the row position.
                listener.onSurahSelected(surahs.get(position).getNumber());
            }
        });
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.title_activity_quran);
        return view;
    }
}
