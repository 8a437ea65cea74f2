// Stand-in for Google Maps' com.google.android.gms.maps.UiSettings: the map's control and gesture
// switches. Only taps are emulated, so most are kept as set; the my-location button shows while
// both it and the my-location layer are on.
package com.google.android.gms.maps;

/**
 * Unlike the real UiSettings, whose switches change the map's controls and gestures, every setter
 * here but the my-location one only stores a flag, which toString reports.
 */
public final class UiSettings {
    private final GoogleMap map;
    boolean myLocationButtonEnabled = true;
    private boolean compass = true, mapToolbar = true, zoomControls = true;
    private boolean rotateGestures = true, scrollGestures = true, tiltGestures = true, zoomGestures = true;

    UiSettings(GoogleMap map) {
        this.map = map;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        rotateGestures = scrollGestures = tiltGestures = zoomGestures = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbar = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
        map.showMyLocationButton();
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGestures = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
    }

    @Override
    public String toString() {
        return "UiSettings{compass=" + compass + ", mapToolbar=" + mapToolbar + ", myLocationButton=" + myLocationButtonEnabled
                + ", zoomControls=" + zoomControls + ", rotate=" + rotateGestures + ", scroll=" + scrollGestures
                + ", tilt=" + tiltGestures + ", zoom=" + zoomGestures + "}";
    }
}
