// Stand-in for Google Mobile Ads' AdSize, a service not rebuilt here.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();
}
