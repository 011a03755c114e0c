package pritazo.quran_azkar.adhan.utils;

import android.util.Log;

import pritazo.quran_azkar.adhan.BuildConfig;

/**
 * Error-level logging that is written only in debug builds.
 */
public class Debug {

    public static void e(String tag, String message) {
        if (BuildConfig.DEBUG) {
            Log.e(tag, message);
        }
    }
}
