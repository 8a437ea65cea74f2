// Stand-in for Play services' com.google.android.gms.location.places.Place: a picked place (see
// ui.PlacePicker).
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {
    LatLng getLatLng();
}
