package com.directions.mapsdrivingdirections;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubs.server.ReplacementServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the screen tests share: the replacement server, the main looper, the stand-in map and locations. */
public final class ScreenTestSupport {
    private ScreenTestSupport() {
    }

    /** Starts the replacement server and points the app at it (clear "api.base" in @After). */
    public static String useReplacementServer() throws Exception {
        String base = ReplacementServer.start();
        System.setProperty("api.base", base);
        return base;
    }

    public static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (network replies arrive from other threads); fails after 15 s. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    public static SupportMapFragment mapFragment(FragmentActivity activity, int id) {
        return (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(id);
    }

    /** The stand-in GoogleMap of the map fragment with this id. */
    public static GoogleMap map(FragmentActivity activity, int id) {
        final GoogleMap[] map = new GoogleMap[1];
        mapFragment(activity, id).getMapAsync(googleMap -> map[0] = googleMap);
        idle();
        return map[0];
    }

    /** A tap (down, up) on the map view where the point shows. */
    public static void tapMap(FragmentActivity activity, int id, LatLng point) {
        View view = mapFragment(activity, id).getView();
        Point p = map(activity, id).getProjection().toScreenLocation(point);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, p.x, p.y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
    }

    public static void grantLocation() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** A GPS fix, as the device would report it. */
    public static void feedLocation(double latitude, double longitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(location);
        idle();
    }
}
