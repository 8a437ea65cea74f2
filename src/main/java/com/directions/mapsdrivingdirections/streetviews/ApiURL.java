/*
 * Central endpoint strings for network requests: four on the app's content server and five Google
 * Maps web service bases.
 */
package com.directions.mapsdrivingdirections.streetviews;

public class ApiURL {

    public final static String GET_COUNTRY_URL = "https://content-server.example/api/get_all_country.php";
    public final static String GET_ALL_FAMOUS_PLACE_URL = "https://content-server.example/api/get_all_famous_place.php";
    public final static String GET_DETAIL_COUNTRY_URL = "https://content-server.example/api/get_all_detail_country.php";
    public final static String GET_DETAIL_TABLE_COUNTRY_URL = "https://content-server.example/api/get_all_table_country.php";


    /**
     * Unlike the entries below, it has no endpoint path and no trailing '?', so callers append
     * both the path and the query.
     */
    public final static String URL_AUTOCOMPLETE = "https://maps.googleapis.com/maps/api/place";
    /**
     * These end in '?', so callers append query parameters directly.
     */
    public final static String URL_MATRIX = "https://maps.googleapis.com/maps/api/distancematrix/json?";
    public final static String URL_DETAIL_PLACES = "https://maps.googleapis.com/maps/api/place/details/json?";
    public final static String URL_NEAR_SEARCH ="https://maps.googleapis.com/maps/api/place/nearbysearch/json?";
    public final static String URL_DIRECTIONS = "https://maps.googleapis.com/maps/api/directions/json?";

}
