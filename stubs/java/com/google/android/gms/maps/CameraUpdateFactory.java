// Stand-in for Google Maps' com.google.android.gms.maps.CameraUpdateFactory: the camera moves the
// app makes. The map clamps the zoom to 2..21.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(map -> position);
    }

    public static CameraUpdate newLatLng(LatLng target) {
        return new CameraUpdate(map -> {
            CameraPosition c = map.getCameraPosition();
            return new CameraPosition(target, c.zoom, c.tilt, c.bearing);
        });
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(map -> {
            CameraPosition c = map.getCameraPosition();
            return new CameraPosition(target, zoom, c.tilt, c.bearing);
        });
    }

    /** Centres the box and zooms so that it fits the map view less {@code padding} px on each side; north up, no tilt. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        // A map view that has not been laid out yet is measured from the screen size here (see
        // GoogleMap.width and height). Google Maps instead throws IllegalStateException when this
        // update is applied before the map has a size.
        return new CameraUpdate(map -> {
            double west = Projection.worldX(bounds.southwest.longitude, 1);
            double east = Projection.worldX(bounds.northeast.longitude, 1);
            if (east < west) {
                east += 1;
            }
            double north = Projection.worldY(bounds.northeast.latitude, 1);
            double south = Projection.worldY(bounds.southwest.latitude, 1);
            double zoom = Math.min(Math.log((map.width() - 2 * padding) / (256 * (east - west))),
                    Math.log((map.height() - 2 * padding) / (256 * (south - north)))) / Math.log(2);
            LatLng target = new LatLng(Projection.latitude((north + south) / 2, 1), (west + east) / 2 * 360 - 180);
            return new CameraPosition(target, (float) zoom, 0, 0);
        });
    }

    public static CameraUpdate zoomIn() {
        return zoomBy(1);
    }

    public static CameraUpdate zoomOut() {
        return zoomBy(-1);
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(map -> {
            CameraPosition c = map.getCameraPosition();
            return new CameraPosition(c.target, zoom, c.tilt, c.bearing);
        });
    }

    private static CameraUpdate zoomBy(float amount) {
        return new CameraUpdate(map -> {
            CameraPosition c = map.getCameraPosition();
            return new CameraPosition(c.target, c.zoom + amount, c.tilt, c.bearing);
        });
    }
}
