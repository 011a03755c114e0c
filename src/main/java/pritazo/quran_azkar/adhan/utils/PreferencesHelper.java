/*
 * Stores and reads the app's settings in one private SharedPreferences file, with a getter and
 * setter pair per setting. The constructor opens the file once and keeps a single Editor that most
 * setters reuse. Some keys are literal strings, while others are looked up from string resources
 * through the stored Context, so those key names depend on the resource text. Setters persist
 * either with apply(), which writes in the background, or with commit(), which writes
 * synchronously on the calling thread before returning.
 */
package pritazo.quran_azkar.adhan.utils;

import android.content.Context;
import android.content.SharedPreferences;

import pritazo.quran_azkar.adhan.R;

public class PreferencesHelper {
    private static final String TAG = "PreferencesHelper";
    private SharedPreferences sharedPreferences;
    /**
     * Shared by every setter except setSelectedAlarmAthanIndex; changes staged on it stay pending
     * until the next apply() or commit() on this Editor, which writes all staged keys together.
     */
    private SharedPreferences.Editor editor;
    /**
     * Kept so the resource-based keys can be resolved on every get and set call.
     */
    private Context mContext;

    public PreferencesHelper(Context context) {
        // MODE_PRIVATE limits access to this app's own user ID.
        sharedPreferences = context.getSharedPreferences("pritazo.quran_azkar.prayer_times_saalat", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        mContext = context;
    }
    public String getDefaultLanguage(){
        // Falls back to "ar" until a language has been stored.
        return sharedPreferences.getString(mContext.getString(R.string.pref_settings_language), "ar");
    }

    public void setDefaultLanguage(String language){
        Debug.e(TAG, "setDefaultLanguage , "+language);
        editor.putString(mContext.getString(R.string.pref_settings_language), language).apply();
    }

    public Boolean isFirstReadQuran(){
        // Defaults to true, so it reads as a first read until setFirstReadQuran(false) has been
        // stored.
        return sharedPreferences.getBoolean("pref_is_first_read", true);
    }

    public void setFirstReadQuran(Boolean isFirstReadQuran){
        editor.putBoolean("pref_is_first_read", isFirstReadQuran).apply();
    }

    public Boolean isQuranTranslation(){
        return sharedPreferences.getBoolean(mContext.getString(R.string.pref_settings_quran_translation), false);
    }

    public void setQuranTranslation(Boolean isTranslation){
        editor.putBoolean(mContext.getString(R.string.pref_settings_quran_translation), isTranslation).apply();
    }

    public String getSelectedQuranTranslation(){
        // Returns an empty string when no translation has been stored.
        return sharedPreferences.getString(mContext.getString(R.string.pref_settings_quran_selected_translation), "");
    }

    public void setSelectedQuranTranslation(String selectedTranslation){
        editor.putString(mContext.getString(R.string.pref_settings_quran_selected_translation), selectedTranslation).apply();
    }

    public void setAthanSoundValue(String value) {
        this.editor.putString("select_athan_sound", value);
        // commit() blocks until the change is on disk, unlike the apply() calls above.
        this.editor.commit();
    }

    public String getAthanSoundValue() {
        // Falls back to AppConstants.defaultAthan when nothing is stored.
        return this.sharedPreferences.getString("select_athan_sound", AppConstants.defaultAthan);
    }

    public int getSelectedAlarmAthanIndex(){
        return sharedPreferences.getInt("select_athan_sound_index", 0);
    }

    public void setSelectedAlarmAthanIndex(int athanIndex){
        // Uses a fresh Editor rather than the shared one, so this apply() writes only this key.
        sharedPreferences.edit().putInt("select_athan_sound_index", athanIndex).apply();
    }

    public void setMethodPrayerValue(int value) {
        this.editor.putInt("type_calcul", value);
        this.editor.commit();
    }

    public int getMethodPrayerValue() {
        // Returns 3 when no method has been stored.
        return this.sharedPreferences.getInt("type_calcul", 3);
    }


    public void setNotificationFajrValue(int value) {
        this.editor.putInt("notification_fajr", value);
        this.editor.commit();
    }

    public int getNotificationFajrValue() {
        return this.sharedPreferences.getInt("notification_fajr", 1);
    }

    public void setNotificationChorouqValue(int value) {
        this.editor.putInt("notification_chorouq", value);
        this.editor.commit();
    }

    public int getNotificationChorouqValue() {
        // Unlike the other prayer notification values, which default to 1, this one defaults to 0.
        return this.sharedPreferences.getInt("notification_chorouq", 0);
    }


    public void setNotificationDohrValue(int value) {
        this.editor.putInt("notification_dohr", value);
        this.editor.commit();
    }

    public int getNotificationDohrValue() {
        return this.sharedPreferences.getInt("notification_dohr", 1);
    }


    public void setNotificationAsrValue(int value) {
        this.editor.putInt("notification_asr", value);
        this.editor.commit();
    }

    public int getNotificationAsrValue() {
        return this.sharedPreferences.getInt("notification_asr", 1);
    }


    public void setNotificationMaghribValue(int value) {
        this.editor.putInt("notification_maghrib", value);
        this.editor.commit();
    }

    public int getNotificationMaghribValue() {
        return this.sharedPreferences.getInt("notification_maghrib", 1);
    }


    public void setNotificationIshaValue(int value) {
        this.editor.putInt("notification_isha", value);
        this.editor.commit();
    }

    public int getNotificationIshaValue() {
        return this.sharedPreferences.getInt("notification_isha", 1);
    }


    public void setAutomaticCityValue(String value) {
        this.editor.putString("automatic_city_name", value);
        this.editor.commit();
    }

    public String getAutomaticCityValue() {
        return this.sharedPreferences.getString("automatic_city_name", "");
    }


    public void setAutomaticLatitudeValue(float value) {
        this.editor.putFloat("automatic_latitude", value);
        this.editor.commit();
    }

    public float getAutomaticLatitudeValue() {
        // Both coordinates default to 0, so a location never saved reads as 0, 0.
        return this.sharedPreferences.getFloat("automatic_latitude", 0);
    }

    public void setAutomaticLongitudeValue(float value) {
        this.editor.putFloat("automatic_longitude", value);
        this.editor.commit();
    }

    public float getAutomaticLongitudeValue() {
        return this.sharedPreferences.getFloat("automatic_longitude", 0);
    }

    public void setAthanReminderStateValue(boolean value) {
        this.editor.putBoolean("use_athan_befor_10_minutes", value);
        this.editor.commit();
    }

    public boolean getAthanReminderStateValue() {
        // The reminder flag and the forced sound flag default to false, while the adhan flag
        // defaults to true.
        return this.sharedPreferences.getBoolean("use_athan_befor_10_minutes", false);
    }

    public void setAthanStateValue(boolean value) {
        this.editor.putBoolean("use_athan", value);
        this.editor.commit();
    }

    public boolean getAthanStateValue() {
        return this.sharedPreferences.getBoolean("use_athan", true);
    }

    public void setAthanSoundStateValue(boolean value) {
        this.editor.putBoolean("use_athan_sound_force", value);
        this.editor.commit();
    }

    public boolean getAthanSoundStateValue() {
        return this.sharedPreferences.getBoolean("use_athan_sound_force", false);
    }

    public void setMethodBannerAds(int value) {
        Debug.e(TAG, "BannerAds: " + value);
        this.editor.putInt("banner_ads_type", value);
        this.editor.commit();
    }

    public int getMethodBannerAds() {
        // Banner and interstitial ad modes both default to 1 until a value is stored.
        return this.sharedPreferences.getInt("banner_ads_type", 1);
    }

    public void setMethodInterAds(int value) {
        Debug.e(TAG, "InterAds: " + value);
        this.editor.putInt("inter_ads_type", value);
        this.editor.commit();
    }

    public int getMethodInterAds() {
        return this.sharedPreferences.getInt("inter_ads_type", 1);
    }


}
