// Stand-in for Google Maps' com.google.android.gms.maps.model.StreetViewPanoramaLink: a link from
// one panorama to a neighbour. With no imagery here a panorama has none, so only the type is needed.
package com.google.android.gms.maps.model;

public final class StreetViewPanoramaLink {
    private StreetViewPanoramaLink() {
    }
}
