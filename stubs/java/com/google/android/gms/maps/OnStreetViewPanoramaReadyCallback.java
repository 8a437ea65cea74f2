// Stand-in for Google Maps' com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback (see
// StreetViewPanoramaFragment).
package com.google.android.gms.maps;

public interface OnStreetViewPanoramaReadyCallback {
    void onStreetViewPanoramaReady(StreetViewPanorama panorama);
}
