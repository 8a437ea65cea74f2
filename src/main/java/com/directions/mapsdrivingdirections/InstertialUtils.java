package com.directions.mapsdrivingdirections;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import c1.e_2;
import c1.i_2;
import c1.j_2;
import c1.l_2;

import h1.c_2;

import l1.a_2;
import l1.b_2;

public class InstertialUtils {
    private static InstertialUtils shareInstance;
    private final String INSTERTITIAL_AD_UNIT = "ca-app-pub-0000000000000000/0000000000";
    private SharedPreferences sharedPreferences;

    private a_2 mInterstitialAd; //instrestial ad
    private Context context;
    private AdCloseListener adCloseListener;
    public static byte isLoad = 0;

    public InstertialUtils() {
    }

    /**
     * Creates the single shared instance lazily on first call.
     */
    public static InstertialUtils getShareInstance() {
        if (shareInstance == null) {
            shareInstance = new InstertialUtils();
        }
        return shareInstance;
    }

    /**
     * On success the loaded ad is kept and callbacks are attached. A failure leaves no ad, so the
     * next show request starts a fresh load.
     */
    private void loadInterstitialAds(final Context context) {
        a_2.a(context,
                INSTERTITIAL_AD_UNIT,
                new e_2.a_2().c(),
                new b_2() {
                    @Override
                    public void onAdLoaded(a_2 interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.b(new i_2() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                if (adCloseListener != null) {
                                    adCloseListener.onAdClosed();
                                }
                                // Starts loading the next ad after dismissal, using the context
                                // captured when this load began.
                                loadInterstitialAds(context);

                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(c1.a_2 adError) {
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Drops the reference once shown, so the same ad cannot be shown
                                // twice.
                                mInterstitialAd = null; //clear instersial prepare next time
                            }
                        });
                    }


                    @Override
                    public void onAdFailedToLoad(j_2 loadAdError) {
                        mInterstitialAd = null; //clear instersial prepare next time
                    }
                });
    }

    /**
     * Sets up the ads SDK, opens the private preferences file and starts the first load.
     */
    public void init(Context context) {
        l_2.a(context, new c_2() {
            @Override
            public void onInitializationComplete(h1.b_2 initializationStatus) {

            }
        });
        sharedPreferences = context.getSharedPreferences(CompassConfig.MY_FILE_DATA, Context.MODE_PRIVATE);
        loadInterstitialAds(context);
    }

    public interface AdCloseListener {
        void onAdClosed();
    }

    /**
     * If an ad is ready, the listener fires when the ad is dismissed. Otherwise a load starts and
     * the listener fires at once, so the caller is never held waiting for an ad.
     */
    public void showInsterstitialAd(AdCloseListener listener, Context ctx) {
        if (mInterstitialAd != null) {
            this.adCloseListener = listener;
            this.context = ctx;
            // ctx must be an Activity here, or the cast throws ClassCastException.
            mInterstitialAd.d((Activity) ctx);

        } else {
            loadInterstitialAds(ctx);
            this.adCloseListener = listener;
            if (listener != null) {
                listener.onAdClosed();
            }
        }
    }
}
