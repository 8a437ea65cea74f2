package com.directions.mapsdrivingdirections.custumwigets;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's current position from LocationManager: the GPS provider's last fix, else the
 * network provider's, or null when neither has one (or location access is not granted).
 */
public class TransformLocationMaps {
    private final LocationManager locationManager;

    public TransformLocationMaps(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Location getLocation() {
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                Location location = locationManager.isProviderEnabled(provider) ? locationManager.getLastKnownLocation(provider) : null;
                if (location != null) {
                    return location;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission or no such provider: no position from it
            }
        }
        return null;
    }
}
