/*
 * Shows the screen for a prayer alarm. It reads the prayer name and index (1 to 6) from the
 * intent, shows a localized message, starts AthanNotificationService with that same message, and
 * then plays the chosen adhan, vibrates or closes, depending on that prayer's alert setting. A
 * medium-rectangle banner ad is added in code and takes the logo's place once it loads. The
 * mediaPlayer field is shared by the playback in onCreate, the stop button and onDestroy; the
 * latter two each stop, release and null it, so whichever runs second sees null.
 */
package pritazo.quran_azkar.adhan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.IOException;

import pritazo.quran_azkar.adhan.R;
import pritazo.quran_azkar.adhan.scheduler.AthanNotificationService;
import pritazo.quran_azkar.adhan.utils.AdsHelper;
import pritazo.quran_azkar.adhan.utils.AppConstants;
import pritazo.quran_azkar.adhan.utils.LocaleHelper;
import pritazo.quran_azkar.adhan.utils.PreferencesHelper;

public class AlarmActivity extends AppCompatActivity {

    public MediaPlayer mediaPlayer;
    private AssetFileDescriptor fileDescriptor;
    ImageView logoImageView;
    private AdView mAdView;
    /**
     * Held so the anonymous listeners below can use this activity as a Context.
     */
    private Activity mActivity = AlarmActivity.this;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);

        logoImageView = findViewById(R.id.iv_logo);

        /********************* Start Add Admob Banner *********************/
        final RelativeLayout relativeLayout = findViewById(R.id.adsBanner);

        // The ad view is built in code and placed in the adsBanner container rather than declared
        // in the layout.
        mAdView = new AdView(mActivity);
        mAdView.setAdUnitId(AdsHelper.bannerUnitAhlam);
        mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);

        relativeLayout.addView(mAdView);
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mAdView.loadAd(adRequest);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                relativeLayout.setVisibility(View.VISIBLE);
                // The ad replaces the logo only after a successful load; if it never loads, the
                // logo stays.
                logoImageView.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }

            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }
        });
        /********************* End Add Admob Banner *********************/

        final AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        TextView tvMessage = findViewById(R.id.tv_message);
        Button btnStopAlarm = findViewById(R.id.btn_stop_alarm);

        final PreferencesHelper mPreferencesHelper = new PreferencesHelper(AlarmActivity.this);
        String prayerName = getIntent().getStringExtra("EXTRA_PRAYER_NAME");
        // The index defaults to 0 when the extra is missing. An index of 0 or a null or empty name
        // skips all alert handling, leaving only the stop button active.
        int prayerNum = getIntent().getIntExtra("EXTRA_PRAYER_INDEX", 0);
        if (prayerName != null && !prayerName.equals("") && prayerNum != 0) {
            // Localized name shown in the message; the raw extra is passed on to the service
            String prayerTitle = "";
            // For an index outside 1 to 6 the title stays empty; no mode is chosen below, so the
            // screen then finishes after the service starts.
            switch (prayerNum) {
                case 1:
                    prayerTitle = getString(R.string.fajr);
                    break;
                case 2:
                    prayerTitle = getString(R.string.chorouq);
                    break;
                case 3:
                    prayerTitle = getString(R.string.dohr);
                    break;
                case 4:
                    prayerTitle = getString(R.string.asr);
                    break;
                case 5:
                    prayerTitle = getString(R.string.maghrib);
                    break;
                case 6:
                    prayerTitle = getString(R.string.isha);
                    break;
            }
            // Both messages are formatted, and the reminder setting picks which one is shown and
            // sent to the service. Example: index 4 with the reminder on shows the
            // before-10-minutes text filled with the Asr string.
            String reminderNotificationAlarm = String.format(getString(R.string.notification_alarm_befor_10_minute), prayerTitle);
            String notificationAlarm = String.format(getString(R.string.notification_alarm), prayerTitle);
            if (mPreferencesHelper.getAthanReminderStateValue()) {
                tvMessage.setText(reminderNotificationAlarm);
            } else {
                tvMessage.setText(notificationAlarm);
            }


            // Each block below tests its own index, so at most one of them can match. A setting
            // that equals neither alarmSound nor alarmVibration leaves both flags false, which
            // leads to finish().
            boolean vibrateMode = false;
            boolean soundMode = false;

            MainActivity.isHauweiPhone = true;

            if (prayerNum == 1 && mPreferencesHelper.getNotificationFajrValue() == AppConstants.alarmSound) {
                vibrateMode = false;
                soundMode = true;
            } else if (prayerNum == 1 && mPreferencesHelper.getNotificationFajrValue() == AppConstants.alarmVibration)

            {
                vibrateMode = true;
                soundMode = false;
            }
            if (prayerNum == 2 && mPreferencesHelper.getNotificationChorouqValue() == AppConstants.alarmSound) {
                vibrateMode = false;
                soundMode = true;
            } else if (prayerNum == 2 && mPreferencesHelper.getNotificationChorouqValue() == AppConstants.alarmVibration)

            {
                vibrateMode = true;
                soundMode = false;
            }
            if (prayerNum == 3 && mPreferencesHelper.getNotificationDohrValue() == AppConstants.alarmSound) {
                vibrateMode = false;
                soundMode = true;
            } else if (prayerNum == 3 && mPreferencesHelper.getNotificationDohrValue() == AppConstants.alarmVibration)

            {
                vibrateMode = true;
                soundMode = false;
            }
            if (prayerNum == 4 && mPreferencesHelper.getNotificationAsrValue() == AppConstants.alarmSound) {
                vibrateMode = false;
                soundMode = true;
            } else if (prayerNum == 4 && mPreferencesHelper.getNotificationAsrValue() == AppConstants.alarmVibration)

            {
                vibrateMode = true;
                soundMode = false;
            }
            if (prayerNum == 5 && mPreferencesHelper.getNotificationMaghribValue() == AppConstants.alarmSound) {
                vibrateMode = false;
                soundMode = true;
            } else if (prayerNum == 5 && mPreferencesHelper.getNotificationMaghribValue() == AppConstants.alarmVibration)

            {
                vibrateMode = true;
                soundMode = false;
            }
            if (prayerNum == 6 && mPreferencesHelper.getNotificationIshaValue() == AppConstants.alarmSound) {
                vibrateMode = false;
                soundMode = true;
            } else if (prayerNum == 6 && mPreferencesHelper.getNotificationIshaValue() == AppConstants.alarmVibration)

            {
                vibrateMode = true;
                soundMode = false;
            }
            // The service is started in every valid case, including the ones that finish just
            // below, so the notification does not depend on sound or vibration.
            Intent notificationServiceIntent = new Intent(AlarmActivity.this, AthanNotificationService.class);
            notificationServiceIntent.putExtra("EXTRA_PRAYER_NAME", prayerName);
            if (mPreferencesHelper.getAthanReminderStateValue())
                notificationServiceIntent.putExtra("EXTRA_CONTENT", reminderNotificationAlarm);
            else
                notificationServiceIntent.putExtra("EXTRA_CONTENT", notificationAlarm);
            notificationServiceIntent.putExtra("EXTRA_PRAYER_INDEX", prayerNum);
            startService(notificationServiceIntent);


            // With the athan sound setting on, the adhan plays whatever the ringer mode. With it
            // off, it plays only in normal ringer mode, vibrates in vibrate mode and does nothing
            // in silent mode.
            if (soundMode) {
                if (mPreferencesHelper.getAthanSoundStateValue()) {
                    try {
                        // A fresh onCreate always finds mediaPlayer null; otherwise stop() and
                        // reset() return the player to the idle state that setDataSource needs.
                        if (mediaPlayer == null)
                            mediaPlayer = new MediaPlayer();
                        else {
                            mediaPlayer.stop();
                            mediaPlayer.reset();
                        }
                        // The saved sound value is resolved as a raw resource name in this
                        // package; getIdentifier returns 0 when no such resource exists.
                        fileDescriptor = getResources().openRawResourceFd(getResources().getIdentifier("raw/" + mPreferencesHelper.getAthanSoundValue(), null, this.getPackageName()));
                        mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                        fileDescriptor.close();
                        // On the music stream the volume follows the media volume rather than the
                        // ringer, and with looping off the adhan plays once.
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mediaPlayer.setLooping(false);
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                    } catch (IOException e) {
                    }
                } else {
                    if (mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                        try {
                            if (mediaPlayer == null)
                                mediaPlayer = new MediaPlayer();
                            else {
                                mediaPlayer.stop();
                                mediaPlayer.reset();
                            }
                            AssetFileDescriptor descriptor = getResources().openRawResourceFd(getResources().getIdentifier("raw/" + mPreferencesHelper.getAthanSoundValue(), null, this.getPackageName()));
                            mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                            descriptor.close();
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            mediaPlayer.setLooping(false);
                            mediaPlayer.prepare();
                            mediaPlayer.start();
                        } catch (IOException e) {
                        }
                    } else if (mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
                        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        // Vibrates for 3000 ms, that is, three seconds.
                        v.vibrate(3000);
                    }
                }
            } else if (vibrateMode) {
                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(3000);
            } else {
                // A prayer whose alert is set to neither sound nor vibration gets no screen; it
                // closes at once.
                finish();
            }


        }
        // Nulling the player after release makes onDestroy skip it; the main screen is opened
        // before this one finishes.
        btnStopAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                startActivity(new Intent(mActivity, MainActivity.class));
                finish();
            }
        });

    }

    /** Leaving the screen by Back, or any other way than the stop button, stops the adhan too. */
    @Override
    protected void onDestroy() {
        // The null check covers vibrate-only alarms and a player already released by the stop
        // button.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }
}
