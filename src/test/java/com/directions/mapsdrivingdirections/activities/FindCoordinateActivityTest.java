/*
 * Walks the coordinate screen end to end. The steps are a location permission, a fix that becomes
 * a titled marker, a searched place as a second marker, a route between them, and both share
 * formats. The steps depend on each other in order: the route needs both markers, and sharing uses
 * the fix's coordinates. The marker list is fetched once and polled by later waits, so those waits
 * count on it growing as markers are added. LOUVRE and assertNear come from FindRouteActivityTest.
 */
package com.directions.mapsdrivingdirections.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.directions.mapsdrivingdirections.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.directions.mapsdrivingdirections.ScreenTestSupport.polylines;
import static com.directions.mapsdrivingdirections.ScreenTestSupport.markers;
import static com.directions.mapsdrivingdirections.ScreenTestSupport.feedLocation;
import static com.directions.mapsdrivingdirections.ScreenTestSupport.grantLocation;
import static com.directions.mapsdrivingdirections.ScreenTestSupport.idle;
import static com.directions.mapsdrivingdirections.ScreenTestSupport.idleUntil;
import static com.directions.mapsdrivingdirections.ScreenTestSupport.map;
import static com.directions.mapsdrivingdirections.ScreenTestSupport.useReplacementServer;
import static com.directions.mapsdrivingdirections.activities.FindRouteActivityTest.LOUVRE;
import static com.directions.mapsdrivingdirections.activities.FindRouteActivityTest.assertNear;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FindCoordinateActivityTest {

    @After
    public void tearDown() {
        // Clears the JVM-wide api.base property so a value set during this test can't reach the
        // next one.
        System.clearProperty("api.base");
    }

    /**
     * Opens the share dialog and taps the option with the given view id. It checks that a chooser
     * was started and returns the EXTRA_TEXT of the intent wrapped inside it. Each call consumes
     * one started activity.
     */
    private static String shared(FindCoordinateActivity activity, int choice) {
        activity.findViewById(R.id.img_share).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(choice).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void fixSearchRouteAndShare() throws Exception {
        useReplacementServer();
        FindCoordinateActivity activity = Robolectric.buildActivity(FindCoordinateActivity.class, new Intent()).setup().get();
        // The screen asks for fine location as soon as it is set up. Robolectric only records the
        // request, so the test grants the permission and replays the result callback by hand with
        // request code 100.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        grantLocation();
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        GoogleMap map = map(activity, R.id.map);
        // The fed fix becomes one marker titled with its coordinates as "lat,lng". Once reverse
        // geocoding completes, the marker's snippet holds the address; the wait covers both
        // because the snippet can arrive after the marker.
        feedLocation(48.8583, 2.2944);
        String address = "Champ de Mars, 5 Av. Anatole France, 75007 Paris, France";
        List<Marker> markers = markers(map);
        idleUntil(() -> markers.size() == 1 && address.equals(markers.get(0).getSnippet()));
        assertEquals("48.8583,2.2944", markers.get(0).getTitle());

        EditText search = activity.findViewById(R.id.et_search);
        search.setText("Louvre Museum");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A searched place is added as a second marker rather than replacing the fix's marker.
        idleUntil(() -> markers.size() == 2);
        assertNear(LOUVRE, markers.get(1).getPosition());

        // The route is drawn as a single polyline between the two markers, and the distance and
        // time labels are filled from the same answer.
        activity.findViewById(R.id.btnSearch).performClick();
        idleUntil(() -> polylines(map).size() == 1);
        assertEquals("3.2 km", ((TextView) activity.findViewById(R.id.tv_distance)).getText().toString());
        assertEquals("4 mins", ((TextView) activity.findViewById(R.id.tv_time)).getText().toString());

        // The coordinate option shares the fix as plain "lat,lng"; the link option wraps the same
        // pair in a maps query URL.
        assertEquals("48.8583,2.2944", shared(activity, R.id.ll_coordinate));
        assertEquals("http://maps.google.com/maps?q=48.8583,2.2944&iwloc=A", shared(activity, R.id.ll_link));

        search.setText("Westminster"); // Big Ben, then St Thomas' Hospital: the first, best match is marked
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The count stays at two after a new search, so the earlier searched marker is replaced
        // rather than added to.
        idleUntil(() -> markers.size() == 2);
        assertEquals("Westminster, London SW1A 0AA, United Kingdom", markers.get(1).getSnippet());
    }
}
