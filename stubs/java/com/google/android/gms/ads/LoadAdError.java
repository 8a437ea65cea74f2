// Stand-in for AdMob's com.google.android.gms.ads.LoadAdError: why an ad failed to load (here
// always: no fill, see interstitial.InterstitialAd).
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
