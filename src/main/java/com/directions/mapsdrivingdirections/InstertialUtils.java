/*
 * Loads and shows one AdMob interstitial through a shared instance. init starts the Mobile Ads
 * SDK, opens the app's private preferences and begins loading. Each loaded ad is kept in
 * mInterstitialAd until it is shown or fails, and dismissal triggers the next load.
 * showInsterstitialAd either shows the held ad or starts a load and lets the caller go on at once,
 * with adCloseListener carrying the caller's continuation into the ad callbacks.
 */
package com.directions.mapsdrivingdirections;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class InstertialUtils {
    private static InstertialUtils shareInstance;
    private final String INSTERTITIAL_AD_UNIT = "ca-app-pub-0000000000000000/0000000000";
    private SharedPreferences sharedPreferences;

    private InterstitialAd mInterstitialAd; //instrestial ad
    private Context context;
    /**
     * Read only when a callback fires, so a later show call replaces the listener that an earlier
     * ad will notify.
     */
    private AdCloseListener adCloseListener;
    public static byte isLoad = 0;

    public InstertialUtils() {
    }

    /**
     * Created on first call; later calls return the same instance, which holds the ad state.
     */
    public static InstertialUtils getShareInstance() {
        if (shareInstance == null) {
            shareInstance = new InstertialUtils();
        }
        return shareInstance;
    }

    /**
     * Each call sends a new request; the context given here is kept by the callbacks and reused
     * for the reload after dismissal.
     */
    private void loadInterstitialAds(final Context context) {
        InterstitialAd.load(context,
                INSTERTITIAL_AD_UNIT,
                new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                if (adCloseListener != null) {
                                    adCloseListener.onAdClosed();
                                }
                                // Reloading right after dismissal keeps an ad ready for the next
                                // show call.
                                loadInterstitialAds(context);

                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // The failed ad is dropped and the caller goes on as when no ad
                                // is ready.
                                mInterstitialAd = null; //clear instersial prepare next time
                                if (adCloseListener != null) {
                                    adCloseListener.onAdClosed();
                                }
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Because the ad is cleared once shown, a second show call before
                                // dismissal starts a load instead of reusing this ad.
                                mInterstitialAd = null; //clear instersial prepare next time
                            }
                        });
                    }


                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // With no ad held, the next show call starts a fresh load.
                        mInterstitialAd = null; //clear instersial prepare next time
                    }
                });
    }

    public void init(Context context) {
        // Completion is ignored; the load in init starts without waiting for it.
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        sharedPreferences = context.getSharedPreferences(CompassConfig.MY_FILE_DATA, Context.MODE_PRIVATE);
        loadInterstitialAds(context);
    }

    public interface AdCloseListener {
        void onAdClosed();
    }

    /**
     * If an ad is ready, the listener fires when the ad is dismissed or fails to show. Otherwise a
     * load starts and the listener fires at once, so the caller is never held waiting for an ad.
     */
    public void showInsterstitialAd(AdCloseListener listener, Context ctx) {
        if (mInterstitialAd != null) {
            this.adCloseListener = listener;
            this.context = ctx;
            // ctx must be an Activity, or the cast throws ClassCastException.
            mInterstitialAd.show((Activity) ctx);

        } else {
            // A load is started before the listener is called, so a later show call may find an ad
            // ready.
            loadInterstitialAds(ctx);
            this.adCloseListener = listener;
            if (listener != null) {
                listener.onAdClosed();
            }
        }
    }
}
