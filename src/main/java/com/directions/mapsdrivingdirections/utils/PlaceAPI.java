package com.directions.mapsdrivingdirections.utils;

import com.directions.mapsdrivingdirections.models.Place;
import com.directions.mapsdrivingdirections.streetviews.ApiURL;
import com.directions.mapsdrivingdirections.streetviews.Utils;
import com.google.android.gms.maps.model.LatLng;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Builds the URLs of Google's web APIs (geocode, place autocomplete, directions, nearby search,
 * place details, distance matrix).
 */
public class PlaceAPI {

    /**
     * The callers pass the typed text as it is, so it is encoded here.
     */
    public String makeAutoCompleteURL(String input, String key) {
        try {
            input = URLEncoder.encode(input, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return ApiURL.URL_AUTOCOMPLETE + "/autocomplete/json?input=" + input + "&key=" + key;
    }

    /**
     * The callers encode the address before passing it.
     */
    public String makeURLFromSearchText(String address, String key) {
        return Utils.URL_GEO_ADDRESS_LOCATION + "address=" + address + "&key=" + key;
    }

    public String makeURLGeoLocation(double latitude, double longitude, String key) {
        return Utils.URL_GEO_ADDRESS_LOCATION + "latlng=" + latitude + "," + longitude + "&key=" + key;
    }

    public String getUrlDrawRoute(LatLng origin, LatLng destination, String mode, String key) {
        return ApiURL.URL_DIRECTIONS + "origin=" + origin.latitude + "," + origin.longitude
                + "&destination=" + destination.latitude + "," + destination.longitude
                + "&mode=" + mode + "&key=" + key;
    }

    /**
     * Nearby search: places of the type within the radius (metres) of the point.
     */
    public String makeUrl(double latitude, double longitude, double radius, String type, String key) {
        return ApiURL.URL_NEAR_SEARCH + "location=" + latitude + "," + longitude
                + "&radius=" + radius + "&type=" + type + "&key=" + key;
    }

    public String makeDetailPlaceUrl(String placeId) {
        return ApiURL.URL_DETAIL_PLACES + "placeid=" + placeId + "&key=" + Const.getKeyNearMe();
    }

    /**
     * Distances from the origin ("lat,lng") to each place, in the places' order.
     */
    public String makeMatrixUrl(String origin, ArrayList<Place> places) {
        StringBuilder destinations = new StringBuilder();
        for (Place place : places) {
            if (destinations.length() > 0) {
                destinations.append("%7C");
            }
            destinations.append(place.getLatitude()).append(",").append(place.getLongtitude());
        }
        return ApiURL.URL_MATRIX + "origins=" + origin + "&destinations=" + destinations + "&key=" + Const.getKeyNearMe();
    }
}
