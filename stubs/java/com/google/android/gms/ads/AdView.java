// Stand-in for AdMob's com.google.android.gms.ads.AdView (an ad service, not rebuilt here): a
// banner view, usable from XML, on which no ad is ever served, so it stays empty (no size with
// wrap_content) and the app goes on as when no ad is available.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No ad is served: the banner stays empty. */
    public void loadAd(AdRequest request) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
