/*
 * Stand-in for the platform geocoding service (stubs/, not part of the app). On a device
 * android.location.Geocoder asks the platform's geocoding backend; none is here, so this Robolectric
 * shadow, registered for every run in src/test/resources/robolectric.properties, asks the
 * replacement server's /maps/api/geocode/json at the api.base setting (address= the text, or
 * latlng=lat,lng): each result an Address with its latitude, longitude and formatted_address as
 * line 0, at most max of them. With api.base unset it finds nothing, as a device without a backend.
 */
package stubs.server;

import android.location.Address;
import android.location.Geocoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static java.nio.charset.StandardCharsets.UTF_8;

@Implements(Geocoder.class)
public class PlatformGeocoder {

    @Implementation
    protected List<Address> getFromLocationName(String name, int max) throws IOException {
        return lookup("address=" + URLEncoder.encode(name, UTF_8), max);
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int max) throws IOException {
        return lookup("latlng=" + latitude + "," + longitude, max);
    }

    static List<Address> lookup(String query, int max) throws IOException {
        List<Address> found = new ArrayList<>();
        String base = System.getProperty("api.base");
        if (base == null) return found;
        try (InputStream in = new URL(base + "/maps/api/geocode/json?" + query).openStream()) {
            JSONArray results = new JSONObject(new String(in.readAllBytes(), UTF_8)).getJSONArray("results");
            for (int i = 0; i < results.length() && found.size() < max; i++) {
                JSONObject result = results.getJSONObject(i), at = result.getJSONObject("geometry").getJSONObject("location");
                Address address = new Address(Locale.getDefault());
                address.setLatitude(at.getDouble("lat"));
                address.setLongitude(at.getDouble("lng"));
                address.setAddressLine(0, result.getString("formatted_address"));
                found.add(address);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        return found;
    }
}
