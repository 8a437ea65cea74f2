/*
 * Geocodes one place name off the main thread and centres the AreaMapsActivity map on the result.
 * onPostExecute runs on the main thread and either moves the camera or shows a no-location toast
 * when there was no match or the lookup failed.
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

public class Geocoder3Asyntask extends AsyncTask<String, Void, Address> {

    /**
     * The activity serves as the Geocoder and Toast context and supplies the map through getMap.
     */
    private final AreaMapsActivity map;

    public Geocoder3Asyntask(AreaMapsActivity map) {
        this.map = map;
    }

    @Override
    protected Address doInBackground(
            String... address) {
        return geocodeAddress(address);
    }

    /**
     * Returns the first match for address[0] only, or null when there is none or the lookup throws
     * IOException; calling with no arguments throws ArrayIndexOutOfBoundsException.
     */
    protected Address geocodeAddress(
            String... address) {
        Geocoder geocoder = new Geocoder(map);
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
            Toast.makeText(map, R.string.no_location_found,
                    Toast.LENGTH_SHORT).show();
        } else {
            LatLng latlng = new LatLng(address.getLatitude(),
                    address.getLongitude());
            // The zoom never drops below 10 but keeps a closer view: a current zoom of 6 becomes
            // 10, while 15 stays 15.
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
