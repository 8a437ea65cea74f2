// Stand-in for AdMob's com.google.android.gms.ads.FullScreenContentCallback (see
// interstitial.InterstitialAd; as no ad is ever loaded, it is never called).
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
