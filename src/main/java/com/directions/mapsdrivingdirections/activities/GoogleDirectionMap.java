/*
 * Decodes the encoded polyline format used by the Google Maps APIs into LatLng points, reading a
 * latitude delta and then a longitude delta for each point.
 */
package com.directions.mapsdrivingdirections.activities;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class GoogleDirectionMap {
    // Decodes an encoded polyline string into a list of coordinates.
    public static List<LatLng> decodePoly(String encoded) {
        List<LatLng> poly = new ArrayList<LatLng>();
        int i = 0;
        int len = encoded.length();
        int lat = 0;
        int lng = 0;
        for (; ; ) {
            if (i >= len) {
                break;
            }
            // Each character minus 63 gives six bits: the low five are data, stacked least
            // significant first, and a value of 32 or more means another character follows.
            int result = 0;
            int n;
            int m;
            int shift = 0;
            for (; ; ) {
                m = i + 1;
                n = encoded.charAt(i) - 63;
                result |= (n & 0x1F) << shift;
                shift += 5;
                if (n < 32) {
                    break;
                }
                i = m;
            }
            // Sign decoding: an odd result is negative, so 3 becomes ~1 = -2, while 4 becomes 2.
            if ((result & 0x1) != 0) {
                n = ~(result >> 1);
            } else {
                n = (result >> 1);
            }
            // lat and lng are running sums of the deltas in units of 1e-5 degrees, so each point
            // builds on the previous one.
            lat += n;
            result = 0;
            shift = 0;
            for (; ; ) {
                // The longitude value starts at index m, just past the latitude's last character;
                // the input must hold complete latitude and longitude pairs, or charAt throws
                // StringIndexOutOfBoundsException.
                i = m + 1;
                n = encoded.charAt(m) - 63;
                result |= (n & 0x1F) << shift;
                shift += 5;
                if (n < 32) {
                    break;
                }
                m = i;
            }
            if ((result & 0x1) != 0) {
                n = ~(result >> 1);
            } else {
                n = (result >> 1);
            }
            lng += n;
            // Dividing by 100000 turns the sums back into degrees: a running lat of 3850000 gives
            // 38.5.
            LatLng point = new LatLng((lat / 100000.0), (lng / 100000.0));
            poly.add(point);
        }

        return poly;
    }

}
