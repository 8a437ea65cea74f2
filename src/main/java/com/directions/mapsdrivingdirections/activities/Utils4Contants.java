package com.directions.mapsdrivingdirections.activities;

import android.net.Uri;

import com.directions.mapsdrivingdirections.trupiviots.FileUtils;
import com.directions.mapsdrivingdirections.trupiviots.GPoint;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * Opens a viewed points file on the distance screen.
 */
public class Utils4Contants {

    /**
     * Adds the points of the file (the app's points format, see FileUtils.openTDF) to the screen,
     * in file order. A file that can't be read adds nothing.
     */
    public static void handleViewIntent(Uri uri, Map4DistanceMapActivity activity) {
        List<GPoint> points = FileUtils.getInstance().openTDF(uri.getPath());
        if (points != null) {
            for (GPoint p : points) {
                activity.addPoint(new LatLng(p.getLat(), p.getLng()));
            }
        }
    }
}
