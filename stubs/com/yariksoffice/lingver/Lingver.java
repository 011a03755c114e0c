// Stand-in for the Lingver library, not served here: sets the app's language.
package com.yariksoffice.lingver;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class Lingver {
    private static Lingver instance;

    public static synchronized Lingver getInstance() {
        if (instance == null) {
            instance = new Lingver();
        }
        return instance;
    }

    /** Makes the language the default Locale and the application resources' language. */
    public void setLocale(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getApplicationContext().getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
