/*
 * A mutable bean for one nearby-search result: name, vicinity, a place ID string and coordinates,
 * each set on its own. NearPlace extends it with distance and time.
 */
package com.directions.mapsdrivingdirections.models;

import java.io.Serializable;

/**
 * A place from a nearby search. Serializable so a list of places can go into a Bundle.
 */
public class Place implements Serializable {
    private String name;
    private String vicinity;
    /**
     * This is kept as an opaque string that nothing here parses.
     */
    private String placeID;
    private double latitude;
    /**
     * Callers read this field through getLongtitude and write it through setLongtitude, spelled as
     * the field is.
     */
    private double longtitude;

    public Place() {
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongtitude() {
        return longtitude;
    }

    public String getName() {
        return name;
    }

    public String getPlaceID() {
        return placeID;
    }

    public String getVicinity() {
        return vicinity;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongtitude(double longtitude) {
        this.longtitude = longtitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlaceID(String placeID) {
        this.placeID = placeID;
    }

    public void setVicinity(String vicinity) {
        this.vicinity = vicinity;
    }
}
