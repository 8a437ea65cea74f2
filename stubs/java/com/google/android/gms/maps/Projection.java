// Stand-in for Google Maps' com.google.android.gms.maps.Projection: maps ground points to pixels
// of the map view and back, with Web Mercator from the camera of the moment it was made: the
// world is 256 * 2^zoom px wide, the camera target sits at the centre of the view (less the map's
// padding) and the map is turned by the camera bearing (tilt is not drawn).
package com.google.android.gms.maps;

import android.graphics.Point;
import android.graphics.Rect;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final CameraPosition camera;
    private final int width, height;
    private final double world, centreX, centreY, cos, sin;

    Projection(CameraPosition camera, int width, int height, Rect padding) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        world = 256 * Math.pow(2, camera.zoom);
        centreX = padding.left + (width - padding.left - padding.right) / 2.0;
        centreY = padding.top + (height - padding.top - padding.bottom) / 2.0;
        cos = Math.cos(Math.toRadians(camera.bearing));
        sin = Math.sin(Math.toRadians(camera.bearing));
    }

    static double worldX(double longitude, double world) {
        return (longitude + 180) / 360 * world;
    }

    static double worldY(double latitude, double world) {
        double s = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * world;
    }

    static double latitude(double worldY, double world) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY / world))));
    }

    /** Screen x, y of a point; the longitude offset is taken the short way round the world. */
    double[] screen(LatLng point) {
        double dx = worldX(point.longitude, world) - worldX(camera.target.longitude, world);
        dx -= Math.floor(dx / world + 0.5) * world;
        double dy = worldY(point.latitude, world) - worldY(camera.target.latitude, world);
        return new double[]{centreX + dx * cos + dy * sin, centreY - dx * sin + dy * cos};
    }

    /** Offset from the target in world px, longitude not wrapped, of the screen point x, y. */
    private double[] offset(double x, double y) {
        double ox = x - centreX, oy = y - centreY;
        return new double[]{ox * cos - oy * sin, ox * sin + oy * cos};
    }

    LatLng latLng(double x, double y) {
        double[] d = offset(x, y);
        return new LatLng(latitude(worldY(camera.target.latitude, world) + d[1], world),
                camera.target.longitude + d[0] / world * 360);
    }

    public Point toScreenLocation(LatLng location) {
        double[] s = screen(location);
        return new Point((int) Math.round(s[0]), (int) Math.round(s[1]));
    }

    public LatLng fromScreenLocation(Point point) {
        return latLng(point.x, point.y);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng nearLeft = latLng(0, height), nearRight = latLng(width, height), farLeft = latLng(0, 0), farRight = latLng(width, 0);
        double south = 90, north = -90, west = Double.MAX_VALUE, east = -Double.MAX_VALUE;
        for (double[] corner : new double[][]{{0, height}, {width, height}, {0, 0}, {width, 0}}) {
            LatLng p = latLng(corner[0], corner[1]);
            south = Math.min(south, p.latitude);
            north = Math.max(north, p.latitude);
            double lng = camera.target.longitude + offset(corner[0], corner[1])[0] / world * 360;
            west = Math.min(west, lng);
            east = Math.max(east, lng);
        }
        if (east - west >= 360) {
            west = -180;
            east = 179.999999;
        }
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight,
                new LatLngBounds(new LatLng(south, west), new LatLng(north, east)));
    }
}
