// Stand-in for Google Maps' com.google.android.gms.maps.model.LatLngBounds: a latitude/longitude
// box from southwest to northeast (its longitudes may cross the 180th meridian).
package com.google.android.gms.maps.model;

/**
 * Unlike the real class, nothing rejects a northeast latitude below the southwest one, and there
 * is no equals.
 */
public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public boolean contains(LatLng point) {
        if (point.latitude < southwest.latitude || point.latitude > northeast.latitude) {
            return false;
        }
        double w = southwest.longitude, e = northeast.longitude, lng = point.longitude;
        return w <= e ? lng >= w && lng <= e : lng >= w || lng <= e;
    }

    /** Grows a box around every point included. */
    public static final class Builder {
        private double south = Double.POSITIVE_INFINITY, north = Double.NEGATIVE_INFINITY;
        private double west = Double.POSITIVE_INFINITY, east = Double.NEGATIVE_INFINITY;

        public Builder include(LatLng point) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            west = Math.min(west, point.longitude);
            east = Math.max(east, point.longitude);
            return this;
        }

        public LatLngBounds build() {
            if (south > north) {
                throw new IllegalStateException("no included points");
            }
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }
    }
}
