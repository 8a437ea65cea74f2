/*
 * Tests the area screen (AreaMapsActivity) and the distance screen (Map4DistanceMapActivity). On
 * both, points tapped on the map build a polygon or a polyline, and its area or length is shown in
 * a label in a unit kept across launches. A to D are the corners of a 0.001-degree square at the
 * equator, about 111.3 m a side. The triangle A, B, C therefore measures about 6,182 m², and the
 * full square about 12,364 m². Editing goes through each screen's editView: select picks a vertex,
 * drag moves its handle, delete removes it and undo reverses one step. launch and click end with
 * idle, so queued main-thread work has run before each assertion.
 */
package com.directions.mapsdrivingdirections.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.directions.mapsdrivingdirections.R;
import com.directions.mapsdrivingdirections.custumwigets.EditPolygon;
import com.directions.mapsdrivingdirections.custumwigets.EditPolyline;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static com.directions.mapsdrivingdirections.ScreenTestSupport.feedLocation;
import static com.directions.mapsdrivingdirections.ScreenTestSupport.grantLocation;
import static com.directions.mapsdrivingdirections.ScreenTestSupport.held;
import static com.directions.mapsdrivingdirections.ScreenTestSupport.polylines;
import static com.directions.mapsdrivingdirections.ScreenTestSupport.text;
import static com.directions.mapsdrivingdirections.ScreenTestSupport.idle;
import static com.directions.mapsdrivingdirections.ScreenTestSupport.idleUntil;
import static com.directions.mapsdrivingdirections.ScreenTestSupport.map;
import static com.directions.mapsdrivingdirections.ScreenTestSupport.markers;
import static com.directions.mapsdrivingdirections.ScreenTestSupport.tapMap;
import static com.directions.mapsdrivingdirections.ScreenTestSupport.useReplacementServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The area (AreaMapsActivity) and distance (Map4DistanceMapActivity) screens, on the stand-in map. */
@RunWith(RobolectricTestRunner.class)
public class MeasuringScreensTest {
    /**
     * Tapped in order A, B, C, D, the points go round the square without crossing.
     */
    private static final LatLng A = new LatLng(0, 0), B = new LatLng(0, 0.001), C = new LatLng(0.001, 0.001), D = new LatLng(0.001, 0);

    /** The searches ask the platform Geocoder, which stubs.server.PlatformGeocoder answers from the replacement server. */
    @Before
    public void setUp() throws Exception {
        useReplacementServer();
    }

    @After
    public void tearDown() {
        // Clears the JVM-wide api.base property so a value from this test can't reach the next
        // one.
        System.clearProperty("api.base");
    }

    private static <T extends FragmentActivity> T launch(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        idle();
        return activity;
    }

    /** The stand-in map opens at zoom 2: the camera goes in to the points first, so that taps land apart. */
    private static GoogleMap measure(FragmentActivity activity, LatLng... points) {
        GoogleMap map = map(activity, R.id.map);
        // The camera centres on the square's middle at zoom 18. No idle follows the taps, and
        // tests read the label right after, which relies on each tap updating it directly.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(0.0005, 0.0005), 18));
        idle();
        for (LatLng p : points) {
            tapMap(activity, R.id.map, p);
        }
        return map;
    }

