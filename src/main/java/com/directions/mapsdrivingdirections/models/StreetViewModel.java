/*
 * Plain latitude and longitude pair with public fields, passed to the constructor latitude first.
 */
package com.directions.mapsdrivingdirections.models;

public class StreetViewModel {

    public double Longitude;
    public double Latitude;

    public StreetViewModel(double Latitude, double Longitude) {
        this.Latitude = Latitude;
        this.Longitude = Longitude;
    }
}
