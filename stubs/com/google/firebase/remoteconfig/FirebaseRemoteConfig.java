// Stand-in for Firebase Remote Config, whose server is not had here: it serves the in-app
// defaults read from the xml resource, and a fetch activates nothing new.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    static Context context;
    private static FirebaseRemoteConfig instance;
    private final Map<String, String> values = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /** Reads the defaults map: entry elements, each with a key and a value. */
    public Task<Void> setDefaultsAsync(int resourceId) {
        try (XmlResourceParser parser = context.getResources().getXml(resourceId)) {
            String tag = null, key = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText().trim();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag)) {
                    values.put(key, parser.getText().trim());
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                }
            }
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(null);
    }

    /** No server: completes at once, with nothing new activated. */
    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(false);
    }

    public String getString(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    public Map<String, String> getAll() {
        return new HashMap<>(values);
    }
}
