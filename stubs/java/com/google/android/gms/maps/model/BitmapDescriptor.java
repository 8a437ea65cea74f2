// Stand-in for Google Maps' com.google.android.gms.maps.model.BitmapDescriptor: a marker icon,
// kept as what it was made from (a resource id, a Bitmap or a default-marker hue); nothing draws it.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final Object source;

    BitmapDescriptor(Object source) {
        this.source = source;
    }

    @Override
    public String toString() {
        return "BitmapDescriptor(" + source + ")";
    }
}
