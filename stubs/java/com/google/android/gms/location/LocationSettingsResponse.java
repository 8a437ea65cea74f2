// Stand-in for Play services' com.google.android.gms.location.LocationSettingsResponse: what a
// successful SettingsClient.checkLocationSettings gives.
package com.google.android.gms.location;

public final class LocationSettingsResponse {
    LocationSettingsResponse() {
    }
}