    /** The number in a label such as "Area: 6,182 m²". */
    private static double number(String label) {
        // Every character except digits and dots is dropped, so "Area: 6,182 m²" becomes 6182 and
        // "0.62 ha" becomes 0.62.
        return Double.parseDouble(label.replaceAll("[^0-9.]", ""));
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Returns the latest dialog Robolectric has seen, which is the one this menu item opened if it
     * opened any.
     */
    private static Dialog menuDialog(Activity activity, int item) {
        shadowOf(activity).clickMenuItem(item);
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Drags the selected point's handle so that its tip lands on the point. */
    private static void drag(AreaMapsActivity activity, GoogleMap map, LatLng to) {
        // editView is cast to the polygon editor to reach its finger handle view and its left and
        // top fields.
        EditPolygon editor = (EditPolygon) activity.editView;
        drag(map, editor.finger, editor.left, editor.top, to);
    }

    private static void drag(Map4DistanceMapActivity activity, GoogleMap map, LatLng to) {
        EditPolyline editor = (EditPolyline) activity.editView;
        drag(map, editor.finger, editor.left, editor.top, to);
    }

    private static void drag(GoogleMap map, View finger, int left, int top, LatLng to) {
        // The projection turns the target into map screen pixels, so the drag depends on the
        // camera that measure set.
        Point p = map.getProjection().toScreenLocation(to);
        long now = SystemClock.uptimeMillis();
        // The down event lands at the handle's horizontal centre on its top edge. The move carries
        // it to the target's screen position shifted by the editor's left and top. No ACTION_UP is
        // sent.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, finger.getWidth() / 2f, 0, 0);
        MotionEvent move = MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, left + p.x, top + p.y, 0);
        finger.dispatchTouchEvent(down);
        finger.dispatchTouchEvent(move);
        idle();
    }

    @Test
    public void areaOfTappedPoints() throws Exception {
        AreaMapsActivity activity = launch(AreaMapsActivity.class);
        GoogleMap map = measure(activity, A, B, C);
        // held reads the map's internal polygon list: three taps make one polygon, not one per
        // tap.
        assertEquals(1, ((List<?>) held(map, "polygons")).size());
        // The first argument is the failure message, so a mismatch prints the actual label. The
        // regex checks the thousands comma and the m² unit; the delta check tests the value, 0.5 ×
        // 111.3 m × 111.3 m ≈ 6,182 m².
        assertTrue(text(activity, R.id.distance), text(activity, R.id.distance).matches("Area: 6,1\\d\\d m²"));
        assertEquals(6182, number(text(activity, R.id.distance)), 30);
        // Adding D closes the square and doubles the area to about 12,364 m².
        tapMap(activity, R.id.map, D);
        assertEquals(12364, number(text(activity, R.id.distance)), 60);
    }

    @Test
    public void areaSelectDeleteUndo() {
        AreaMapsActivity activity = launch(AreaMapsActivity.class);
        measure(activity, A, B, C);
        // With nothing selected, delete only shows the no_selected toast.
        click(activity, R.id.img_delete);
        assertEquals(activity.getString(R.string.no_selected), ShadowToast.getTextOfLatestToast());
        tapMap(activity, R.id.map, new LatLng(0.0005, 0.0005)); // the last midpoint handle: next is vertex 0
        click(activity, R.id.img_select);
        // tv_choose shows the selected vertex as "lat,lng", here A at (0, 0). tv_lat and tv_lng
        // show six decimals, whose last digit may be off zero.
        String[] chosen = text(activity, R.id.tv_choose).split(",");
        assertEquals(0, Double.parseDouble(chosen[0]), 1e-5);
        assertEquals(0, Double.parseDouble(chosen[1]), 1e-5);
        assertTrue(text(activity, R.id.tv_lat).matches("Lat: -?0\\.00000\\d"));
        assertTrue(text(activity, R.id.tv_lng).matches("Lng: -?0\\.00000\\d"));
        // Deleting a corner of the triangle leaves two points, with an area of 0 m², and undo
        // brings the vertex back.
        click(activity, R.id.img_delete);
        assertEquals("Area: 0 m²", text(activity, R.id.distance));
        click(activity, R.id.img_undo);
        assertEquals(6182, number(text(activity, R.id.distance)), 30);
    }

    @Test
    public void areaUnitFromRadiosOrDialogIsKept() {
        AreaMapsActivity activity = launch(AreaMapsActivity.class);
        measure(activity, A, B, C);
        // The radios convert at once: 6,182 m² is 0.62 ha, and about 66,540 ft² (6,182 × 10.764).
        click(activity, R.id.rad_ha);
        assertEquals("Area: 0.62 ha", text(activity, R.id.distance));
        click(activity, R.id.rad_ft2);
        assertTrue(text(activity, R.id.distance).matches("Area: 66,\\d{3} ft²"));
        // The units dialog opens with the unit chosen on the screen already checked, so the radios
        // and the dialog share one setting.
        Dialog units = menuDialog(activity, R.id.action_units);
        assertTrue(((RadioButton) units.findViewById(R.id.rad_ft2)).isChecked());
        // Choosing km² in the dialog closes it and relabels the area; 0.006 km² rounds to 0.01.
        units.findViewById(R.id.rad_km2).performClick();
        idle();
        assertTrue(!units.isShowing());
        assertEquals("Area: 0.01 km²", text(activity, R.id.distance));
        // A new launch has no shape but still has km² checked, so the unit outlives the activity
        // instance.
        AreaMapsActivity again = launch(AreaMapsActivity.class);
        assertTrue(((RadioButton) again.findViewById(R.id.rad_km2)).isChecked());
        assertEquals("Area: 0.00 km²", text(again, R.id.distance));
    }

    @Test
    public void areaMapTypeZoomAndSearch() throws Exception {
        AreaMapsActivity activity = launch(AreaMapsActivity.class);
        GoogleMap map = map(activity, R.id.map);
        // The map button reveals the type panel, and terrain chosen there is applied and also
        // picked up by a newly launched screen.
        click(activity, R.id.img_map);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_type_maps).getVisibility());
        click(activity, R.id.tv_terrain);
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, map.getMapType());
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, map(launch(AreaMapsActivity.class), R.id.map).getMapType());
        // The zoom buttons step exactly one level each way.
        float zoom = map.getCameraPosition().zoom;
        click(activity, R.id.iv_zoom_in_maps);
        assertEquals(zoom + 1, map.getCameraPosition().zoom, 0);
        click(activity, R.id.iv_zoom_out_maps);
        assertEquals(zoom, map.getCameraPosition().zoom, 0);
        // The answer for Hanoi moves the camera to 21.0285, 105.8542 at zoom 10. The wait compares
        // the latitude exactly, so it ends only on that value.
        search(activity, "Hanoi");
        idleUntil(() -> map.getCameraPosition().target.latitude == 21.0285);
        assertEquals(105.8542, map.getCameraPosition().target.longitude, 0);
        assertEquals(10, map.getCameraPosition().zoom, 0);
        search(activity, "Atlantis");
        // A name with no match shows the no_location_found toast.
        idleUntil(() -> activity.getString(R.string.no_location_found).equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Opens the search dialog, types the place, presses the positive button and runs queued work.
     * The lookup may still be pending afterwards, so callers wait with idleUntil.
     */
    private static void search(AreaMapsActivity activity, String place) {
        click(activity, R.id.iv_search_maps);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_search)).setText(place);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void distanceOfTappedPointsAndUnitDialog() {
        Map4DistanceMapActivity activity = launch(Map4DistanceMapActivity.class);
        measure(activity, A, B);
        // Two taps 0.001 degree apart on the equator give one segment of about 111 m.
        assertEquals("Distance: 111 m", text(activity, R.id.distance));
        // The distance screen reuses the id rad_km2 for kilometres, shown with three decimals: 111
        // m becomes 0.111 km.
        menuDialog(activity, R.id.action_units).findViewById(R.id.rad_km2).performClick();
        idle();
        assertEquals("Distance: 0.111 km", text(activity, R.id.distance));
        // A fresh launch with no line shows 0.000 km, so the unit outlives the activity instance.
        assertEquals("Distance: 0.000 km", text(launch(Map4DistanceMapActivity.class), R.id.distance));
    }

    @Test
    public void distanceSelectDeleteUndoAndSearch() throws Exception {
        Map4DistanceMapActivity activity = launch(Map4DistanceMapActivity.class);
        GoogleMap map = measure(activity, A, B);
        // The line's points are taken before editing to check that delete and undo rebuild the
        // same line, handles included.
        List<LatLng> line = polylines(map).get(0).getPoints();
        click(activity, R.id.ll_delete);
        assertEquals(activity.getString(R.string.no_selected), ShadowToast.getTextOfLatestToast());
        click(activity, R.id.ll_select);
        // Select shows the detail tool panel, and the chosen first vertex, A, has longitude 0.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_detail_tool).getVisibility());
        assertEquals(0, Double.parseDouble(text(activity, R.id.tv_choose).split(",")[1]), 1e-5);
        click(activity, R.id.ll_delete);
        assertEquals("Distance: 0 m", text(activity, R.id.distance));
        click(activity, R.id.ll_undo);
        assertEquals("Distance: 111 m", text(activity, R.id.distance));
        // vertex 0 comes back with its midpoint handle halfway along the line
        assertEquals(line, polylines(map).get(0).getPoints());

        EditText search = activity.findViewById(R.id.et_search);
        shadowOf(activity).setCurrentFocus(search); // the user taps into the field to type
        search.setText("Paris");
        // The IME search action looks up Paris and moves the camera; the wait ends on the exact
        // latitude 48.8566.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> map.getCameraPosition().target.latitude == 48.8566);
        search.setText("Atlantis");
        long now = SystemClock.uptimeMillis();
        // An ACTION_UP two pixels in from the field's right edge, at mid-height, also starts a
        // search. The no_location_found toast for a name with no match shows that it did.
        search.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, search.getWidth() - 2, search.getHeight() / 2f, 0));
        idleUntil(() -> activity.getString(R.string.no_location_found).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void viewedPointsFileSkipsALineWithoutANumber() throws Exception {
        File file = File.createTempFile("points", ".wgs");
        // Each line holds a name, a latitude, a longitude and a fourth field, separated by
        // semicolons; opening the file through ACTION_VIEW loads its points.
        Files.write(file.toPath(), "A;0.0;0.0;0\nB;NaN;0.0005;0\nC;0.0;0.001;0\n".getBytes());
        Map4DistanceMapActivity activity = Robolectric.buildActivity(Map4DistanceMapActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup().get();
        idle();
        GoogleMap map = map(activity, R.id.map);
        // The line whose latitude is NaN is skipped, leaving two markers; the second sits at (0,
        // 0.001), the same position as B.
        assertEquals(2, markers(map).size());
        assertEquals(B, markers(map).get(1).getPosition());
    }

    @Test
    public void backAndUpPassTheInterstitialAndFinish() {
        AreaMapsActivity area = launch(AreaMapsActivity.class);
        // Back, the home up item and the distance screen's own back image each finish their
        // screen.
        area.onBackPressed();
        assertTrue(area.isFinishing());
        area = launch(AreaMapsActivity.class);
        shadowOf(area).clickMenuItem(android.R.id.home);
        assertTrue(area.isFinishing());
        Map4DistanceMapActivity distance = launch(Map4DistanceMapActivity.class);
        distance.onBackPressed();
        assertTrue(distance.isFinishing());
        distance = launch(Map4DistanceMapActivity.class);
        click(distance, R.id.img_back);
        assertTrue(distance.isFinishing());
    }

    @Test
    public void unitPanelsConvertTheMeasuredShape() {
        AreaMapsActivity area = launch(AreaMapsActivity.class);
        measure(area, A, B, C);
        // The unit panel lists the area first in m², then in ha. The perimeter comes first in
        // distance_unit: 111.3 + 111.3 + 157.4 for the diagonal ≈ 380 m, checked as 379 ± 3.
        click(area, R.id.ll_unit);
        String[] areas = text(area, R.id.area).split("\n");
        assertEquals(6182, number(areas[0]), 30);
        assertEquals("0.62 ha", areas[1]);
        assertEquals(379, number(text(area, R.id.distance_unit).split("\n")[0]), 3);
        Bundle state = new Bundle();
        area.onSaveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        // Writing the saved state into a Parcel fails the test if the saved shape holds a value
        // that can't be parcelled.
        state.writeToParcel(parcel, 0); // as a device does when the screen goes to the background

        Map4DistanceMapActivity distance = launch(Map4DistanceMapActivity.class);
        measure(distance, A, B);
        click(distance, R.id.ll_unit);
        String[] lengths = text(distance, R.id.distance_unit).split("\n");
        // The single segment shows about 111.3 m first and 0.11 km second, with two decimals here
        // against three in the main label.
        assertEquals(111.3, number(lengths[0]), 0.5);
        assertEquals("0.11 km", lengths[1]);
    }

    @Test
    public void undoReversesEachAreaEdit() throws Exception {
        AreaMapsActivity activity = launch(AreaMapsActivity.class);
        GoogleMap map = measure(activity, A, B, C, D);
        // The Polygon object is kept so that later checks see its current points after each undo.
        Polygon shape = (Polygon) ((List<?>) held(map, "polygons")).get(0);
        List<LatLng> ring = shape.getPoints();
        click(activity, R.id.img_undo); // the added point
        assertEquals(6182, number(text(activity, R.id.distance)), 30);
        // D is added again so the square is back before the delete and its undo.
        tapMap(activity, R.id.map, D);
        click(activity, R.id.img_select);
        click(activity, R.id.img_delete);
        click(activity, R.id.img_undo); // the deleted vertex 0, with its midpoints
        assertEquals(ring, shape.getPoints());
        click(activity, R.id.img_undo); // D again
        click(activity, R.id.img_select);
        // Moving A to (0, -0.001) doubles the triangle's base along the equator, so its area grows
        // to the square's, about 12,364 m².
        drag(activity, map, new LatLng(0, -0.001));
        assertEquals(12364, number(text(activity, R.id.distance)), 60);
        click(activity, R.id.img_undo); // the move
        assertEquals(6182, number(text(activity, R.id.distance)), 30);
        tapMap(activity, R.id.map, new LatLng(0, 0.0005)); // the midpoint handle between A and B
        // Dragging that midpoint handle out to (-0.0005, 0.0005) inserts a vertex. It adds a
        // triangle of a quarter square, about 3,091 m², for about 9,273 m² in all.
        drag(activity, map, new LatLng(-0.0005, 0.0005));
        assertEquals(4, activity.editView.getCount());
        assertEquals(9273, number(text(activity, R.id.distance)), 50);
        click(activity, R.id.img_undo); // the split and its drag
        // The vertex count drops from 4 to 3, so the inserted vertex is gone, not just moved back.
        assertEquals(3, activity.editView.getCount());
        assertEquals(6182, number(text(activity, R.id.distance)), 30);
    }

    @Test
    public void undoAfterMidpointDragRemovesTheNewVertex() {
        AreaMapsActivity activity = launch(AreaMapsActivity.class);
        GoogleMap map = measure(activity, A, B, C, D);
        Polygon shape = (Polygon) ((List<?>) held(map, "polygons")).get(0);
        click(activity, R.id.img_select); // vertex 0, left unmoved
        // The ring is read only after the delete and its undo, so it reflects the restored state.
        click(activity, R.id.img_delete);
        click(activity, R.id.img_undo);
        List<LatLng> ring = shape.getPoints();
        tapMap(activity, R.id.map, new LatLng(0.0005, 0.001)); // the midpoint handle between vertices 1 and 2
        // Dragging the handle out of the square inserts a fifth vertex, and a single undo removes
        // it and leaves the ring as it was.
        drag(activity, map, new LatLng(0.0005, 0.0015));
        assertEquals(5, activity.editView.getCount());
        click(activity, R.id.img_undo);
        assertEquals(4, activity.editView.getCount());
        assertEquals(ring, shape.getPoints());
    }

    @Test
    public void myLocationButtonCentresOnTheFixThenAddsIt() {
        grantLocation();
        // Both screens run the same check, each with its own toast text.
        myLocationButton(AreaMapsActivity.class, R.string.curent_my_location);
        myLocationButton(Map4DistanceMapActivity.class, R.string.marker_on_current_location);
    }

    private static void myLocationButton(Class<? extends FragmentActivity> screen, int toast) {
        FragmentActivity activity = launch(screen);
        GoogleMap map = map(activity, R.id.map);
        feedLocation(48.8584, 2.2945);
        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(48.85, 2.3))); // the user pans away
        shadowOf(activity).clickMenuItem(R.id.acction_current);
        View button = held(map, "myLocationButton");
        // The first press only centres the camera exactly on the fix. The second press adds a
        // marker there, after any markers already shown, and shows the screen's toast.
        button.performClick();
        idle();
        LatLng fix = new LatLng(48.8584, 2.2945);
        assertEquals(fix, map.getCameraPosition().target);
        int shown = markers(map).size();
        button.performClick();
        idle();
        assertEquals(activity.getString(toast), ShadowToast.getTextOfLatestToast());
        assertEquals(shown + 1, markers(map).size());
        assertEquals(fix, markers(map).get(shown).getPosition());
    }

    @Test
    public void undoAfterMidpointDragRemovesTheNewLineVertex() {
        Map4DistanceMapActivity activity = launch(Map4DistanceMapActivity.class);
        GoogleMap map = measure(activity, A, B, C);
        click(activity, R.id.ll_select); // vertex 0, left unmoved
        List<LatLng> line = polylines(map).get(0).getPoints();
        tapMap(activity, R.id.map, new LatLng(0.0005, 0.001)); // the midpoint handle between B and C
        drag(activity, map, new LatLng(0.0005, 0.0015));
        assertEquals(4, activity.editView.getCount());
        click(activity, R.id.ll_undo);
        assertEquals(3, activity.editView.getCount());
        assertEquals(line, polylines(map).get(0).getPoints());
    }

    @Test
    public void largeShapesAreNotCapped() {
        AreaMapsActivity area = launch(AreaMapsActivity.class);
        map(area, R.id.map).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(0.05, 0.05), 10));
        // At zoom 10 around (0.05, 0.05), three taps 0.1 degree apart stay on screen. Their
        // triangle is half of 11.13 km × 11.13 km, about 61.8 million m², and the label still
        // gives it in m².
        idle();
        for (LatLng p : new LatLng[]{new LatLng(0, 0), new LatLng(0, 0.1), new LatLng(0.1, 0.1)}) {
            tapMap(area, R.id.map, p);
        }
        assertEquals(61.8e6, number(text(area, R.id.distance)), 1e6); // a field of 61.8 km²
        Map4DistanceMapActivity distance = launch(Map4DistanceMapActivity.class);
        // Without a camera move these taps span the globe. The two great-circle legs are about
        // 16,900 km and 17,800 km, about 34,700 km in all, shown in metres.
        for (LatLng p : new LatLng[]{new LatLng(10, -100), new LatLng(10, 100), new LatLng(-10, -100)}) {
            tapMap(distance, R.id.map, p);
        }
        assertEquals(34.7e6, number(text(distance, R.id.distance)), 0.2e6); // 34,700 km
    }

    @Test
    public void measuredShapesComeBackWhenTheScreenTurns() {
        ActivityController<AreaMapsActivity> area = Robolectric.buildActivity(AreaMapsActivity.class).setup();
        idle();
        measure(area.get(), A, B, C);
        // recreate destroys and rebuilds the activity, as happens on rotation, and the new
        // instance must restore every vertex and the same measure.
        area.recreate();
        idle();
        assertEquals(3, area.get().editView.getCount());
        assertEquals(6182, number(text(area.get(), R.id.distance)), 30);
        ActivityController<Map4DistanceMapActivity> distance = Robolectric.buildActivity(Map4DistanceMapActivity.class).setup();
        idle();
        measure(distance.get(), A, B);
        distance.recreate();
        idle();
        assertEquals(2, distance.get().editView.getCount());
        assertEquals("Distance: 111 m", text(distance.get(), R.id.distance));
    }

    @Test
    public void approximateLocationAloneIsNotAskedForAgain() {
        for (Class<? extends FragmentActivity> screen : Arrays.asList(AreaMapsActivity.class, Map4DistanceMapActivity.class)) {
            FragmentActivity activity = launch(screen);
            ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
            // Only coarse location is granted, and the callback reports the first requested
            // permission granted and the second denied.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
            idle();
            // The last request is still the original object, so neither screen asks again when
            // only approximate location is granted.
            assertSame(asked, shadowOf(activity).getLastRequestedPermission());
        }
    }

    @Test
    public void closedScreensTakeNoMoreFixes() {
        grantLocation();
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        for (Class<? extends FragmentActivity> screen : Arrays.asList(AreaMapsActivity.class, Map4DistanceMapActivity.class)) {
            ActivityController<? extends FragmentActivity> controller = Robolectric.buildActivity(screen).setup();
            idle();
            // While running, each screen holds one location listener with the LocationManager;
            // after back and destroy, none is left.
            assertEquals(1, shadowOf(manager).getLocationUpdateListeners().size());
            controller.get().onBackPressed();
            controller.pause().stop().destroy();
            assertEquals(0, shadowOf(manager).getLocationUpdateListeners().size());
        }
    }
}
