// Stand-in for Google Maps' com.google.android.gms.maps.model.Marker: a marker on a GoogleMap.
// It keeps its own state; its map (the hook given by GoogleMap.addMarker) is told when it is
// removed ("remove"), moved ("move"), or its info window is to be shown ("show") or hidden
// ("hide").
package com.google.android.gms.maps.model;

import java.util.function.BiConsumer;

public final class Marker {
    private final BiConsumer<Marker, String> map;
    private LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;
    private float anchorU, anchorV;
    private final boolean draggable;
    private final float zIndex;
    private Object tag;

    public Marker(MarkerOptions options, BiConsumer<Marker, String> map) {
        this.map = map;
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        icon = options.icon;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
        draggable = options.draggable;
        zIndex = options.zIndex;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        map.accept(this, "move");
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void setAnchor(float u, float v) {
        anchorU = u;
        anchorV = v;
    }

    public void showInfoWindow() {
        map.accept(this, "show");
    }

    public void hideInfoWindow() {
        map.accept(this, "hide");
    }

    public void remove() {
        map.accept(this, "remove");
    }

    @Override
    public String toString() {
        return "Marker{" + title + " at " + position + ", snippet=" + snippet + ", icon=" + icon + ", anchor=(" + anchorU + ","
                + anchorV + "), draggable=" + draggable + ", zIndex=" + zIndex + ", tag=" + tag + "}";
    }
}
