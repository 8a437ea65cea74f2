package com.directions.mapsdrivingdirections.activities;

import android.content.Context;
import android.net.Uri;

import com.directions.mapsdrivingdirections.trupiviots.FileUtils;
import com.directions.mapsdrivingdirections.trupiviots.GPoint;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * Helpers of the measuring screens: system bar sizes, the last elevation, opening a points file
 * and the purchase check.
 */
public class UtilsConstants {

    /**
     * Last elevation in metres; -Float.MAX_VALUE while none is known.
     */
    public static float lastElevation = -Float.MAX_VALUE;

    public static int getStatusBarHeight(Context context) {
        return getDimension(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return getDimension(context, "navigation_bar_height");
    }

    /**
     * A system dimension in pixels, 0 when the platform has none.
     */
    private static int getDimension(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Adds the points of the viewed file (the app's points format, see FileUtils.openTDF) to the
     * screen, in file order. A file that can't be read adds nothing.
     */
    public static void handleIntentData(Uri uri, AreaMapsActivity activity) {
        List<GPoint> points = FileUtils.getInstance().openTDF(uri.getPath());
        if (points != null) {
            for (GPoint p : points) {
                activity.addPoint(new LatLng(p.getLat(), p.getLng()));
            }
        }
    }

    /**
     * Whether the user bought the pro version. Nothing in the app records a purchase, so this is
     * never the case.
     */
    public static boolean isProUser(Context context) {
        return false;
    }
}
