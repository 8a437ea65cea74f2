/*
 * A mutable bean for one country entry, built empty and filled through setters. Each field keeps
 * the Java default (0, 0.0 or null) until it is set.
 */
package com.directions.mapsdrivingdirections.models;

import java.io.Serializable;

/**
 * A country of the street view list. Serializable so it can go into an Intent.
 */
public class Country implements Serializable {
    private int id;
    private String name;
    private String capital;
    private String url;
    /**
     * 0.0 is both the unset default and a valid coordinate, so an unset position looks the same as
     * the point at latitude 0, longitude 0.
     */
    private double latitude;
    private double longitude;
    /**
     * This is stored and returned as a bare int; the class gives its values no meaning.
     */
    private int isStreet;

    public Country() {
    }

    public String getCapital() {
        return capital;
    }

    public int getId() {
        return id;
    }

    public int getIsStreet() {
        return isStreet;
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

    public void setCapital(String capital) {
        this.capital = capital;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsStreet(int isStreet) {
        this.isStreet = isStreet;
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
