/*
 * The static strings hold ad unit ids shared by the whole process, and they stay null until
 * assigned. Each showBannerAds call builds a new standard-size AdView for the given unit, adds it
 * to the layout and requests an ad. Calling it twice on the same layout adds two banners.
 */
package pritazo.quran_azkar.adhan.utils;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Ad unit ids, filled from Remote Config by the splash screen, and the banner shown at the bottom
 * of the screens.
 */
public class AdsHelper {

    public static String admobPubId, bannerUnitMain, bannerUnitAdkar, bannerUnitAhlam, bannerUnitMonth,
            bannerUnitNames, bannerUnitPrayer, bannerUnitQibla, bannerUnitTasbih, bannerUnitQuran;
    public static String interstitialUnitQibla, interstitialUnitAdkar, interstitialUnitAhlam,
            interstitialUnitAthan, interstitialUnitTasbih, interstitialUnitPrayer, interstitialUnitMonth,
            interstitialUnitNames, interstitialUnitQuran, interstitialUnitMasjid;
    public static String fbPubId, bannerFb, interFb, nativeFb;

    private Activity mActivity;

    public AdsHelper(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * The unit id and size are set before loadAd, which AdView requires.
     */
    public void showBannerAds(RelativeLayout layout, String unitId) {
        AdView adView = new AdView(mActivity);
        adView.setAdUnitId(unitId);
        adView.setAdSize(AdSize.BANNER);
        layout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
