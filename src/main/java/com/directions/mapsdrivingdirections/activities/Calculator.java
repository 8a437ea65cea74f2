package com.directions.mapsdrivingdirections.activities;

import android.location.Location;

import com.directions.mapsdrivingdirections.trupiviots.GPoint;
import com.directions.mapsdrivingdirections.trupiviots.Unit;

import java.util.ArrayList;
import java.util.List;

/**
 * Calculate area.
 *
 */
public class Calculator {

    /**
     * Mean Earth radius in meters; 2πR/360 gives about 111,195 meters per degree.
     */
    private final static double EARTH_RADIUS = 6371E3;

    /**
     * Calculate area of a given list.
     *
     * @param coordinates list of coordinates in WGS84 format
     * @return area in square meters (m^2)
     */
    public static double area(List<GPoint> coordinates) {
        double ans = 0;
        // A polygon needs three vertices, so null or shorter lists give 0.
        if (coordinates == null || coordinates.size() < 3) return ans;
        ArrayList<Double> circlePointsY = new ArrayList<>();
        ArrayList<Double> circlePointsX = new ArrayList<>();
        ArrayList<Double> areaPartSums = new ArrayList<Double>();
        // The first vertex is the origin of a flat local projection, and every other vertex is
        // measured from it in meters.
        double initialLatitude = coordinates.get(0).getLat();
        double initialLongitude = coordinates.get(0).getLng();
        for(int i = 1; i < coordinates.size(); i++) {
            double currentLatitude = coordinates.get(i).getLat();
            double currentLongitude = coordinates.get(i).getLng();
            // Each vertex becomes a planar offset. East-west offsets shrink by cos(latitude), so
            // one degree of longitude at 60° is about 55,597 m.
            circlePointsY.add(calculateYSegment(initialLatitude, currentLatitude, 2.0*Math.PI*EARTH_RADIUS));
            circlePointsX.add(calculateXSegment(initialLongitude, currentLongitude, currentLatitude, 2.0*Math.PI*EARTH_RADIUS));
        }

        // Each consecutive pair of offsets adds one signed triangle fanned from the origin, so the
        // list must be in polygon order. A repeated closing point adds a zero-area triangle.
        for(int i = 1; i < circlePointsX.size(); i++) {
            areaPartSums.add(calculateAreaInSquareMeters(circlePointsX.get(i - 1), circlePointsX.get(i), circlePointsY.get(i - 1), circlePointsY.get(i)));
        }
        for(Double d : areaPartSums) {
            ans += d;
        }
        // The absolute value makes clockwise and counter-clockwise input agree. The long cast
        // truncates toward zero to two decimals, so 1234.567 becomes 1234.56.
        return (double) (long) (Math.abs(ans)*100.0) / 100.0;

    }

    /**
     * Calculate area of a given list with desired unit.
     *
     * @param coordinates list of coordinates in WGS84 format
     * @param unit        desired unit of result
     * @return area in desired unit
     */
    public static double area(List<GPoint> coordinates, Unit unit) {

        // getValue() is the number of square meters in one unit of the target.
        return area(coordinates) / unit.getValue();
    }

    /**
     * Convert square meters (m^2) to the given unit.
     *
     * @param value in square meters (m^2)
     * @param unit  desired unit
     * @return value in desired unit
     */
    public static double convertUnit(double value, Unit unit) {

        return value / unit.getValue();

    }

    /**
     * Convert from one unit to another.
     *
     * @param value given in any unit
     * @param unitIn  input unit
     * @param  unitOut output unit
     * @return value in output unit
     */
    public static double convertUnit(double value, Unit unitIn,  Unit unitOut) {

        // Converts to square meters first, then to the output unit.
        return value * unitIn.getValue() / unitOut.getValue();

    }

    /**
     * Half the cross product of two offsets is the signed area of the triangle they form with the
     * origin. For example, (100,0) then (0,100) gives -5000, with the sign set by winding.
     */
    private  static Double calculateAreaInSquareMeters(double x1, double x2, double y1, double y2) {
        return (y1 * x2 - x1 * y2) / 2;
    }

    private static double calculateXSegment(double lon1, double lon2, double latitude, double radius) {
        return (lon2 - lon1) * radius * Math.cos(Math.toRadians(latitude)) / 360;
    }

    private static double calculateYSegment(double lat1, double lat2, double radius) {
        return (lat2 - lat1) * radius  / 360;
    }

    /**
     * Calculate length of a given list.
     * If first input point is equal to the last input point, then length is total perimeter.
     *
     * @param cooList  list of coordinates in WGS84 format
     * @param isPerimeter - boolean value which define designation of function. If it is true function
     *                      calculates perimeter on the base of the function length
     * @return length in meters (m)
     */


    public static double length(List<GPoint> cooList, boolean isPerimeter) {
        // An empty list skips the loop and also returns 0.
        if (cooList == null || cooList.size() == 1) {
            return 0.0;
        } else {
            double length = 0;
            // Reused for every distanceBetween call; only element 0, the distance in meters, is
            // read.
            float[] results = new float[1];
            for (int i = 0; i < cooList.size() - 1; i++) {
                Location.distanceBetween(cooList.get(i).getLat(), cooList.get(i).getLng(), cooList.get(i + 1).getLat(), cooList.get(i + 1).getLng(), results);
                length += results[0];
            }
            // The closing segment is added only for three or more points, because with two it
            // would repeat the only segment.
            if ((isPerimeter) && (cooList.size() > 2)) {
                Location.distanceBetween(cooList.get(cooList.size() - 1).getLat(), cooList.get(cooList.size() - 1).getLng(), cooList.get(0).getLat(), cooList.get(0).getLng(), results);
                length += results[0];
            }
            // Truncated toward zero to two decimals, so 1523.489 m becomes 1523.48.
            return (double) (long) (length * 100) / 100.0;
        }
    }
}
