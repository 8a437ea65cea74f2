// Stand-in for Google Maps' com.google.android.gms.maps.model.Polyline: a line on a GoogleMap,
// kept in its map's list of polylines until removed.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Nothing draws the line, and removing it only drops it from the list its map keeps.
 */
public final class Polyline {
    private final List<Polyline> map;
    private List<LatLng> points;
    private final int color;
    private final float width;
    private final boolean geodesic;

    public Polyline(PolylineOptions options, List<Polyline> map) {
        this.map = map;
        points = new ArrayList<>(options.points);
        color = options.color;
        width = options.width;
        geodesic = options.geodesic;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    public void remove() {
        map.remove(this);
    }

    @Override
    public String toString() {
        return "Polyline{" + points.size() + " points, color=#" + Integer.toHexString(color) + ", width=" + width + ", geodesic=" + geodesic + "}";
    }
}
