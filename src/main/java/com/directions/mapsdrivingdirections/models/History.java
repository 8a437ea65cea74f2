/*
 * A bean for one history row that keeps every value as text; code that needs numeric coordinates
 * must parse the latitude and longitude strings itself.
 */
package com.directions.mapsdrivingdirections.models;

/**
 * One row of the search history (DatabaseAdapter); every column is kept as text.
 */
public class History {
    /**
     * id and time have setters but no getters, so only name, latitude and longitude can be read
     * back.
     */
    private String id;
    private String name;
    private String time;
    private String latitude;
    private String longitude;

    public History() {
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
