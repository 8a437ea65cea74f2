package com.directions.mapsdrivingdirections.models;

import java.io.Serializable;

/**
 * A saved point, latitude and longitude as text. Serializable so a list of points can go into an
 * Intent.
 */
public class Point implements Serializable {
    private String latitude;
    private String longitude;

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
