/*
 * Holds shared preference keys, mutable static flags and intent key strings, plus formatting and
 * lookup helpers. The static helpers classify the active network, turn a decimal coordinate into a
 * degrees-minutes-seconds string and pick a hemisphere letter. An instance is needed only for
 * reverse geocoding, because the Geocoder is created in the constructor.
 */
package com.directions.mapsdrivingdirections.custumwigets;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;

public class Constant {

    public static String UNIT_MEASURE = "Unit of measure";
    public static String METRIC = "metric";
    public static boolean IS_SENSOR = true;
    public static String Pref = "PREF";
    public static final String MANGETIC = "mangetic";
    public static final String MAGNETIC = "magnetic";
    public static boolean IS_LOCK;

    private Context context;
    private Geocoder geocoder;

    public Constant(Context context){
        this.context = context;
        geocoder = new Geocoder(context);

    }


    public static int TYPE_WIFI = 1;
    public static int TYPE_MOBILE = 2;
    public static int TYPE_NOT_CONNECTED = 0;

    /**
     * Starts at TYPE_NOT_CONNECTED, so any active network that is neither Wi-Fi nor mobile is also
     * reported as not connected.
     */
    public static int getConnectStatus(Context context) {
        int conn = TYPE_NOT_CONNECTED;
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
        if (activeInfo != null) {
            if (activeInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                conn = TYPE_WIFI;
            } else if (activeInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                conn = TYPE_MOBILE;
            }
        } else {
            conn = TYPE_NOT_CONNECTED;
        }
        return conn;
    }

    /**
     * Convert decimal coordinate to DMS.
     *
     * @param decimal Coordinate in float
     * @return Coordinate in String with DMS format
     */
    public static String decimalToDMS(double decimal) {
        // The int cast truncates toward zero and the sign goes before the degrees; minutes and
        // seconds are unsigned. For example, 12.5 gives 12°30'00" and -0.1 gives -0°06'00".
        String degress = (decimal < 0 ? "-" : "") + Math.abs((int) decimal);
        // The remainder keeps the sign of the input, so abs is taken before scaling the fraction
        // to minutes.
        double minutes = Math.abs(decimal % 1) * 60;
        String minutesString = String.valueOf((int) minutes);
        // Pads a single digit to two, so 5 minutes prints as 05.
        if (Math.abs((int) minutes) < 10) {
            minutesString = "0" + (int) minutes;
        }
        // Seconds come from the fractional minutes and are truncated, not rounded, by the int
        // cast.
        double seconds = (minutes % 1) * 60;
        String secondsString = String.valueOf((int) seconds);
        if (Math.abs((int) seconds) < 10) {
            secondsString = "0" + (int) seconds;
        }
        return degress + "\u00B0" + minutesString + "'" + secondsString + "\"";
    }

    /**
     * Zero falls into the non-negative branch, so the equator reads N and the prime meridian reads
     * E.
     */
    public static String getSymbol(double val, boolean isLatitude) {
        String symbol;
        if (isLatitude) {
            if (val < 0)
                symbol = "S";
            else
                symbol = "N";
        } else {
            if (val < 0)
                symbol = "W";
            else
                symbol = "E";
        }
        return symbol;
    }

    public String getLocationNameCompass(LatLng latLng) {
        String currentLocationName = "Waiting";
        try {
            // Asks the Geocoder for at most one address. An empty result or an IOException both
            // leave "Waiting", so callers cannot tell a failure from no result.
            List<Address> address = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
            if (address != null && address.size() > 0)
                currentLocationName = address.get(0).getAddressLine(0);
            else currentLocationName = "Waiting";
        } catch (IOException e) {
            e.printStackTrace();
        }
        return currentLocationName;
    }


    /**
     * Result codes and key strings for passing data in intents; each key is a fixed package prefix
     * plus a suffix.
     */
    public static final int SUCCESS_RESULT = 0;

    public static final int FAILURE_RESULT = 1;

    private static final String PACKAGE_NAME =
            "com.directionalcompass.compassmaps";

    public static final String RECEIVER_EXTRA =
            PACKAGE_NAME + ".RECEIVER";

    public static final String RESULT_KEY_ADDRESS =
            PACKAGE_NAME + ".RESULT_DATA_KEY";

    public static final String RESULT_KEY_ADDRESS_FULL =
            PACKAGE_NAME + ".RESULT_DATA_KEY_FULL";

    public static final String LOCATION_EXTRA =
            PACKAGE_NAME + ".LOCATION_DATA_EXTRA";

    public static final String LOCATION_STRING_EXTRA =
            PACKAGE_NAME + ".LOCATION_DATA_STRING_EXTRA";

}
