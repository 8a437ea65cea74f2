// Stand-in for AdMob's legacy com.google.android.gms.ads.InterstitialAd (an ad service, not
// rebuilt here). No ad is ever served: each loadAd reports AdRequest.ERROR_CODE_NO_FILL to the
// listener's onAdFailedToLoad through the main looper, isLoaded() stays false and show() shows
// nothing, so the app goes on as when no ad is available.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    private String adUnitId;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    /** No ad is loaded, so there is nothing to show. */
    public void show() {
    }

    @Override
    public String toString() {
        return "InterstitialAd(" + adUnitId + ", no ad)";
    }
}
