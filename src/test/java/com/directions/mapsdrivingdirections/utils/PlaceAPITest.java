/*
 * Checks each PlaceAPI URL builder against the Maps web service endpoint and the query parameters
 * it must produce. read parses each URL back into its host and path plus its decoded parameters.
 * The checks therefore hold whatever parameter order or encoding the builders use.
 */
package com.directions.mapsdrivingdirections.utils;

import com.directions.mapsdrivingdirections.models.Place;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;

import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class PlaceAPITest {

    /** "host path" and each decoded parameter of a URL. */
    private static Map<String, String> read(String url) throws Exception {
        URI uri = new URI(url);
        Map<String, String> map = new HashMap<>();
        map.put("at", uri.getHost() + uri.getPath());
        // The raw query is split before decoding, so an encoded & inside a value stays in that
        // value; a later duplicate name overwrites an earlier one.
        for (String pair : uri.getRawQuery().split("&")) {
            // Limit 2 keeps any '=' inside a value; every pair must hold '=', or kv[1] does not
            // exist.
            String[] kv = pair.split("=", 2);
            map.put(kv[0], URLDecoder.decode(kv[1], "utf-8"));
        }
        return map;
    }

    @Test
    public void urlsCarryTheParametersGoogleReads() throws Exception {
        PlaceAPI api = new PlaceAPI();
        String key = Const.getKeyNearMe();

        // Typed text goes in as it is and is encoded here
        Map<String, String> u = read(api.makeAutoCompleteURL("Café de Flore & co", key));
        assertEquals("maps.googleapis.com/maps/api/place/autocomplete/json", u.get("at"));
        assertEquals("Café de Flore & co", u.get("input"));
        // Const.getKeyNearMe() gives the placeholder YOUR_API_KEY, which lands in the key
        // parameter unchanged.
        assertEquals("YOUR_API_KEY", u.get("key"));

        // The callers encode the address themselves
        u = read(api.makeURLFromSearchText(URLEncoder.encode("10 Downing St, London", "utf-8"), key));
        assertEquals("maps.googleapis.com/maps/api/geocode/json", u.get("at"));
        assertEquals("10 Downing St, London", u.get("address"));

        // Latitude and longitude are joined by a comma, as the doubles print.
        u = read(api.makeURLGeoLocation(21.0285, 105.8542, key));
        assertEquals("maps.googleapis.com/maps/api/geocode/json", u.get("at"));
        assertEquals("21.0285,105.8542", u.get("latlng"));

        u = read(api.getUrlDrawRoute(new LatLng(48.8584, 2.2945), new LatLng(48.8606, 2.3376), "walking", key));
        assertEquals("maps.googleapis.com/maps/api/directions/json", u.get("at"));
        assertEquals("48.8584,2.2945", u.get("origin"));
        assertEquals("48.8606,2.3376", u.get("destination"));
        assertEquals("walking", u.get("mode"));

        u = read(api.makeUrl(51.5007, -0.1246, 500, "pharmacy", key));
        assertEquals("maps.googleapis.com/maps/api/place/nearbysearch/json", u.get("at"));
        assertEquals("51.5007,-0.1246", u.get("location"));
        // radius is read as a double so that either 500 or 500.0 in the URL passes.
        assertEquals(500, Double.parseDouble(u.get("radius")), 0);
        assertEquals("pharmacy", u.get("type"));

        u = read(api.makeDetailPlaceUrl("big-ben"));
        assertEquals("maps.googleapis.com/maps/api/place/details/json", u.get("at"));
        assertEquals("big-ben", u.get("placeid"));
        // makeDetailPlaceUrl takes no key argument, yet its URL carries the same key.
        assertEquals("YOUR_API_KEY", u.get("key"));

        ArrayList<Place> places = new ArrayList<>();
        for (double[] at : new double[][]{{48.8582, 2.2943}, {48.8606, 2.3376}}) {
            Place place = new Place();
            place.setLatitude(at[0]);
            place.setLongtitude(at[1]);
            places.add(place);
        }
        // origins passes through as given; destinations joins each place's latitude,longitude with
        // '|' in list order.
        u = read(api.makeMatrixUrl("48.8584,2.2945", places));
        assertEquals("maps.googleapis.com/maps/api/distancematrix/json", u.get("at"));
        assertEquals("48.8584,2.2945", u.get("origins"));
        assertEquals("48.8582,2.2943|48.8606,2.3376", u.get("destinations"));
        assertEquals("YOUR_API_KEY", u.get("key"));
    }
}
