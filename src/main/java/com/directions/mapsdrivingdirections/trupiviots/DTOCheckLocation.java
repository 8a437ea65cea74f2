/*
 * Holds one location check: the current geodetic position, a GPS status code and a satellite
 * count, each read and replaced through its getter and setter with no checks on the values.
 */
package com.directions.mapsdrivingdirections.trupiviots;

public class DTOCheckLocation {

    DTOPointblh vitrihientaiBL;
    int gpsStatusSign;
    int satcount;

    public DTOCheckLocation(DTOPointblh vitrihientaiBL, int gpsStatusSign, int satcount) {
        this.vitrihientaiBL = vitrihientaiBL;
        this.gpsStatusSign = gpsStatusSign;
        this.satcount = satcount;
    }

    public int getGpsStatusSign() {
        return gpsStatusSign;
    }

    public int getSatcount() {
        return satcount;
    }

    public DTOPointblh getVitrihientaiBL() {
        return vitrihientaiBL;
    }

    public void setGpsStatusSign(int gpsStatusSign) {
        this.gpsStatusSign = gpsStatusSign;
    }

    public void setSatcount(int satcount) {
        this.satcount = satcount;
    }

    public void setVitrihientaiBL(DTOPointblh vitrihientaiBL) {
        this.vitrihientaiBL = vitrihientaiBL;
    }
}
