/*
 * Lets the user preview the adhan sounds and save one as the alarm sound. onCreate builds Athan
 * entries from two parallel string arrays, flags the entry at the saved index as played, and
 * passes them to AthanAdapter together with this activity as its AthanInterface, through which
 * playAdhan previews an asset mp3. One MediaPlayer field is shared by the preview, by the
 * phone-state listener that pauses and resumes it around calls, and by onDestroy, which releases
 * it and unregisters the listener. Apply saves the first flagged entry and returns RESULT_OK.
 */
package pritazo.quran_azkar.adhan.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import pritazo.quran_azkar.adhan.R;
import pritazo.quran_azkar.adhan.adapter.AthanAdapter;
import pritazo.quran_azkar.adhan.model.Athan;
import pritazo.quran_azkar.adhan.utils.AppConstants;
import pritazo.quran_azkar.adhan.utils.LocaleHelper;
import pritazo.quran_azkar.adhan.utils.PreferencesHelper;

public class AdhanListActivity extends AppCompatActivity implements AthanAdapter.AthanInterface {

    private PreferencesHelper preferencesHelper;
    private Button applyButton;
    private ListView adhanListView;
    /**
     * Created up front so that stopAdhan, the call listener and onDestroy always have a player to
     * query, even before any preview; playAdhan swaps in a fresh instance each time.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private ArrayList<Athan> athanArrayList = new ArrayList<>();
    private AthanAdapter athanAdapter;
    /**
     * Kept in a field so onDestroy can unregister this same instance with LISTEN_NONE.
     */
    private PhoneStateListener phoneStateListener;
    /** Set while a call holds a preview paused, so the end of the call starts it again. */
    private boolean isPausedByCall = false;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which is why the title is removed before the layout is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        preferencesHelper = new PreferencesHelper(getApplicationContext());
        setContentView(R.layout.activity_adhan_list_dialog);


        applyButton = findViewById(R.id.btn_apply_adhan);
        adhanListView = findViewById(R.id.list_view_adhan);


        // on Apply Click listener
        applyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                applyAthan();

            }
        });

        // Pause the preview while a phone call is active

        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // The flag is set only when something was actually playing, so IDLE resumes only a
                // preview that a call interrupted. Example: preview playing, phone rings, so it
                // pauses and the flag is set; answering (OFFHOOK) finds nothing playing and
                // changes nothing; hanging up (IDLE) starts it again and clears the flag.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        isPausedByCall = true;
                    }
                } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                    if (isPausedByCall) {
                        mediaPlayer.start();
                        isPausedByCall = false;
                    }
                } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    //A call is dialing, active or on hold
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        isPausedByCall = true;
                    }
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // With no telephony service the listener is never registered, and previews simply keep
        // playing through calls.
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        getAdhanTitle();
    }


    /**
     * Saves the first entry whose played flag is set, storing its value as the sound and its id
     * (its list position) as the selected index, then stops the preview and closes with RESULT_OK.
     * If no entry is flagged, nothing is saved and the screen stays open.
     */
    private void applyAthan() {

        for (Athan athan : athanArrayList) {
            if(athan.isPlayed()) {
                preferencesHelper.setAthanSoundValue(athan.getValue());
                preferencesHelper.setSelectedAlarmAthanIndex(athan.getId());
                stopAdhan();
                setResult(RESULT_OK, new Intent());
                finish();
                break;
            }
        }

    }

    private void showAdhanTitle() {

        athanAdapter = new AthanAdapter(this, athanArrayList, AdhanListActivity.this);
        adhanListView.setAdapter(athanAdapter);

    }

    private void getAdhanTitle() {

        // The arrays are read in parallel, so entry i gets title i and value i, and athan_pist
        // needs at least as many items as athan_title.
        String[] athanTitle = getResources().getStringArray(R.array.athan_title);
        String[] athanPist = getResources().getStringArray(R.array.athan_pist);
        // Example: a saved index of 2 flags the third entry, so pressing Apply without choosing
        // again saves that same sound.
        int previousAlarmPosition = preferencesHelper.getSelectedAlarmAthanIndex();
        for (int index = 0; index < athanTitle.length; index++)
        {
            Athan athan = new Athan();

            athan.setId(index);
            athan.setTitle(athanTitle[index]);
            athan.setValue(athanPist[index]);
            if(previousAlarmPosition == index)
            {
                athan.setIsPlayed(true);
            }
            athanArrayList.add(athan);
        }
        showAdhanTitle();



    }


    @Override
    public void playAdhan(String titleAdhan) {
        // Stops any running preview first so only one sound plays at a time, and frees its player.
        stopAdhan();
        // The old player is released rather than reused, and the call flag is cleared so that the
        // end of a call cannot restart this new preview.
        mediaPlayer.release();
        isPausedByCall = false;
        mediaPlayer = new MediaPlayer();
        try {
            // The path is the assets folder constant plus the name plus ".mp3". Any failure while
            // opening or preparing is caught and ignored, so no sound plays.
            AssetFileDescriptor fileDescriptor = getAssets().openFd(AppConstants.adhan_assets_folder + titleAdhan + ".mp3");
            mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            fileDescriptor.close();
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {

        }

        // Refreshes the rows so the list reflects the new preview.
        athanAdapter.notifyDataSetChanged();
    }

    /*************************** Start mediaPlayer Calls ***************************/

    public void stopAdhan() {
        // stop() is only called on a playing player; a paused or never-started one is left as it
        // is.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        athanAdapter.notifyDataSetChanged();

    }

    /*************************** End mediaPlayer Calls ***************************/


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopped before release, then the listener is unregistered so no later call event reaches
        // the released player.
        stopAdhan();
        mediaPlayer.release();
        TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Closes without setting a result, so the caller gets the default RESULT_CANCELED and
        // nothing is saved.
        AdhanListActivity.this.finish();
    }

}
