/*
 * Lets the user view and change the prayer-alert settings: the calculation method, the adhan
 * recording, the adhan, sound and reminder switches, and the display language. onCreate binds the
 * views, builds one radio button per recording from parallel resource arrays, and restores each
 * control from PreferencesHelper before attaching listeners, so restoring state fires none of
 * them. Each change is written to PreferencesHelper at once. Changes that affect timing cancel the
 * AlarmReceiver alarm and start it again when the adhan is on. Picking a recording plays it
 * through one MediaPlayer that is reused between picks and released in onDestroy, and picking a
 * different language restarts the app from MainActivity.
 */
package pritazo.quran_azkar.adhan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.yariksoffice.lingver.Lingver;

import java.io.IOException;
import java.util.ArrayList;

import pritazo.quran_azkar.adhan.R;
import pritazo.quran_azkar.adhan.model.AthanMedia;
import pritazo.quran_azkar.adhan.scheduler.AlarmReceiver;
import pritazo.quran_azkar.adhan.utils.LocaleHelper;
import pritazo.quran_azkar.adhan.utils.PreferencesHelper;

public class SettingsActivity extends AppCompatActivity {

    // UI References
    private RelativeLayout languageLayout;
    private TextView languageTextView;
    private RadioGroup typeCalculRadioGroup;
    private RadioGroup athanRadioGroup;
    private SwitchCompat athanSwitchCompat;
    private SwitchCompat athanSoundSwitchCompat;
    private SwitchCompat athanReminderSwitchCompat;

