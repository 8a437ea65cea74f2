package com.directions.mapsdrivingdirections.utils;

/**
 * API keys for Google's web APIs. The app's own key is not in the code: each getter returns the
 * placeholder key the code already uses (DrivingDirectionsActivity).
 */
public class Const {

    private static final String KEY = "YOUR_API_KEY";

    public static String getAuAddress2() {
        return KEY;
    }

    public static String getAPIRoute() {
        return KEY;
    }

    public static String getGeoLocation() {
        return KEY;
    }

    public static String getKeyNearMe() {
        return KEY;
    }

    public static String getTempLocation() {
        return KEY;
    }
}
