// Stand-in for AdMob's com.google.android.gms.ads.AdRequest: a request for an ad, which is never
// served here (see AdView, InterstitialAd).
package com.google.android.gms.ads;

public final class AdRequest {
    /** The legacy error code given to AdListener.onAdFailedToLoad: no ad to show. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
