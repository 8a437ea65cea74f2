// Stand-in for Google Maps' com.google.android.gms.maps.StreetViewPanorama. There is no Street
// View imagery here: setPosition puts the panorama at the point asked for (a location with no
// links to neighbours), and the change listener is told of it through the main looper, as the
// real panorama tells of a position once it has loaded.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaLink;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;

public final class StreetViewPanorama {
    private StreetViewPanoramaLocation location;
    private OnStreetViewPanoramaChangeListener listener;

    StreetViewPanorama() {
    }

    public void setPosition(LatLng position) {
        StreetViewPanoramaLocation moved = new StreetViewPanoramaLocation(new StreetViewPanoramaLink[0], position);
        location = moved;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onStreetViewPanoramaChange(moved);
            }
        });
    }

    public StreetViewPanoramaLocation getLocation() {
        return location;
    }

    public void setOnStreetViewPanoramaChangeListener(OnStreetViewPanoramaChangeListener listener) {
        this.listener = listener;
    }

    public interface OnStreetViewPanoramaChangeListener {
        void onStreetViewPanoramaChange(StreetViewPanoramaLocation location);
    }
}
