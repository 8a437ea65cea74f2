/*
 * Geocodes one place name on a background thread and, back on the main thread, centres the
 * Map4DistanceMapActivity map on the first match, or shows a no-location toast when nothing was
 * found or the lookup threw IOException.
 */
package com.directions.mapsdrivingdirections.activities;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.widget.Toast;

import com.directions.mapsdrivingdirections.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;

public class Geocoder4Asyntask extends AsyncTask<String, Void, Address> {

    private final Map4DistanceMapActivity map;

    public Geocoder4Asyntask(Map4DistanceMapActivity map) {
        this.map = map;
    }

    @Override
    protected Address doInBackground(
            String... address) {
        return geocodeAddress(address);
    }

    protected Address geocodeAddress(
            String... address) {
        // The Geocoder and the toast both use the application context rather than the activity
        // itself.
        Geocoder geocoder = new Geocoder(map.getApplicationContext());
        Address addres_geocoder = null;
        try {
            List<Address> addresses = geocoder
                    .getFromLocationName(address[0], 1);
            if (addresses != null && !addresses.isEmpty()) {
                addres_geocoder = addresses.get(0);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return addres_geocoder;
    }

    protected void showLocation(Address address) {
        if (address == null) {
            Toast.makeText(map.getApplicationContext(), R.string.no_location_found,
                    Toast.LENGTH_SHORT).show();
        } else {
            LatLng latlng = new LatLng(address.getLatitude(),
                    address.getLongitude());
            // Math.max keeps the zoom at 10 or closer: a current zoom of 4 moves to 10, while a
            // zoom of 16 is kept.
            map.getMap().moveCamera(
                    CameraUpdateFactory.newLatLngZoom(latlng,
                            Math.max(10, map.getMap().getCameraPosition().zoom)));
        }
    }

    @Override
    protected void onPostExecute(Address address) {
        showLocation(address);
    }
}
