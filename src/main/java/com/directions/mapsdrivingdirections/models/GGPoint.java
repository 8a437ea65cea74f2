/*
 * Mutable map point holding latitude, longitude and optional info, image and id text; its position
 * can be set from raw numbers or from a Maps LatLng.
 */
package com.directions.mapsdrivingdirections.models;

import com.google.android.gms.maps.model.LatLng;

public class GGPoint {
    private double lat;
    private double lng;
    private String info;
    private String image;
    private String id;

    public GGPoint() {

    }

    /**
     * Sets info and image to empty strings, whereas the no-argument constructor leaves them null.
     */
    public GGPoint(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
        this.info = "";
        this.image = "";
    }

    /**
     * No method in this class assigns id, so it is null for objects built here.
     */
    public String getID() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getInfo() {
        return info;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setPosition(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public void setPosition(LatLng latlng) {
        this.lat = latlng.latitude;
        this.lng = latlng.longitude;
    }
}
