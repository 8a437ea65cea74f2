// Stand-in for Play services' com.google.android.gms.location.FusedLocationProviderApi
// (LocationServices.FusedLocationApi). The fused provider runs in the Google Play services app,
// which is not here, so updates are handed on to android.location.LocationManager's GPS provider
// (on a test: Robolectric's ShadowLocationManager, fed with simulateLocation).
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public final class FusedLocationProviderApi {
    private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<>();

    FusedLocationProviderApi() {
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        android.location.LocationListener gps = listeners.get(listener);
        if (gps == null) {
            gps = listener::onLocationChanged;
            listeners.put(listener, gps);
        }
        ((LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE))
                .requestLocationUpdates(LocationManager.GPS_PROVIDER, request.interval, 0, gps, Looper.getMainLooper());
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener gps = listeners.remove(listener);
        if (gps != null) {
            ((LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(gps);
        }
    }
}
