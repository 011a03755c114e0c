package pritazo.quran_azkar.adhan.utils;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

import java.util.List;

/**
 * Grid of a fixed number of columns for the lists of the azkar, tasbih and names screens.
 */
public class AutoFitGridLayoutManager extends GridLayoutManager {

    public AutoFitGridLayoutManager(Context context, int columns, List<?> items) {
        super(context, columns);
    }
}
