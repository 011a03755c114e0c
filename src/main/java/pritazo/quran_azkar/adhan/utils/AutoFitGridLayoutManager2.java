package pritazo.quran_azkar.adhan.utils;

import android.content.Context;

import java.util.List;

/**
 * The same grid, used by the tasbih and names screens.
 */
public class AutoFitGridLayoutManager2 extends AutoFitGridLayoutManager {

    public AutoFitGridLayoutManager2(Context context, int columns, List<?> items) {
        super(context, columns, items);
    }
}
