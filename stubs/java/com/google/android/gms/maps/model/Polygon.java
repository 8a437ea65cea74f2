// Stand-in for Google Maps' com.google.android.gms.maps.model.Polygon: a closed shape on a
// GoogleMap, kept in its map's list of polygons until removed. Like the real one, getPoints()
// gives the outline closed (the first point again at the end).
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {
    private final List<Polygon> map;
    private List<LatLng> points;
    private final int fillColor;
    private final int strokeColor;
    private final float strokeWidth;
    private final boolean geodesic;

    public Polygon(PolygonOptions options, List<Polygon> map) {
        this.map = map;
        setPoints(options.points);
        fillColor = options.fillColor;
        strokeColor = options.strokeColor;
        strokeWidth = options.strokeWidth;
        geodesic = options.geodesic;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
        if (!this.points.isEmpty() && !this.points.get(0).equals(this.points.get(this.points.size() - 1))) {
            this.points.add(this.points.get(0));
        }
    }

    public void remove() {
        map.remove(this);
    }

    @Override
    public String toString() {
        return "Polygon{" + points.size() + " points, fill=#" + Integer.toHexString(fillColor) + ", stroke=#"
                + Integer.toHexString(strokeColor) + ", strokeWidth=" + strokeWidth + ", geodesic=" + geodesic + "}";
    }
}
