/*
 * Shows a splash screen while startup work runs, then opens MainActivity. A background task
 * constructs a LocationHelper; if that throws SQLiteException, an error toast is shown and the
 * activity finishes without going on. Otherwise Remote Config is set up with in-app defaults and
 * fetched, and on a successful fetch the ad unit identifiers are copied into static fields of
 * AdsHelper for other screens to read. Whether the fetch succeeds or fails, endSplash posts a
 * delayed message whose handler starts MainActivity and finishes this activity.
 */
package pritazo.quran_azkar.adhan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import pritazo.quran_azkar.adhan.R;
import pritazo.quran_azkar.adhan.utils.AdsHelper;
import pritazo.quran_azkar.adhan.utils.Debug;
import pritazo.quran_azkar.adhan.utils.LocaleHelper;
import pritazo.quran_azkar.adhan.utils.helper.LocationHelper;

public class SplashActivity extends Activity {

    //         Remote Config keys

    private static final String admob_app_id = "admob_app_id" ;
    /**
     * Remote Config keys; further keys are passed to getString as literal strings below.
     */
    private static final String admob_banner_id = "admob_banner_id" ;
    private static final String admob_interstitial_id = "admob_interstitial_id" ;
    private static final String fb_app_id = "fb_app_id" ;
    private static final String fb_banner_id = "fb_banner_id" ;
    private static final String fb_interstitial_id = "fb_interstitial_id" ;
    private static final String fb_native_id = "fb_native_id" ;
    private static final String INTERSTITIAL_ENABLED = "interstitialEnabled";
    /**
     * Assigned in initializeFBRemoteConfig, which must run before fetchInterstitialConfig uses it.
     */
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    /**
     * The message.what value that splashHandler reacts to.
     */
    private static final int stop_splash = 0;
    /**
     * Delay in milliseconds after the fetch callback before MainActivity opens, e.g. 2000 keeps
     * the splash visible for about two more seconds.
     */
    private static long splash_time = 2000;
    private Activity mActivity = SplashActivity.this;


    @Override
    protected void attachBaseContext(Context newBase) {
        // The Context returned by LocaleHelper.onAttach becomes this activity's base, as in the
        // other screens.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Builds LocationHelper off the main thread; the rest of startup is chained from
        // onPostExecute.
        new TaskEndSplash().execute();
    }

