package com.directions.mapsdrivingdirections.models;

/**
 * A street view place inside a country; it carries the same fields as Country.
 */
public class DetailCountry extends Country {

    public DetailCountry() {
    }
}
