// Stand-in for Google Maps' com.google.android.gms.maps.CameraUpdate: a camera move made by
// CameraUpdateFactory, given to GoogleMap.moveCamera/animateCamera; it works out the new camera
// position from the map's current one (and its size, for newLatLngBounds).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

import java.util.function.Function;

public final class CameraUpdate {
    final Function<GoogleMap, CameraPosition> move;

    CameraUpdate(Function<GoogleMap, CameraPosition> move) {
        this.move = move;
    }
}