    static {
        // Lets AppCompat inflate vector drawables referenced from resources, such as the compound
        // drawable set on each recording button, on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Points at this activity so anonymous listeners, where this would be the listener itself, can
     * pass the activity as a Context.
     */
    private Activity mActivity = SettingsActivity.this;
    private PreferencesHelper preferenceHelper;
    /**
     * Created on the first preview and reused for later ones; released and set back to null in
     * onDestroy.
     */
    private MediaPlayer mediaPlayer;
    private AlarmReceiver alarmReceiver;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The Context returned by LocaleHelper.onAttach becomes this activity's base, so the
        // strings and arrays read later in this screen are resolved through it.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The toolbar's up arrow behaves like the back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        alarmReceiver = new AlarmReceiver();
        preferenceHelper = new PreferencesHelper(this);

        // usefull function
        initViews();
        // Must run after initViews, which assigns athanRadioGroup, and after preferenceHelper
        // exists, because the saved sound value decides which button starts checked.
        fillAthanRadioButton();
        getLanguageList();

        // set type calcul prayer
        switch (preferenceHelper.getMethodPrayerValue()) {
            // Saved method values 1 to 7 map to the child at index value minus one, e.g. 3 checks
            // the third button; any other value leaves the group with nothing checked.
            case 1:
                typeCalculRadioGroup.check(typeCalculRadioGroup.getChildAt(0).getId());
                break;
            case 2:
                typeCalculRadioGroup.check(typeCalculRadioGroup.getChildAt(1).getId());
                break;
            case 3:
                typeCalculRadioGroup.check(typeCalculRadioGroup.getChildAt(2).getId());
                break;
            case 4:
                typeCalculRadioGroup.check(typeCalculRadioGroup.getChildAt(3).getId());
                break;
            case 5:
                typeCalculRadioGroup.check(typeCalculRadioGroup.getChildAt(4).getId());
                break;
            case 6:
                typeCalculRadioGroup.check(typeCalculRadioGroup.getChildAt(5).getId());
                break;
            case 7:
                typeCalculRadioGroup.check(typeCalculRadioGroup.getChildAt(6).getId());
                break;
        }

        // set athan state correct state from memory
        if (preferenceHelper.getAthanStateValue()) {
            athanSwitchCompat.setChecked(true);
        } else {
            athanSwitchCompat.setChecked(false);
        }

        // set athan sound state correct state from memory
        if (preferenceHelper.getAthanSoundStateValue()) {
            athanSoundSwitchCompat.setChecked(true);
        } else {
            athanSoundSwitchCompat.setChecked(false);
        }
        // set reminder state state correct state from memory
        if (preferenceHelper.getAthanReminderStateValue()) {
            athanReminderSwitchCompat.setChecked(true);
        } else {
            athanReminderSwitchCompat.setChecked(false);
        }

        // click on language button
        languageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLanguageList();
            }
        });


        // Listener on switch enable athan
        // do start or cancel alarm
        athanSwitchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // save state to preference
                preferenceHelper.setAthanStateValue(isChecked);

                // cancel old alarm
                alarmReceiver.cancelAlarm(mActivity);

                // if enable athan, then do start alarm again.
                if (isChecked) {
                    alarmReceiver.startAlarm(mActivity);
                    Toast.makeText(mActivity, getString(R.string.athan_true), Toast.LENGTH_SHORT).show();
                    // enable sound option
                    athanReminderSwitchCompat.setEnabled(true);
                    athanSoundSwitchCompat.setEnabled(true);
                } else {
                    // disable sound option
                    athanReminderSwitchCompat.setEnabled(false);
                    athanSoundSwitchCompat.setEnabled(false);
                    //set unchecket if disable after set checked before
                    athanReminderSwitchCompat.setChecked(false);
                    athanSoundSwitchCompat.setChecked(false);
                    Toast.makeText(mActivity, getString(R.string.athan_false), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Listener on switch enabele before athan ten minute
        athanReminderSwitchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // save state to preference
                preferenceHelper.setAthanReminderStateValue(isChecked);
                // The queued alarm moves to the new time, as for the method buttons.
                if (preferenceHelper.getAthanStateValue()) {
                    alarmReceiver.cancelAlarm(mActivity);
                    alarmReceiver.startAlarm(mActivity);
                }
                // This isEnabled() check silences the toast when the adhan switch unchecks this
                // switch while disabling it.
                if (athanReminderSwitchCompat.isEnabled()) {
                    if (isChecked)
                        Toast.makeText(mActivity, getString(R.string.athan_before_10_minutes_true), Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(mActivity, getString(R.string.athan_before_10_minutes_false), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Listener on switch enable athan sound athan
        athanSoundSwitchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // save state to preference
                preferenceHelper.setAthanSoundStateValue(isChecked);

                // Same guard as the reminder switch: no toast when the adhan switch clears this
                // one. Unlike the reminder, this change leaves the alarm alone.
                if (athanSoundSwitchCompat.isEnabled()) {
                    if (isChecked)
                        Toast.makeText(mActivity, getString(R.string.athan_sound_force_true), Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(mActivity, getString(R.string.athan_sound_force_false), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    //initialiser View
    private void initViews() {
        // Must run before onCreate uses any of these fields.
        languageLayout = findViewById(R.id.contenair_language);
        languageTextView = findViewById(R.id.tv_language);
        typeCalculRadioGroup = findViewById(R.id.rg_typecalcul);
        athanRadioGroup = findViewById(R.id.rg_athan);
        athanSwitchCompat = findViewById(R.id.switch_use_athan);
        athanSoundSwitchCompat = findViewById(R.id.switch_use_athan_sound);
        athanReminderSwitchCompat = findViewById(R.id.switch_use_befor_10_minute);
    }

    // get Language List
    private void getLanguageList() {
        // languageList holds display names and languageValueList holds codes at matching indexes;
        // the name shown is the one whose code equals the saved language, and if no code matches
        // the text view keeps its layout text.
        String[] languageList = getResources().getStringArray(R.array.languageList);
        String[] languageValueList = getResources().getStringArray(R.array.languageValuesList);
        String currentLanguage = new PreferencesHelper(mActivity).getDefaultLanguage();

        for (int i = 0; i < languageValueList.length; i++) {
            if (currentLanguage.equals(languageValueList[i])) {
                languageTextView.setText(languageList[i]);
                break;
            }
        }
    }


    // open language list dialog
    private void openLanguageList() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mActivity);
        dialogBuilder.setTitle(getString(R.string.title_dialog_select_language));

        final String[] languageList = getResources().getStringArray(R.array.languageList);
        final String[] languageValueList = getResources().getStringArray(R.array.languageValuesList);
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                mActivity,
                android.R.layout.select_dialog_singlechoice);
        for (String word : languageList) {
            arrayAdapter.add(word);
        }

        String currentLanguage = new PreferencesHelper(mActivity).getDefaultLanguage();
        // Index 0 is preselected when the saved code is not in the list.
        int defaultSelectedIndex = 0;
        for (int i = 0; i < languageValueList.length; i++) {
            if (currentLanguage.equals(languageValueList[i])) {
                defaultSelectedIndex = i;
                break;
            }
        }

        dialogBuilder.setNegativeButton(getString(R.string.title_btn_cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        // A tap saves and applies the language at once; the dialog offers no confirm button, only
        // cancel.
        dialogBuilder.setSingleChoiceItems(arrayAdapter,
                defaultSelectedIndex,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes both the adapter's display names and languageValueList, so
                        // the two arrays must keep the same length and order.
                        String strName = arrayAdapter.getItem(which);
                        PreferencesHelper preferenceHelper = new PreferencesHelper(mActivity);

                        // save langauge in preferences
                        preferenceHelper.setDefaultLanguage(languageValueList[which]);

                        // change langauge
                        Lingver.getInstance().setLocale(mActivity, languageValueList[which]);

                        // set new langauge name on text view
                        languageTextView.setText(strName);

                        // show confirm message for langauge name
                        String msg = getString(R.string.message_select_language) + strName;
                        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                        dialog.dismiss();

                        // current activity must be close if language change
                        if (!currentLanguage.equals(languageValueList[which])) {
                            final Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                                    Intent.FLAG_ACTIVITY_NEW_TASK);
                            // close current activity and open menu activity again with new langauge
                            startActivity(intent);
                        }
                    }
                });

        dialogBuilder.show();
    }


    // get Athan List Files
    private ArrayList<AthanMedia> getAthanList() {
        // Builds one AthanMedia per entry of athan_pist, with the title at the same index of
        // athan_title. An empty title becomes name_athan_if_null plus the 1-based position, e.g.
        // an empty third title gives that string followed by " 3".
        ArrayList<AthanMedia> athanMediaList = new ArrayList<>();

        // array media file
        String[] athanReferenceList = getResources().getStringArray(R.array.athan_pist);
        String[] athanTitle = getResources().getStringArray(R.array.athan_title);

        for (int i = 0; i < athanReferenceList.length; i++) {
            AthanMedia athanMedia = new AthanMedia();
            athanMedia.setAthanMediaValue(athanReferenceList[i]);
            if ((athanTitle[i] == null) || (athanTitle[i].equals("")))
                athanMedia.setAthanTitle(getString(R.string.name_athan_if_null) + " " + (i + 1));
            else
                athanMedia.setAthanTitle(athanTitle[i]);
            athanMediaList.add(athanMedia);
        }
        return athanMediaList;
    }

    // fill athan List RadioButton
    private void fillAthanRadioButton() {
        // get athan List
        final ArrayList<AthanMedia> athanMediaList = getAthanList();

        // create radioGroup
        RadioButton[] radioButtons = new RadioButton[athanMediaList.size()];
        athanRadioGroup.setOrientation(RadioGroup.VERTICAL);
        RadioGroup.LayoutParams radioButtonParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        radioButtonParams.setMargins(0, 0, 0, 0);
        // Each button's id is its list index, so checkedId in the listener below indexes
        // athanMediaList directly.
        for (int i = 0; i < athanMediaList.size(); i++) {
            radioButtons[i] = new RadioButton(this);
            // An empty StateListDrawable hides the default radio circle; the radio_button drawable
            // at the start edge is shown instead.
            radioButtons[i].setButtonDrawable(new StateListDrawable());
            radioButtons[i].setId(i);
            radioButtons[i].setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.radio_button, 0, 0, 0);
            radioButtons[i].setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.half_dimen));
            radioButtons[i].setText(athanMediaList.get(i).getAthanTitle());
            radioButtons[i].setGravity(Gravity.START);
            radioButtons[i].setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            radioButtons[i].setBackgroundColor(Color.TRANSPARENT);
            radioButtons[i].setGravity(Gravity.CENTER_VERTICAL);
            // The saved sound value is matched ignoring case, and if none matches no button starts
            // checked. This check runs before the listener is attached, so it neither shows a
            // toast nor plays audio.
            if (athanMediaList.get(i).getAthanMediaValue().equalsIgnoreCase(preferenceHelper.getAthanSoundValue())) {
                radioButtons[i].setChecked(true);
            }
            athanRadioGroup.addView(radioButtons[i], radioButtonParams);
        }

        // Runs on each pick: it shows the title, saves the chosen value, then plays it. playAthan
        // reads the value back from preferences, so the save must come before the call.
        athanRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // show Athan title add
                Toast.makeText(mActivity, athanMediaList.get(checkedId).getAthanTitle(), Toast.LENGTH_LONG).show();

                // Save choiced athan sound to preference
                preferenceHelper.setAthanSoundValue(athanMediaList.get(checkedId).getAthanMediaValue());

                playAthan();
            }
        });

    }

    // play serial athan  after selected
    private void playAthan() {
        // Plays the recording whose raw resource name equals the saved sound value.
        try {
            if (mediaPlayer == null) {
                // create MediaPlayer instance with a resource audio
                mediaPlayer = new MediaPlayer();
            } else {
                // stop then reset puts a reused player back into the idle state, which
                // setDataSource requires.
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
            // lock asset file from raw file
            AssetFileDescriptor assetFileDescriptor = this.getResources().openRawResourceFd(getResources()
                    .getIdentifier("raw/" + preferenceHelper.getAthanSoundValue(), null, getPackageName()));
            // set up MediaPlayer data source from AssetFileDescriptor
            mediaPlayer.setDataSource(
                    assetFileDescriptor.getFileDescriptor(),
                    assetFileDescriptor.getStartOffset(),
                    assetFileDescriptor.getLength());
            // inti mediaPlayer
            assetFileDescriptor.close();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setLooping(false);
            // prepare() loads synchronously, so start() can follow straight away.
            mediaPlayer.prepare();
            mediaPlayer.start();

        } catch (IOException e) {
        }
    }

    @Override
    public void onDestroy() {
        // Stops any preview and frees the player when the screen is destroyed; setting it to null
        // means a later call creates a new instance instead of touching the released one.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }

        super.onDestroy();
    }

    /**
     * This method is to select the appropriate calculation method according
     * to the results of the selected button
     * @param view
     */
    public void selectedTypeCalcul(View view) {
        // Each method button's tag holds its method number as text, e.g. tag "3" stores 3, which
        // onCreate maps back to child index 2. The alarm is then cancelled, and it is started
        // again only if the adhan is on, so the new method takes effect.
        RadioButton checkedRadioButton = findViewById(typeCalculRadioGroup.getCheckedRadioButtonId());

        preferenceHelper.setMethodPrayerValue(Integer.parseInt(String.valueOf(checkedRadioButton.getTag())));

        // cancel old alarm
        alarmReceiver.cancelAlarm(this);

        // if enable athan, then do start alarm again.
        if (preferenceHelper.getAthanStateValue()) {
            alarmReceiver.startAlarm(this);
        }
        Toast.makeText(this, checkedRadioButton.getText(), Toast.LENGTH_SHORT).show();
    }
}
