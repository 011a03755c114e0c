/*
 * Shows the day's prayer times for the stored location and keeps them current. A background thread
 * wakes once a second and posts work to the UI thread, which recomputes today's and tomorrow's
 * times through PrayerTimeHelper, writes them as two-digit hours and minutes, shows the time
 * elapsed or remaining for each, and highlights the row that comes next. The same tick rebuilds
 * the text that the share button sends. Each alert button shows a stored mode from
 * PreferencesHelper and cycles it through off, sound and vibration. onCreate must call initViews
 * first, because the alert switches and the posted runnable rely on the views and drawables it
 * sets, and onDestroy interrupts the thread.
 */
package pritazo.quran_azkar.adhan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTimeFieldType;

import pritazo.quran_azkar.adhan.R;
import pritazo.quran_azkar.adhan.utils.AdsHelper;
import pritazo.quran_azkar.adhan.utils.AppConstants;
import pritazo.quran_azkar.adhan.utils.LocaleHelper;
import pritazo.quran_azkar.adhan.utils.PrayerTimeHelper;
import pritazo.quran_azkar.adhan.utils.PreferencesHelper;

/**
 * Keeps view references, formatters and the last computed times in fields. Every write to the time
 * fields and to sharePrayerMessage happens inside the runnable posted to the UI thread, and the
 * click listeners also run on that thread, so the tick and the share button never touch these
 * fields at the same moment.
 */
public class DayActivity extends AppCompatActivity {

