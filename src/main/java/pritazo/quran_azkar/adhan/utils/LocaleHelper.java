package pritazo.quran_azkar.adhan.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Gives each screen a context in the language saved in the preferences.
 */
public class LocaleHelper {

    public static Context onAttach(Context context) {
        Locale locale = new Locale(new PreferencesHelper(context).getDefaultLanguage());
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
