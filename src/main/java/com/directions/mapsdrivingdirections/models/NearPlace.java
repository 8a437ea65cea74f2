package com.directions.mapsdrivingdirections.models;

/**
 * A nearby place with the distance and travel time to it, both as the text the server gives.
 */
public class NearPlace extends Place {
    private String distance;
    private String time;

    public NearPlace() {
    }

    public String getDistance() {
        return distance;
    }

    public String getTime() {
        return time;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