    static {
        // Runs once, when the class loads and before any instance exists. The AppCompat switch it
        // sets applies to the whole process, so vector drawable resources can be inflated through
        // AppCompat by this activity and by any activity created later.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * This is the same object as DayActivity.this. The constructor assigns it, and onCreate passes
     * it to AdsHelper.
     */
    private Activity mActivity;
    private PreferencesHelper preferenceHelper;

    private TextView hourChorouqTextView;
    private TextView hourFajrTextView;
    private TextView hourDohrTextView;
    private TextView hourAsrTextView;
    private TextView hourMaghribTextView;
    private TextView hourIshaTextView;
    private TextView hourFajrTomorrowTextView;

    private TextView minuteFajrTextView;
    private TextView minuteChorouqTextView;
    private TextView minuteDohrTextView;
    private TextView minuteAsrTextView;
    private TextView minuteMaghribTextView;
    private TextView minuteIshaTextView;
    private TextView minuteFajrTomorrowTextView;

    private TextView restFajrTextView;
    private TextView restChorouqTextView;
    private TextView restDohrTextView;
    private TextView restAsrTextView;
    private TextView restMaghribTextView;
    private TextView restIshaTextView;
    private TextView restFajrTomorrowTextView;

    private TextView dayInfoTextview;
    private TextView toolbarTitleTextView;
    private TextView titleFajrTomorrowTextView;

    private RelativeLayout fajrLayout;
    private RelativeLayout chorouqLayout;
    private RelativeLayout dohrLayout;
    private RelativeLayout asrLayout;
    private RelativeLayout maghribLayout;
    private RelativeLayout ishaLayout;
    private RelativeLayout fajrTomorrowLayout;

    private ImageButton alarmFajrImageButton;
    private ImageButton alarmChorouqImageButton;
    private ImageButton alarmDohrImageButton;
    private ImageButton alarmAsrImageButton;
    private ImageButton alarmMaghribImageButton;
    private ImageButton alarmIshaImageButton;
    private ImageButton shareImageButton;

    private Drawable shareDrawable;
    private Drawable notificationOnDrawable;
    private Drawable notificationOffDrawable;
    private Drawable vibrationDrawable;

    private DecimalFormat decimalFormat;
    private NumberFormat numberFormat;
    private SimpleDateFormat completeDateSimpleDateFormat;
    private SimpleDateFormat daySimpleDateFormat;

    /**
     * Both helpers are replaced on every tick and are read only within that tick. They are kept as
     * fields rather than locals, but nothing outside the runnable reads them.
     */
    private PrayerTimeHelper todayPrayerTimeHelper;
    private PrayerTimeHelper tomorrowPrayerTimeHelper;

    /**
     * Each of these is a count of minutes since midnight, as hour * 60 + minute. tomorrowFajrTime
     * adds a full day of 1440 minutes, so it always sorts after any time of the current day.
     */
    private int tomorrowFajrTime;
    private int fajrTime;
    private int chorouqTime;
    private int dohrTime;
    private int asrTime;
    private int maghribTime;
    private int ishaTime;

    /**
     * Set once in onCreate and passed to both PrayerTimeHelper chains on every tick.
     */
    private double offset;
    /**
     * Started at the end of onCreate and interrupted in onDestroy. Nothing else uses it.
     */
    private Thread thread;
    /**
     * Rebuilt on every tick and read by the share button. Until the first posted runnable has run
     * it is still null, and that null is what the share intent would carry.
     */
    private String sharePrayerMessage;

    /**
     * Hour and minute pairs copied out of the helpers on each tick. Chorouq and Dohr may then be
     * shifted by the method 7 adjustment, so these fields, not the helper, hold the values that
     * are shown and shared.
     */
    private int hourFajr;
    private int minuteFajr;
    private int hourChorouq;
    private int minuteChorouq;
    private int hourDohr;
    private int minuteDohr;
    private int hourAsr;
    private int minuteAsr;
    private int hourMaghrib;
    private int minuteMaghrib;
    private int hourIsha;
    private int minuteIsha;
    private int hourFajrTomorrow;
    private int minuteFajrTomorrow;

    /**
     * Stores a reference to this activity in mActivity for use once onCreate runs.
     */
    public DayActivity() {
        mActivity = this;
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is passed through LocaleHelper.onAttach before it is attached. Strings
        // read later through getString come from whatever context that call returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_day);

        // Must come before the alert switches below. Those switches set drawables that initViews
        // creates through initDrawables, on buttons that initViews looks up.
        initViews();

        preferenceHelper = new PreferencesHelper(this);
        // The zone offset in hours, half hours kept: 19800000 ms gives 5.5. It is read once here,
        // not on each tick.
        offset = TimeZone.getDefault().getOffset(new Date().getTime()) / 1000.0 / 60 / 60;

        // The title ends with the stored city in upper case when the city is not the empty string.
        // Otherwise it ends with the latitude and longitude joined by a slash, for example
        // "33.5/-7.6".
        toolbarTitleTextView.setText(getString(R.string.times) + " " + getString(R.string.in) + " " + (!preferenceHelper.getAutomaticCityValue().equals("") ? preferenceHelper.getAutomaticCityValue().toUpperCase() : preferenceHelper.getAutomaticLatitudeValue() + "/" + preferenceHelper.getAutomaticLongitudeValue()));

        // Dates in the info line and in the share message are always formatted with the "ar"
        // language and "Ma" region, whatever the device locale. The weekday used for tomorrow's
        // Fajr title follows the default locale instead.
        completeDateSimpleDateFormat = new SimpleDateFormat("E dd MMMM yyyy", new Locale("ar", "Ma"));
        daySimpleDateFormat = new SimpleDateFormat("E", Locale.getDefault());
        // The US instance gives ASCII digits on any device, and the cast relies on getInstance
        // returning a DecimalFormat. The pattern "00" pads to at least two digits: 5 becomes "05",
        // 12 stays "12" and 130 stays "130".
        numberFormat = NumberFormat.getInstance(Locale.US);
        decimalFormat = (DecimalFormat) numberFormat;
        decimalFormat.applyPattern("00");

        // Places a banner ad into the adsBanner view, using the unit constant bannerUnitPrayer.
        new AdsHelper(mActivity).showBannerAds(findViewById(R.id.adsBanner), AdsHelper.bannerUnitPrayer);

        // Any other stored alert value leaves the button with the icon from the layout. The same
        // mapping is repeated for each prayer below and in initListener.
        switch (preferenceHelper.getNotificationFajrValue()) {
            case AppConstants.alarmOff:
                alarmFajrImageButton.setImageDrawable(notificationOffDrawable);
                break;
            case AppConstants.alarmSound:
                alarmFajrImageButton.setImageDrawable(notificationOnDrawable);
                break;
            case AppConstants.alarmVibration:
                alarmFajrImageButton.setImageDrawable(vibrationDrawable);
                break;
        }

        switch (preferenceHelper.getNotificationChorouqValue()) {
            case AppConstants.alarmOff:
                alarmChorouqImageButton.setImageDrawable(notificationOffDrawable);
                break;
            case AppConstants.alarmSound:
                alarmChorouqImageButton.setImageDrawable(notificationOnDrawable);
                break;
            case AppConstants.alarmVibration:
                alarmChorouqImageButton.setImageDrawable(vibrationDrawable);
                break;
        }

        switch (preferenceHelper.getNotificationDohrValue()) {
            case AppConstants.alarmOff:
                alarmDohrImageButton.setImageDrawable(notificationOffDrawable);
                break;
            case AppConstants.alarmSound:
                alarmDohrImageButton.setImageDrawable(notificationOnDrawable);
                break;
            case AppConstants.alarmVibration:
                alarmDohrImageButton.setImageDrawable(vibrationDrawable);
                break;
        }

        switch (preferenceHelper.getNotificationAsrValue()) {
            case AppConstants.alarmOff:
                alarmAsrImageButton.setImageDrawable(notificationOffDrawable);
                break;
            case AppConstants.alarmSound:
                alarmAsrImageButton.setImageDrawable(notificationOnDrawable);
                break;
            case AppConstants.alarmVibration:
                alarmAsrImageButton.setImageDrawable(vibrationDrawable);
                break;
        }

        switch (preferenceHelper.getNotificationMaghribValue()) {
            case AppConstants.alarmOff:
                alarmMaghribImageButton.setImageDrawable(notificationOffDrawable);
                break;
            case AppConstants.alarmSound:
                alarmMaghribImageButton.setImageDrawable(notificationOnDrawable);
                break;
            case AppConstants.alarmVibration:
                alarmMaghribImageButton.setImageDrawable(vibrationDrawable);
                break;
        }

        switch (preferenceHelper.getNotificationIshaValue()) {
            case AppConstants.alarmOff:
                alarmIshaImageButton.setImageDrawable(notificationOffDrawable);
                break;
            case AppConstants.alarmSound:
                alarmIshaImageButton.setImageDrawable(notificationOnDrawable);
                break;
            case AppConstants.alarmVibration:
                alarmIshaImageButton.setImageDrawable(vibrationDrawable);
                break;
        }

        // Ticks once a second: it reads the clock on this thread and does all view work in
        // runOnUiThread. The loop stops when onDestroy interrupts the thread. An interrupt during
        // sleep lands in the catch and ends the thread.
        thread = new Thread() {

            @Override
            public void run() {
                try {
                    while (!isInterrupted()) {
                        // A fresh Calendar is taken on every pass, so the date rolls over at
                        // midnight without a restart. The +1 turns the zero-based Calendar.MONTH
                        // into 1 to 12: January comes back as 0 and becomes 1.
                        final Calendar todayCalendar = Calendar.getInstance();
                        int year = todayCalendar.get(Calendar.YEAR);
                        int month = todayCalendar.get(Calendar.MONTH) + 1;
                        int day = todayCalendar.get(Calendar.DATE);
                        int hour = todayCalendar.get(Calendar.HOUR_OF_DAY);
                        int minute = todayCalendar.get(Calendar.MINUTE);
                        final Calendar tomorrowCalendar = Calendar.getInstance();
                        // Adding a day through Calendar handles month and year ends. December 31
                        // gives January 1 of the next year, and February 28 in a leap year gives
                        // February 29.
                        tomorrowCalendar.add(Calendar.DAY_OF_YEAR, 1);
                        int yearTomorrow = tomorrowCalendar.get(Calendar.YEAR);
                        int monthTomorrow = 1 + tomorrowCalendar.get(Calendar.MONTH);
                        int dayTomorrow = tomorrowCalendar.get(Calendar.DATE);
                        // Minutes since midnight, from 0 to 1439. For example, 13:45 gives 13 * 60
                        // + 45 = 825. Seconds are dropped, so the countdowns change only once per
                        // minute even though the tick runs every second.
                        final int nowTime = ((hour * 60) + minute);
                        // Everything below touches views and fields, so it runs on the UI thread.
                        // It captures the values this pass computed (the dates and nowTime), and
                        // each pass posts its own runnable.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dayInfoTextview.setText(completeDateSimpleDateFormat.format(todayCalendar.getTime()));

                                // When the weekday text for tomorrow is any of the strings "1" to
                                // "7", the title is the plain next-Fajr label. Otherwise the
                                // Fajr-tomorrow label is shown followed by that weekday text.
                                if (daySimpleDateFormat.format(tomorrowCalendar.getTime()).equals("1") || daySimpleDateFormat.format(tomorrowCalendar.getTime()).equals("2") || daySimpleDateFormat.format(tomorrowCalendar.getTime()).equals("3") || daySimpleDateFormat.format(tomorrowCalendar.getTime()).equals("4") || daySimpleDateFormat.format(tomorrowCalendar.getTime()).equals("5") || daySimpleDateFormat.format(tomorrowCalendar.getTime()).equals("6") || daySimpleDateFormat.format(tomorrowCalendar.getTime()).equals("7")) {
                                    titleFajrTomorrowTextView.setText(getString(R.string.next_fajr));
                                } else {
                                    titleFajrTomorrowTextView.setText(getString(R.string.fajr_tomorrow) + " " + daySimpleDateFormat.format(tomorrowCalendar.getTime()));
                                }

                                // Location and method are read from preferences on every tick, not
                                // cached. setDate takes the 1-based month computed above.
                                todayPrayerTimeHelper = PrayerTimeHelper
                                        .getInstance()
                                        .setDate(year, month, day)
                                        .setLocation(preferenceHelper.getAutomaticLatitudeValue(), preferenceHelper.getAutomaticLongitudeValue())
                                        .setOffset(offset)
                                        .setMethod(preferenceHelper.getMethodPrayerValue())
                                        .setTimeFormat(0)
                                        .calculatePrayerTimes();

                                // All of today's values are copied into fields before the next
                                // chain sets tomorrow's date. Keep that order: both helpers come
                                // from getInstance(), and the second chain reconfigures what it
                                // returns.
                                hourFajr = todayPrayerTimeHelper.getFajrTime().get(DateTimeFieldType.hourOfDay());
                                minuteFajr = todayPrayerTimeHelper.getFajrTime().get(DateTimeFieldType.minuteOfHour());
                                hourChorouq = todayPrayerTimeHelper.getChorouqTime().get(DateTimeFieldType.hourOfDay());
                                minuteChorouq = todayPrayerTimeHelper.getChorouqTime().get(DateTimeFieldType.minuteOfHour());
                                hourDohr = todayPrayerTimeHelper.getDohrTime().get(DateTimeFieldType.hourOfDay());
                                minuteDohr = todayPrayerTimeHelper.getDohrTime().get(DateTimeFieldType.minuteOfHour());
                                hourAsr = todayPrayerTimeHelper.getAsrTime().get(DateTimeFieldType.hourOfDay());
                                minuteAsr = todayPrayerTimeHelper.getAsrTime().get(DateTimeFieldType.minuteOfHour());
                                hourMaghrib = todayPrayerTimeHelper.getMaghribTime().get(DateTimeFieldType.hourOfDay());
                                minuteMaghrib = todayPrayerTimeHelper.getMaghribTime().get(DateTimeFieldType.minuteOfHour());
                                hourIsha = todayPrayerTimeHelper.getIshaTime().get(DateTimeFieldType.hourOfDay());
                                minuteIsha = todayPrayerTimeHelper.getIshaTime().get(DateTimeFieldType.minuteOfHour());

                                tomorrowPrayerTimeHelper = PrayerTimeHelper
                                        .getInstance()
                                        .setDate(yearTomorrow, monthTomorrow, dayTomorrow)
                                        .setLocation(preferenceHelper.getAutomaticLatitudeValue(), preferenceHelper.getAutomaticLongitudeValue())
                                        .setOffset(offset)
                                        .setMethod(preferenceHelper.getMethodPrayerValue())
                                        .setTimeFormat(0)
                                        .calculatePrayerTimes();


                                // Only Fajr is taken from tomorrow's calculation. The method 7
                                // shifts below leave it unchanged.
                                hourFajrTomorrow = tomorrowPrayerTimeHelper.getFajrTime().get(DateTimeFieldType.hourOfDay());
                                minuteFajrTomorrow = tomorrowPrayerTimeHelper.getFajrTime().get(DateTimeFieldType.minuteOfHour());

                                // For method value 7, Chorouq is moved 3 minutes earlier and Dohr
                                // 5 minutes later, borrowing or carrying an hour. Chorouq at 06:01
                                // gives minute -2, which becomes 05:58. Dohr at 12:57 gives minute
                                // 62, which becomes 13:02. These shifts come before the share text
                                // and the minute totals, so both use the shifted times.
                                if (preferenceHelper.getMethodPrayerValue() == 7) {
                                    minuteChorouq = minuteChorouq - 3;
                                    if (minuteChorouq < 0) {
                                        hourChorouq--;
                                        minuteChorouq = minuteChorouq + 60;
                                    }

                                    minuteDohr = minuteDohr + 5;
                                    if (minuteDohr > 59) {
                                        hourDohr++;
                                        minuteDohr = minuteDohr - 60;
                                    }
                                }

                                // The share_day string receives two arguments: the Arabic-locale
                                // date and the raw stored city, which is not upper-cased here.
                                // Each following line reads "name : HH:MM" with two-digit parts,
                                // for example "Asr : 16:05".
                                sharePrayerMessage = String.format(getString(R.string.share_day), completeDateSimpleDateFormat.format(todayCalendar.getTime()), preferenceHelper.getAutomaticCityValue())
                                        + "\n\n" + getString(R.string.fajr) + " : " + decimalFormat.format(hourFajr) + ":" + decimalFormat.format(minuteFajr)
                                        + "\n" + getString(R.string.chorouq) + " : " + decimalFormat.format(hourChorouq) + ":" + decimalFormat.format(minuteChorouq)
                                        + "\n" + getString(R.string.dohr) + " : " + decimalFormat.format(hourDohr) + ":" + decimalFormat.format(minuteDohr)
                                        + "\n" + getString(R.string.asr) + " : " + decimalFormat.format(hourAsr) + ":" + decimalFormat.format(minuteAsr)
                                        + "\n" + getString(R.string.maghrib) + " : " + decimalFormat.format(hourMaghrib) + ":" + decimalFormat.format(minuteMaghrib)
                                        + "\n" + getString(R.string.isha) + " : " + decimalFormat.format(hourIsha) + ":" + decimalFormat.format(minuteIsha);

                                // Converts each time to minutes since midnight so that it can be
                                // compared with nowTime. For example, Asr at 16:20 gives 980.
                                fajrTime = ((hourFajr * 60) + minuteFajr);
                                chorouqTime = ((hourChorouq * 60) + minuteChorouq);
                                dohrTime = ((hourDohr * 60) + minuteDohr);
                                asrTime = ((hourAsr * 60) + minuteAsr);
                                maghribTime = ((hourMaghrib * 60) + minuteMaghrib);
                                ishaTime = ((hourIsha * 60) + minuteIsha);
                                // Fajr tomorrow at 05:10 gives (5 + 24) * 60 + 10 = 1750. Any
                                // nowTime is at most 1439, so the countdown to it never goes
                                // negative.
                                tomorrowFajrTime = (((hourFajrTomorrow + 24) * 60) + minuteFajrTomorrow);

                                // The highlights are cleared on every tick before the checks below
                                // set one again. Five rows lose their background, while Chorouq
                                // and Fajr-tomorrow fall back to the inactive drawable. With the
                                // times in day order, only the first row whose time is at or after
                                // nowTime ends up with bg_prayer_actif.
                                fajrLayout.setBackgroundResource(0);
                                dohrLayout.setBackgroundResource(0);
                                asrLayout.setBackgroundResource(0);
                                ishaLayout.setBackgroundResource(0);
                                maghribLayout.setBackgroundResource(0);
                                fajrTomorrowLayout.setBackgroundResource(R.drawable.bg_prayer_inactif);
                                chorouqLayout.setBackgroundResource(R.drawable.bg_prayer_inactif);

                                // Each block shows "+ HH:MM" since a time that has passed, in the
                                // pass colour, or "- HH:MM" until it, in the rest colour. When
                                // nowTime equals the prayer time, this takes the else branch and
                                // shows "- 00:00". For example, at 825 with Fajr at 330, the text
                                // is "+ 08:15".
                                if (nowTime > fajrTime) {
                                    int restTime = nowTime - fajrTime;
                                    restFajrTextView.setText(String.format("+ %s:%s", decimalFormat.format(restTime / 60), decimalFormat.format(restTime % 60)));
                                    restFajrTextView.setTextColor(ContextCompat.getColor(DayActivity.this, R.color.prayer_timepass_color));
                                    // Once Fajr has passed, Chorouq is the next row, so it is
                                    // highlighted until its own minute has come.
                                    if (nowTime <= chorouqTime)
                                        chorouqLayout.setBackgroundResource(R.drawable.bg_prayer_actif);
                                } else {
                                    // Fajr is still ahead, so it is the next row. For example, at
                                    // 300 (05:00) with Fajr at 330, the text is "- 00:30".
                                    int restTime = fajrTime - nowTime;
                                    restFajrTextView.setText(String.format("- %s:%s", decimalFormat.format(restTime / 60), decimalFormat.format(restTime % 60)));
                                    restFajrTextView.setTextColor(ContextCompat.getColor(DayActivity.this, R.color.prayer_timerest_color));

                                    if (fajrTime >= nowTime)
                                        fajrLayout.setBackgroundResource(R.drawable.bg_prayer_actif);
                                }

                                // After Chorouq, the highlight moves to Dohr until Dohr's minute
                                // arrives. Each block sets the highlight of the following row,
                                // never its own.
                                if (nowTime > chorouqTime) {
                                    int restTime = nowTime - chorouqTime;
                                    restChorouqTextView.setText(String.format("+ %s:%s", decimalFormat.format(restTime / 60), decimalFormat.format(restTime % 60)));
                                    restChorouqTextView.setTextColor(ContextCompat.getColor(DayActivity.this, R.color.prayer_timepass_color));
                                    if (nowTime <= dohrTime)
                                        dohrLayout.setBackgroundResource(R.drawable.bg_prayer_actif);
                                } else {
                                    int restTime = chorouqTime - nowTime;
                                    restChorouqTextView.setText(String.format("- %s:%s", decimalFormat.format(restTime / 60), decimalFormat.format(restTime % 60)));
                                    restChorouqTextView.setTextColor(ContextCompat.getColor(DayActivity.this, R.color.prayer_timerest_color));
                                }

                                // The blocks below handle Isha before Maghrib and Asr. The order
                                // does not matter, because each block writes only its own text and
                                // a different row's background.
                                if (nowTime > dohrTime) {
                                    int restTime = nowTime - dohrTime;
                                    restDohrTextView.setText(String.format("+ %s:%s", decimalFormat.format(restTime / 60), decimalFormat.format(restTime % 60)));
                                    restDohrTextView.setTextColor(ContextCompat.getColor(DayActivity.this, R.color.prayer_timepass_color));
                                    if (nowTime <= asrTime)
                                        asrLayout.setBackgroundResource(R.drawable.bg_prayer_actif);
                                } else {
                                    int restTime = dohrTime - nowTime;
                                    restDohrTextView.setText(String.format("- %s:%s", decimalFormat.format(restTime / 60), decimalFormat.format(restTime % 60)));
                                    restDohrTextView.setTextColor(ContextCompat.getColor(DayActivity.this, R.color.prayer_timerest_color));
                                }

                                // nowTime is at most 1439, so the check below always passes once
                                // Isha is over, and the Fajr-tomorrow row is highlighted until
                                // midnight.
                                if (nowTime > ishaTime) {
                                    int restTime = nowTime - ishaTime;
                                    restIshaTextView.setText(String.format("+ %s:%s", decimalFormat.format(restTime / 60), decimalFormat.format(restTime % 60)));
                                    restIshaTextView.setTextColor(ContextCompat.getColor(DayActivity.this, R.color.prayer_timepass_color));
                                    if (nowTime < 1440)
                                        fajrTomorrowLayout.setBackgroundResource(R.drawable.bg_prayer_actif);
                                } else {
                                    int restTime = ishaTime - nowTime;
                                    restIshaTextView.setText(String.format("- %s:%s", decimalFormat.format(restTime / 60), decimalFormat.format(restTime % 60)));
                                    restIshaTextView.setTextColor(ContextCompat.getColor(DayActivity.this, R.color.prayer_timerest_color));
                                }

                                // After Maghrib, Isha is highlighted up to and including its own
                                // minute.
                                if (nowTime > maghribTime) {
                                    int restTime = nowTime - maghribTime;
                                    restMaghribTextView.setText(String.format("+ %s:%s", decimalFormat.format(restTime / 60), decimalFormat.format(restTime % 60)));
                                    restMaghribTextView.setTextColor(ContextCompat.getColor(DayActivity.this, R.color.prayer_timepass_color));
                                    if (nowTime <= ishaTime)
                                        ishaLayout.setBackgroundResource(R.drawable.bg_prayer_actif);
                                } else {
                                    int restTime = maghribTime - nowTime;
                                    restMaghribTextView.setText(String.format("- %s:%s", decimalFormat.format(restTime / 60), decimalFormat.format(restTime % 60)));
                                    restMaghribTextView.setTextColor(ContextCompat.getColor(DayActivity.this, R.color.prayer_timerest_color));
                                }

                                // After Asr, Maghrib is highlighted up to and including its own
                                // minute.
                                if (nowTime > asrTime) {
                                    int restTime = nowTime - asrTime;
                                    restAsrTextView.setText(String.format("+ %s:%s", decimalFormat.format(restTime / 60), decimalFormat.format(restTime % 60)));
                                    restAsrTextView.setTextColor(ContextCompat.getColor(DayActivity.this, R.color.prayer_timepass_color));
                                    if (nowTime <= maghribTime)
                                        maghribLayout.setBackgroundResource(R.drawable.bg_prayer_actif);
                                } else {
                                    int restTime = asrTime - nowTime;
                                    restAsrTextView.setText(String.format("- %s:%s", decimalFormat.format(restTime / 60), decimalFormat.format(restTime % 60)));
                                    restAsrTextView.setTextColor(ContextCompat.getColor(DayActivity.this, R.color.prayer_timerest_color));
                                }

                                // Because tomorrowFajrTime is at least 1440, this branch runs on
                                // every tick. For example, at 23:00 (1380) with Fajr at 05:10
                                // (1750), the remaining 370 minutes show as "- 06:10".
                                if (nowTime <= tomorrowFajrTime) {
                                    int restTime = tomorrowFajrTime - nowTime;
                                    restFajrTomorrowTextView.setText(String.format("- %s:%s", decimalFormat.format(restTime / 60), decimalFormat.format(restTime % 60)));
                                    restFajrTomorrowTextView.setTextColor(ContextCompat.getColor(DayActivity.this, R.color.prayer_timerest_color));
                                }

                                // Hours are written alone, and minutes with a leading colon, so a
                                // time of 5:07 shows as "05" and ":07". The values written are the
                                // shifted ones when method 7 applies.
                                hourFajrTomorrowTextView.setText(decimalFormat.format(hourFajrTomorrow));
                                minuteFajrTomorrowTextView.setText(String.format(":%s", decimalFormat.format(minuteFajrTomorrow)));
                                hourFajrTextView.setText(decimalFormat.format(hourFajr));
                                minuteFajrTextView.setText(String.format(":%s", decimalFormat.format(minuteFajr)));
                                hourChorouqTextView.setText(decimalFormat.format(hourChorouq));
                                minuteChorouqTextView.setText(String.format(":%s", decimalFormat.format(minuteChorouq)));
                                hourDohrTextView.setText(decimalFormat.format(hourDohr));
                                minuteDohrTextView.setText(String.format(":%s", decimalFormat.format(minuteDohr)));
                                hourAsrTextView.setText(decimalFormat.format(hourAsr));
                                minuteAsrTextView.setText(String.format(":%s", decimalFormat.format(minuteAsr)));
                                hourMaghribTextView.setText(decimalFormat.format(hourMaghrib));
                                minuteMaghribTextView.setText(String.format(":%s", decimalFormat.format(minuteMaghrib)));
                                hourIshaTextView.setText(decimalFormat.format(hourIsha));
                                minuteIshaTextView.setText(String.format(":%s", decimalFormat.format(minuteIsha)));
                            }
                        });
                        // Sleeps after posting, so the posted runnable may still be running on the
                        // UI thread while this thread waits. The interval is one second no matter
                        // how long that work takes.
                        Thread.sleep(1000);
                    }
                } catch (InterruptedException ignored) {

                }
            }
        };
        thread.start();
    }

    @Override
    protected void onDestroy() {
        // The thread is started in onCreate, so it is not null here. The interrupt either wakes
        // the sleep or is seen at the next loop check.
        thread.interrupt();
        super.onDestroy();
    }

    /**
     * Must run after setContentView, because every lookup reads the activity_day layout.
     * initDrawables must come after shareImageButton is found, since it sets that button's image.
     * initListener must come after all the buttons are found.
     */
    private void initViews() {
        Toolbar mToolbar = findViewById(R.id.toolbar);
        toolbarTitleTextView = findViewById(R.id.tv_toolbar_title);

        setSupportActionBar(mToolbar);
        // setSupportActionBar was called on the line before, so getSupportActionBar returns the
        // toolbar's action bar here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's up arrow behaves like the system back action.
                onBackPressed();
            }
        });
        shareImageButton = findViewById(R.id.ib_day_share);
        dayInfoTextview = findViewById(R.id.tv_day_info);
        hourFajrTextView = findViewById(R.id.tv_day_hour_fajr);
        hourChorouqTextView = findViewById(R.id.tv_day_hour_chorouq);
        hourDohrTextView = findViewById(R.id.tv_day_hour_dohr);
        hourAsrTextView = findViewById(R.id.tv_day_hour_asr);
        hourMaghribTextView = findViewById(R.id.tv_day_hour_maghrib);
        hourIshaTextView = findViewById(R.id.tv_day_hour_isha);
        hourFajrTomorrowTextView = findViewById(R.id.tv_day_hour_fajr_tomorrow);

        minuteFajrTextView = findViewById(R.id.tv_day_minute_fajr);
        minuteChorouqTextView = findViewById(R.id.tv_day_minute_chorouq);
        minuteDohrTextView = findViewById(R.id.tv_day_minute_dohr);
        minuteAsrTextView = findViewById(R.id.tv_day_minute_asr);
        minuteMaghribTextView = findViewById(R.id.tv_day_minute_maghrib);
        minuteIshaTextView = findViewById(R.id.tv_day_minute_isha);
        minuteFajrTomorrowTextView = findViewById(R.id.tv_day_minute_fajr_tomorrow);
        restFajrTextView = findViewById(R.id.tv_day_timerest_fajr);
        restChorouqTextView = findViewById(R.id.tv_day_timerest_chorouq);
        restDohrTextView = findViewById(R.id.tv_day_timerest_dohr);
        restAsrTextView = findViewById(R.id.tv_day_timerest_asr);
        restMaghribTextView = findViewById(R.id.tv_day_timerest_maghrib);
        restIshaTextView = findViewById(R.id.tv_day_timerest_isha);
        restFajrTomorrowTextView = findViewById(R.id.tv_day_timerest_fajr_tomorrow);
        titleFajrTomorrowTextView = findViewById(R.id.tv_day_title_fajr_tomorrow);
        fajrLayout = findViewById(R.id.contenair_fajr);
        chorouqLayout = findViewById(R.id.contenair_chorouq);
        dohrLayout = findViewById(R.id.contenair_dohr);
        asrLayout = findViewById(R.id.contenair_asr);
        maghribLayout = findViewById(R.id.contenair_maghrib);
        ishaLayout = findViewById(R.id.contenair_isha);
        fajrTomorrowLayout = findViewById(R.id.contenair_fajr_tomorrow);

        alarmFajrImageButton = findViewById(R.id.ib_day_alarm_fajr);
        alarmChorouqImageButton = findViewById(R.id.ib_day_alarm_chorouq);
        alarmDohrImageButton = findViewById(R.id.ib_day_alarm_dohr);
        alarmAsrImageButton = findViewById(R.id.ib_day_alarm_asr);
        alarmMaghribImageButton = findViewById(R.id.ib_day_alarm_maghrib);
        alarmIshaImageButton = findViewById(R.id.ib_day_alarm_isha);

        initDrawables();
        initListener();
    }

    /**
     * Wires the share button and the six alert buttons. Each alert click reads the stored mode,
     * saves the next mode and then shows its icon: off goes to sound, sound goes to vibration, and
     * vibration goes back to off. A stored value outside these three leaves both the preference
     * and the icon as they were.
     */
    private void initListener() {
        shareImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends sharePrayerMessage as plain text through the system chooser. The text is
                // whatever the most recent tick built.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, sharePrayerMessage);
                startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_prayer_times)));
            }
        });

        alarmFajrImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (preferenceHelper.getNotificationFajrValue()) {
                    case AppConstants.alarmOff:
                        preferenceHelper.setNotificationFajrValue(AppConstants.alarmSound);
                        alarmFajrImageButton.setImageDrawable(notificationOnDrawable);
                        break;
                    case AppConstants.alarmSound:
                        preferenceHelper.setNotificationFajrValue(AppConstants.alarmVibration);
                        alarmFajrImageButton.setImageDrawable(vibrationDrawable);
                        break;
                    case AppConstants.alarmVibration:
                        preferenceHelper.setNotificationFajrValue(AppConstants.alarmOff);
                        alarmFajrImageButton.setImageDrawable(notificationOffDrawable);
                        break;
                }
            }
        });

        alarmChorouqImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (preferenceHelper.getNotificationChorouqValue()) {
                    case AppConstants.alarmOff:
                        preferenceHelper.setNotificationChorouqValue(AppConstants.alarmSound);
                        alarmChorouqImageButton.setImageDrawable(notificationOnDrawable);
                        break;
                    case AppConstants.alarmSound:
                        preferenceHelper.setNotificationChorouqValue(AppConstants.alarmVibration);
                        alarmChorouqImageButton.setImageDrawable(vibrationDrawable);
                        break;
                    case AppConstants.alarmVibration:
                        preferenceHelper.setNotificationChorouqValue(AppConstants.alarmOff);
                        alarmChorouqImageButton.setImageDrawable(notificationOffDrawable);
                        break;
                }
            }
        });

        alarmDohrImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (preferenceHelper.getNotificationDohrValue()) {
                    case AppConstants.alarmOff:
                        preferenceHelper.setNotificationDohrValue(AppConstants.alarmSound);
                        alarmDohrImageButton.setImageDrawable(notificationOnDrawable);
                        break;
                    case AppConstants.alarmSound:
                        preferenceHelper.setNotificationDohrValue(AppConstants.alarmVibration);
                        alarmDohrImageButton.setImageDrawable(vibrationDrawable);
                        break;
                    case AppConstants.alarmVibration:
                        preferenceHelper.setNotificationDohrValue(AppConstants.alarmOff);
                        alarmDohrImageButton.setImageDrawable(notificationOffDrawable);
                        break;
                }
            }
        });

        alarmAsrImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (preferenceHelper.getNotificationAsrValue()) {
                    case AppConstants.alarmOff:
                        preferenceHelper.setNotificationAsrValue(AppConstants.alarmSound);
                        alarmAsrImageButton.setImageDrawable(notificationOnDrawable);
                        break;
                    case AppConstants.alarmSound:
                        preferenceHelper.setNotificationAsrValue(AppConstants.alarmVibration);
                        alarmAsrImageButton.setImageDrawable(vibrationDrawable);
                        break;
                    case AppConstants.alarmVibration:
                        preferenceHelper.setNotificationAsrValue(AppConstants.alarmOff);
                        alarmAsrImageButton.setImageDrawable(notificationOffDrawable);
                        break;
                }
            }
        });

        alarmMaghribImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (preferenceHelper.getNotificationMaghribValue()) {
                    case AppConstants.alarmOff:
                        preferenceHelper.setNotificationMaghribValue(AppConstants.alarmSound);
                        alarmMaghribImageButton.setImageDrawable(notificationOnDrawable);
                        break;
                    case AppConstants.alarmSound:
                        preferenceHelper.setNotificationMaghribValue(AppConstants.alarmVibration);
                        alarmMaghribImageButton.setImageDrawable(vibrationDrawable);
                        break;
                    case AppConstants.alarmVibration:
                        preferenceHelper.setNotificationMaghribValue(AppConstants.alarmOff);
                        alarmMaghribImageButton.setImageDrawable(notificationOffDrawable);
                        break;
                }
            }
        });

        alarmIshaImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (preferenceHelper.getNotificationIshaValue()) {
                    case AppConstants.alarmOff:
                        preferenceHelper.setNotificationIshaValue(AppConstants.alarmSound);
                        alarmIshaImageButton.setImageDrawable(notificationOnDrawable);
                        break;
                    case AppConstants.alarmSound:
                        preferenceHelper.setNotificationIshaValue(AppConstants.alarmVibration);
                        alarmIshaImageButton.setImageDrawable(vibrationDrawable);
                        break;
                    case AppConstants.alarmVibration:
                        preferenceHelper.setNotificationIshaValue(AppConstants.alarmOff);
                        alarmIshaImageButton.setImageDrawable(notificationOffDrawable);
                        break;
                }
            }
        });
    }

    /**
     * Each vector is wrapped with DrawableCompat before setTint, so the tint takes effect through
     * the compat path on older platform versions too. On, off and vibration get their own colours.
     * The share icon is wrapped but not tinted, and it is the only icon set here. The alert icons
     * are applied later by onCreate and the listeners.
     */
    private void initDrawables() {
        vibrationDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_vibration_black_24dp, null);
        notificationOnDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_notifications_active_black_24dp, null);
        notificationOffDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_notifications_off_black_24dp, null);
        notificationOffDrawable = DrawableCompat.wrap(notificationOffDrawable);
        notificationOnDrawable = DrawableCompat.wrap(notificationOnDrawable);
        vibrationDrawable = DrawableCompat.wrap(vibrationDrawable);
        DrawableCompat.setTint(notificationOnDrawable, ContextCompat.getColor(this, R.color.day_alarm_on));
        DrawableCompat.setTint(notificationOffDrawable, ContextCompat.getColor(this, R.color.day_alarm_off));
        DrawableCompat.setTint(vibrationDrawable, ContextCompat.getColor(this, R.color.day_alarm_vibrate));

        shareDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_share_black_24dp, null);
        shareDrawable = DrawableCompat.wrap(shareDrawable);
        shareImageButton.setImageDrawable(shareDrawable);
    }
}
