/*
 * A mutable bean for one famous place: id, name, address, url and coordinates, set one at a time
 * after the empty constructor. Unlike Country it is not Serializable and has no capital or
 * isStreet field.
 */
package com.directions.mapsdrivingdirections.models;

/**
 * A famous place of the street view list.
 */
public class FamousPlace {
    /**
     * id has a setter but no getter, so this class cannot read it back.
     */
    private int id;
    private String name;
    private String address;
    private String url;
    /**
     * An unset latitude or longitude reads as 0.0, which is also a real coordinate.
     */
    private double latitude;
    private double longitude;

    public FamousPlace() {
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