    private void openMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        // finish() takes the splash off the back stack, so pressing back in MainActivity does not
        // return here.
        finish();
    }

    public void endSplash() {
        Message message = new Message();
        message.what = stop_splash;
        splashHandler.sendMessageDelayed(message, splash_time);
    }

    /**
     * Created in a field initializer while the activity is constructed on the main thread, so it
     * binds to the main looper and handleMessage runs on the UI thread.
     */
    private final Handler splashHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case stop_splash:
                    openMainActivity();
            }
            super.handleMessage(msg);
        }
    };


    public class TaskEndSplash extends AsyncTask<String, String, String> {
        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs on the main
         * thread after doInBackground returns.
         */
        Boolean isError = false;

        @Override
        protected String doInBackground(String... params) {
            try {
                // The instance is not kept; only whether construction throws SQLiteException
                // matters here.
                new LocationHelper(mActivity);

            } catch (SQLiteException e) {
                isError = true;
            }

            return null;
        }

        @Override
        protected void onPostExecute(String msg) {
            // On error startup stops here: finish() closes the splash without opening
            // MainActivity.
            if (isError) {
                Toast.makeText(mActivity, getString(R.string.message_error_unknown), Toast.LENGTH_LONG).show();
                finish();
            } else {
                 initializeFBRemoteConfig();     //initialize Remote Config
            }

            super.onPostExecute(msg);
        }
    }
    private void initializeFBRemoteConfig(){
        // Get Remote Config instance.
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(0)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        // set in-app defaults
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        fetchInterstitialConfig();
    }
    private void fetchInterstitialConfig() {
        Debug.e("SplashScreen","fetchInterstitialConfig");
        // Not tied to the activity's lifecycle: a fetch that completes while the app is in the
        // background still ends the splash.
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        // On failure none of the AdsHelper fields are assigned here, so they keep
                        // the values they already held; endSplash still runs below.
                        if (task.isSuccessful())  {
                            // updated is only logged; the fields are copied whether or not new
                            // values were activated.
                            boolean updated = task.getResult();
                            Debug.e("SplashScreen", "Config params updated: " + updated);
                                // get Admob ad ids from config
                                AdsHelper.admobPubId = mFirebaseRemoteConfig.getString(admob_app_id);
                                AdsHelper.bannerUnitMain = mFirebaseRemoteConfig.getString(admob_banner_id);
                                AdsHelper.bannerUnitAdkar = mFirebaseRemoteConfig.getString("bannerUnitAdkar");
                                AdsHelper.bannerUnitAhlam = mFirebaseRemoteConfig.getString("bannerUnitAhlam");
                                AdsHelper.bannerUnitMonth = mFirebaseRemoteConfig.getString("bannerUnitMonth");
                                AdsHelper.bannerUnitNames = mFirebaseRemoteConfig.getString("bannerUnitNames");
                                AdsHelper.bannerUnitPrayer = mFirebaseRemoteConfig.getString("bannerUnitPrayer");
                                AdsHelper.bannerUnitQibla = mFirebaseRemoteConfig.getString("bannerUnitQibla");
                                AdsHelper.bannerUnitTasbih = mFirebaseRemoteConfig.getString("bannerUnitTasbih");
                                AdsHelper.bannerUnitQuran = mFirebaseRemoteConfig.getString("bannerUnitQuran");

                                AdsHelper.interstitialUnitQibla = mFirebaseRemoteConfig.getString("interstitialUnitQibla");
                                AdsHelper.interstitialUnitAdkar = mFirebaseRemoteConfig.getString("interstitialUnitAdkar");
                                AdsHelper.interstitialUnitAhlam = mFirebaseRemoteConfig.getString("interstitialUnitAhlam");
                                AdsHelper.interstitialUnitAthan = mFirebaseRemoteConfig.getString("interstitialUnitAthan");
                                AdsHelper.interstitialUnitTasbih = mFirebaseRemoteConfig.getString("interstitialUnitTasbih");
                                AdsHelper.interstitialUnitPrayer = mFirebaseRemoteConfig.getString("interstitialUnitPrayer");
                                AdsHelper.interstitialUnitMonth = mFirebaseRemoteConfig.getString("interstitialUnitMonth");
                                AdsHelper.interstitialUnitNames = mFirebaseRemoteConfig.getString("interstitialUnitNames");
                                AdsHelper.interstitialUnitQuran = mFirebaseRemoteConfig.getString("interstitialUnitQuran");
                                AdsHelper.interstitialUnitMasjid = mFirebaseRemoteConfig.getString("interstitialUnitMasjid");

                                // get Facebook ad ids from config
                                AdsHelper.fbPubId = mFirebaseRemoteConfig.getString(fb_app_id);
                                AdsHelper.bannerFb = mFirebaseRemoteConfig.getString(fb_banner_id);
                                AdsHelper.interFb = mFirebaseRemoteConfig.getString(fb_interstitial_id);
                                AdsHelper.nativeFb = mFirebaseRemoteConfig.getString(fb_native_id);

                            // Logs the number of config entries and the value of each id key
                            // through Debug.e.
                            Debug.e("SplashScreen", "fetchInterstitialConfig: " + mFirebaseRemoteConfig.getAll().size());
                            Debug.e("SplashScreen", "fetchInterstitialConfig: " + mFirebaseRemoteConfig.getString(admob_app_id));
                            Debug.e("SplashScreen", "fetchInterstitialConfig: " + mFirebaseRemoteConfig.getString(admob_banner_id));
                            Debug.e("SplashScreen", "fetchInterstitialConfig: " + mFirebaseRemoteConfig.getString(admob_interstitial_id));
                            Debug.e("SplashScreen", "fetchInterstitialConfig: " + mFirebaseRemoteConfig.getString(fb_app_id));
                            Debug.e("SplashScreen", "fetchInterstitialConfig: " + mFirebaseRemoteConfig.getString(fb_banner_id));
                            Debug.e("SplashScreen", "fetchInterstitialConfig: " + mFirebaseRemoteConfig.getString(fb_interstitial_id));
                            Debug.e("SplashScreen", "fetchInterstitialConfig: " + mFirebaseRemoteConfig.getString(fb_native_id));


                        }
                        // Called outside the success check, so the splash ends after a failed
                        // fetch as well as a successful one.
                        endSplash();
                    }
                });
    }
}
