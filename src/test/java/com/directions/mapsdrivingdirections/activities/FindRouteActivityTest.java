/*
 * Tests the route-finding screen, which routes between an origin and a destination and shows the
 * route with its distance and time. The ends can be set by search suggestions, by typed search, or
 * by points picked on the separate ChooseMapActivity screen. setUp builds a fresh activity and
 * keeps its map; the helpers either fill a field through its first suggestion or run the picker
 * and feed its result back. Further tests cover the map-type buttons, the traffic toggle,
 * full-screen mode, and a rating prompt whose state lives in shared preferences. EIFFEL, LOUVRE
 * and assertNear are package-visible and reused by FindCoordinateActivityTest.
 */
package com.directions.mapsdrivingdirections.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.directions.mapsdrivingdirections.R;
import com.directions.mapsdrivingdirections.adapters.DatabaseAdapter;
import com.directions.mapsdrivingdirections.models.History;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.directions.mapsdrivingdirections.ScreenTestSupport.held;
import static com.directions.mapsdrivingdirections.ScreenTestSupport.tapRow;
import static com.directions.mapsdrivingdirections.ScreenTestSupport.polylines;
import static com.directions.mapsdrivingdirections.ScreenTestSupport.markers;
import static com.directions.mapsdrivingdirections.ScreenTestSupport.feedLocation;
import static com.directions.mapsdrivingdirections.ScreenTestSupport.grantLocation;
import static com.directions.mapsdrivingdirections.ScreenTestSupport.idle;
import static com.directions.mapsdrivingdirections.ScreenTestSupport.idleUntil;
import static com.directions.mapsdrivingdirections.ScreenTestSupport.map;
import static com.directions.mapsdrivingdirections.ScreenTestSupport.tapMap;
import static com.directions.mapsdrivingdirections.ScreenTestSupport.useReplacementServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FindRouteActivityTest {
    /**
     * Approximate coordinates of the two places the tests search for. They are compared only
     * through assertNear, so small differences from the geocoded answer don't matter.
     */
    static final LatLng EIFFEL = new LatLng(48.8584, 2.2945), LOUVRE = new LatLng(48.8606, 2.3376);
    private FindRouteActivity activity;
    private GoogleMap map;

    @Before
    public void setUp() throws Exception {
        useReplacementServer();
        activity = Robolectric.buildActivity(FindRouteActivity.class, new Intent()).setup().get();
        map = map(activity, R.id.map);
    }

    @After
    public void tearDown() {
        System.clearProperty("api.base");
    }

    /**
     * The tolerance is 0.001 degree per axis, about 111 m of latitude, so geocoded positions need
     * not match the constants exactly.
     */
    static void assertNear(LatLng expected, LatLng actual) {
        assertEquals(expected.latitude, actual.latitude, 1e-3);
        assertEquals(expected.longitude, actual.longitude, 1e-3);
    }

    /** Types into a field (focused, as a user's typing is) and taps the first suggestion. */
    private String searchBySuggestion(int field, int list, String text) throws InterruptedException {
        EditText editText = activity.findViewById(field);
        editText.requestFocus();
        editText.setText(text);
        RecyclerView suggestions = activity.findViewById(list);
        // Suggestions load asynchronously, so the wait polls the adapter until at least one row
        // exists before row 0 is tapped.
        idleUntil(() -> suggestions.getAdapter().getItemCount() > 0);
        tapRow(suggestions, 0);
        // Returns what the field holds after the tap, which the route test later matches against
        // the history rows.
        return editText.getText().toString();
    }

    /** Opens the picker as the button does and taps the point on its map; the picker's result. */
    static Intent pickOnMap(Activity caller, int button, LatLng point) {
        caller.findViewById(button).performClick();
        // The button must start ChooseMapActivity for a result. That intent is replayed into a
        // real picker built with Robolectric, and a tap on its map must finish it with RESULT_OK.
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(ChooseMapActivity.class.getName(), started.getComponent().getClassName());
        ChooseMapActivity picker = Robolectric.buildActivity(ChooseMapActivity.class, started).setup().get();
        idle();
        tapMap(picker, R.id.map, point);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        return shadowOf(picker).getResultIntent();
    }

    private void receivePick(int button, LatLng point) {
        Intent result = pickOnMap(activity, button, point);
        // The picker's result intent is delivered back to the route screen as if the platform
        // returned it, so the screen's onActivityResult runs.
        shadowOf(activity).receiveResult(new Intent(activity, ChooseMapActivity.class), Activity.RESULT_OK, result);
    }

    @Test
    public void routeFromSuggestionsThenByAnotherMode() throws Exception {
        String origin = searchBySuggestion(R.id.et_search_origin, R.id.recycler_origin, "Eiffel Tower");
        // Setting only the origin gives one marker near the Eiffel Tower but no route.
        idleUntil(() -> markers(map).size() == 1);
        assertNear(EIFFEL, markers(map).get(0).getPosition());
        // Toasts are reset so the assertion reads only the toast from this click. Searching with
        // one end set shows the enter_origin_address message.
        ShadowToast.reset();
        activity.findViewById(R.id.btnSearch).performClick();
        assertEquals(activity.getString(R.string.enter_origin_address), ShadowToast.getTextOfLatestToast());

        String destination = searchBySuggestion(R.id.et_search_dest, R.id.recycler_dest, "Louvre Museum");
        // Choosing the destination routes at once, without pressing search. One polyline appears,
        // the origin marker is titled A, and a second marker sits at the Louvre.
        idleUntil(() -> polylines(map).size() == 1);
        assertEquals("A", markers(map).get(0).getTitle());
        assertNear(LOUVRE, markers(map).get(1).getPosition());
        TextView distance = activity.findViewById(R.id.tv_distance), time = activity.findViewById(R.id.tv_time);
        assertEquals("3.2 km", distance.getText().toString());
        assertEquals("4 mins", time.getText().toString());

        // Switching to walking and searching again re-routes; the wait ends when the time label
        // leaves the driving value.
        activity.findViewById(R.id.radWalking).performClick();
        activity.findViewById(R.id.btnSearch).performClick();
        idleUntil(() -> !time.getText().toString().equals("4 mins"));
        assertEquals("38 mins", time.getText().toString());

        // each geocoded search is a history row: the searched text, the time, the point
        List<History> rows = new DatabaseAdapter(activity).getListHistory();
        // There are two rows, newest first: the destination search is row 0 and the origin row 1.
        // Coordinates are stored as strings and parsed back here.
        assertEquals(2, rows.size());
        assertEquals(destination, rows.get(0).getName());
        assertEquals(origin, rows.get(1).getName());
        assertEquals(LOUVRE.latitude, Double.parseDouble(rows.get(0).getLatitude()), 1e-9);
        assertEquals(EIFFEL.longitude, Double.parseDouble(rows.get(1).getLongitude()), 1e-9);
    }

    @Test
    public void pickedPointsBecomeOriginAndDestination() throws Exception {
        // A fix is fed, yet the picked points, not the fix, become the route's ends, as the marker
        // positions show.
        grantLocation();
        feedLocation(48.8566, 2.3522);
        receivePick(R.id.img_choose_start, EIFFEL);
        idleUntil(() -> markers(map).size() == 1);
        assertNear(EIFFEL, markers(map).get(0).getPosition());

        // The second pick leaves the first marker in place, adds the destination marker titled B
        // and draws a route.
        receivePick(R.id.img_choose_end, LOUVRE);
        idleUntil(() -> polylines(map).size() == 1);
        assertNear(EIFFEL, markers(map).get(0).getPosition());
        assertNear(LOUVRE, markers(map).get(1).getPosition());
        assertEquals("B", markers(map).get(1).getTitle());
    }

    @Test
    public void pointWithNothingInReachGivesNoRoute() throws Exception {
        // The extras have the same shape as the picker's result: an address text plus separate
        // latitude and longitude. For this point the error_search_address toast shows that no
        // address is found.
        Intent far = new Intent().putExtra("EXTRA_ADDRESS", "10.0,-30.0").putExtra("LATITUDE", 10.0).putExtra("LONGITUDE", -30.0);
        activity.findViewById(R.id.img_choose_start).performClick();
        // The result is delivered against the started picker intent without the picker ever
        // running.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, far);
        idleUntil(() -> activity.getString(R.string.error_search_address).equals(ShadowToast.getTextOfLatestToast()));

        EditText destination = activity.findViewById(R.id.et_search_dest);
        destination.setText("Louvre Museum");
        // A valid typed destination paired with that origin ends in the error_find_route toast,
        // and no polyline is drawn.
        destination.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> activity.getString(R.string.error_find_route).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, polylines(map).size());
    }

    @Test
    public void mapTypesTrafficAndFullScreen() {
        // IS_RATE set to true in RATE_APP_ENYOING keeps the rating prompt away during these
        // clicks; the last assertion confirms that no dialog was shown.
        activity.getSharedPreferences("RATE_APP_ENYOING", 0).edit().putBoolean("IS_RATE", true).commit();
        // Each row pairs a button id with the map type that its click must set.
        int[][] types = {{R.id.img_satellite, GoogleMap.MAP_TYPE_SATELLITE}, {R.id.img_terrain, GoogleMap.MAP_TYPE_TERRAIN},
                {R.id.img_normal, GoogleMap.MAP_TYPE_NORMAL}, {R.id.img_hybrid, GoogleMap.MAP_TYPE_HYBRID}};
        for (int[] type : types) {
            activity.findViewById(type[0]).performClick();
            assertEquals(type[1], map.getMapType());
        }
        shadowOf(activity).clickMenuItem(R.id.action_traffic);
        // The traffic state is read from the map object through held; a second click of the same
        // item turns it back off.
        assertTrue((Boolean) held(map, "trafficEnabled"));
        shadowOf(activity).clickMenuItem(R.id.action_traffic);
        assertFalse((Boolean) held(map, "trafficEnabled"));

        View full = activity.findViewById(R.id.img_full);
        int[] panels = {R.id.toolbar, R.id.linnear, R.id.ll_deatil_location, R.id.ll_maps};
        // Full-screen hides the toolbar and the three panels, and a second click shows all four
        // again.
        full.performClick();
        for (int panel : panels) {
            assertEquals(View.GONE, activity.findViewById(panel).getVisibility());
        }
        full.performClick();
        for (int panel : panels) {
            assertEquals(View.VISIBLE, activity.findViewById(panel).getVisibility());
        }
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void ratingPromptOpensMailOrStoreAndStops() {
        // With IS_RATE unset, the prompt is showing after the second full-screen click.
        View full = activity.findViewById(R.id.img_full);
        full.performClick();
        full.performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        ((ViewGroup) prompt.findViewById(R.id.smile_rating)).getChildAt(0).performClick();
        // The first face of the smile rating closes the prompt and starts a chooser wrapping a
        // feedback mail intent.
        assertFalse(prompt.isShowing());
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // A further action brings up no new prompt: the latest dialog is still the first one.
        shadowOf(activity).clickMenuItem(R.id.action_traffic);
        assertSame(prompt, ShadowDialog.getLatestDialog());

        // Clearing IS_RATE re-arms the prompt, and two traffic clicks open a new one.
        activity.getSharedPreferences("RATE_APP_ENYOING", 0).edit().putBoolean("IS_RATE", false).commit();
        shadowOf(activity).clickMenuItem(R.id.action_traffic);
        shadowOf(activity).clickMenuItem(R.id.action_traffic);
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(prompt, again);
        ((ViewGroup) again.findViewById(R.id.smile_rating)).getChildAt(4).performClick();
        // The last face, child 4, opens the store page for this package and sets IS_RATE, so the
        // prompt stays off.
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.getSharedPreferences("RATE_APP_ENYOING", 0).getBoolean("IS_RATE", false));
    }
}
