// Stand-in for AdMob's com.google.android.gms.ads.initialization.InitializationStatus (see MobileAds).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
