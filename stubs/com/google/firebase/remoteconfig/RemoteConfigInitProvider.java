// Stand-in for Firebase's init provider: declared in the manifest, it hands the application
// context to the Remote Config stand-in when the app starts.
package com.google.firebase.remoteconfig;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class RemoteConfigInitProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        FirebaseRemoteConfig.context = getContext().getApplicationContext();
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
