// Stand-in for Google Maps' com.google.android.gms.maps.model.StreetViewPanoramaLocation: the
// panorama a StreetViewPanorama stands at (position and links to its neighbours).
package com.google.android.gms.maps.model;

public class StreetViewPanoramaLocation {
    public final StreetViewPanoramaLink[] links;
    public final LatLng position;

    public StreetViewPanoramaLocation(StreetViewPanoramaLink[] links, LatLng position) {
        this.links = links;
        this.position = position;
    }
}
