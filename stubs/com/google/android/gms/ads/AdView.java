// Stand-in for Google Mobile Ads' AdView, a service not rebuilt here: a plain empty view that
// keeps its unit, size and listener and loads no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** No ad is ever shown, so the banner takes no room. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    /** Asks nothing and loads nothing, so no listener call follows. */
    public void loadAd(AdRequest request) {
    }
}
