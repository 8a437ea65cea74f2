/*
 * Drives the nearby-places screens under Robolectric: choosing a place type, the map that marks a
 * location fix and the places around it, the list of those places and one place's details. Each
 * test builds an activity, acts on its views or map, then waits with idleUntil until the
 * asynchronous replies have changed the screen before it asserts. The helpers at the end build the
 * launching intents, look markers up by title and read RecyclerView rows only after a frame has
 * run. Location permission and fixes come from grantLocation and feedLocation, and the order of
 * those calls against building the activity is part of each scenario.
 */
package com.directions.mapsdrivingdirections.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.directions.mapsdrivingdirections.R;
import com.directions.mapsdrivingdirections.models.MapsType;
import com.directions.mapsdrivingdirections.models.Place;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.directions.mapsdrivingdirections.ScreenTestSupport.installMaps;
import static com.directions.mapsdrivingdirections.ScreenTestSupport.touch;
import static com.directions.mapsdrivingdirections.ScreenTestSupport.tapRow;
import static com.directions.mapsdrivingdirections.ScreenTestSupport.polylines;
import static com.directions.mapsdrivingdirections.ScreenTestSupport.markers;
import static com.directions.mapsdrivingdirections.ScreenTestSupport.text;
import static com.directions.mapsdrivingdirections.ScreenTestSupport.feedLocation;
import static com.directions.mapsdrivingdirections.ScreenTestSupport.grantLocation;
import static com.directions.mapsdrivingdirections.ScreenTestSupport.idle;
import static com.directions.mapsdrivingdirections.ScreenTestSupport.idleUntil;
import static com.directions.mapsdrivingdirections.ScreenTestSupport.map;
import static com.directions.mapsdrivingdirections.ScreenTestSupport.mapFragment;
import static com.directions.mapsdrivingdirections.ScreenTestSupport.tapMap;
import static com.directions.mapsdrivingdirections.ScreenTestSupport.useReplacementServer;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NearbyScreensTest {
    /**
     * Expected snippet of the fix marker; the map titles that marker with the fix's own
     * coordinates, "48.8584,2.2945", and puts this address in its snippet.
     */
    private static final String EIFFEL = "Champ de Mars, 5 Av. Anatole France, 75007 Paris, France";
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Called before each test; the api.base property it leaves set is cleared again in
        // tearDown.
        useReplacementServer();
    }

    @After
    public void tearDown() {
        // Clearing the property after each test keeps an address set for this class from reaching
        // later tests in the same JVM.
        System.clearProperty("api.base");
    }

    @Test
    public void typeTapSearchesTheNameInTheMapsAppWhenItIsThere() throws Exception {
        Activity a = Robolectric.buildActivity(TypeNearbyGoogleActivity.class).setup().get();
        RecyclerView types = a.findViewById(R.id.recycler_view);
        assertEquals("ATM", rowText(types, 0, R.id.tv_name));
        assertEquals("Bank", rowText(types, 1, R.id.tv_name));
        // Without the maps app installed a tap starts nothing; after installMaps the same row
        // starts a geo search for the row's display name, bound to the maps package, so row 0
        // gives geo:0,0?q=ATM.
        tapRow(types, 0);
        assertNull(shadowOf(a).getNextStartedActivity());

        installMaps();
        tapRow(types, 0);
        Intent search = shadowOf(a).getNextStartedActivity();
        assertEquals("geo:0,0?q=ATM", search.getDataString());
        assertEquals("com.google.android.apps.maps", search.getPackage());
    }

    @Test
    public void typeTapChecksTheRadiusThenOpensNearby() {
        Activity a = Robolectric.buildActivity(TypeNearbyActivity.class).setup().get();
        RecyclerView types = a.findViewById(R.id.recycler_view);
        EditText radius = a.findViewById(R.id.et_radius);
        // Each pair is a radius text and the toast it must raise: empty text, the plain number 5,
        // which is still refused, and text that is not a number.
        String[][] wrong = {{"", a.getString(R.string.pls_enter_radius)}, {"5", a.getString(R.string.invalid_enter_radius)},
                {"5a", a.getString(R.string.radius_invalid)}};
        for (String[] w : wrong) {
            radius.setText(w[0]);
            // Row 5 is the type whose sign is "hospital", as the final assertions show; each
            // refused radius must leave no started activity.
            tapRow(types, 5);
            assertEquals(w[1], ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(a).getNextStartedActivity());
        }
        radius.setText("1500");
        tapRow(types, 5);
        Intent nearby = shadowOf(a).getNextStartedActivity();
        assertEquals(NearbyActivity.class.getName(), nearby.getComponent().getClassName());
        // The radius travels as the same string that was typed, not as a number.
        assertEquals("1500", nearby.getStringExtra("RADIUS"));
        assertEquals("hospital", ((MapsType) nearby.getSerializableExtra("MAPS_TYPE")).getSign());
    }

    @Test
    public void nearbyMarksTheFixAndThePlacesOfTheTypeAroundIt() throws Exception {
        // A 3000 m radius reaches both places in the reply, so the map ends with three markers,
        // the fix plus two places; the 1500 m tests below see only two.
        NearbyActivity a = nearbyAtTheEiffelTower("3000");
        GoogleMap map = map(a, R.id.map);
        // idleUntil polls until both conditions hold; equals is called on the constant, so a
        // missing fix marker, whose snippet comes back null, counts as not yet rather than
        // throwing.
        idleUntil(() -> markers(map).size() == 3 && EIFFEL.equals(snippet(map, "48.8584,2.2945")));
        for (String name : new String[]{"Le Jules Verne", "Café de Flore"}) {
            // Marker.toString is searched for the icon's drawable id, so each place marker must
            // carry marker_place.
            assertTrue(find(map, name).toString().contains("icon=BitmapDescriptor(" + R.drawable.marker_place + ")"));
        }
    }

    @Test
    public void nearbyPlaceTapRoutesItsInfoWindowOpensDetailsAndTheListOpens() throws Exception {
        // Permission is granted before the activity is built; until feedLocation supplies a fix
        // the list button only toasts and launches nothing.
        grantLocation();
        NearbyActivity a = nearby("1500");
        a.findViewById(R.id.img_list).performClick();
        assertEquals(a.getString(R.string.toast_search_place), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        feedLocation(48.8584, 2.2945);
        GoogleMap map = map(a, R.id.map);
        // At 1500 m only one place is in range, so two markers are expected.
        idleUntil(() -> markers(map).size() == 2 && EIFFEL.equals(snippet(map, "48.8584,2.2945")));
        LatLng place = find(map, "Le Jules Verne").getPosition();
        // Tapping a place marker asks for a route; the last point of the single polyline must be
        // the tapped place itself.
        tapMap(a, R.id.map, place);
        idleUntil(() -> polylines(map).size() == 1);
        List<LatLng> route = polylines(map).get(0).getPoints();
        assertEquals(place, route.get(route.size() - 1));

        // The marker's info window sits above it, so a tap 30 pixels above the marker's screen
        // point hits the window rather than the marker and opens the place's details with its
        // PlaceID.
        Point p = map.getProjection().toScreenLocation(place);
        tapMapAt(a, p.x, p.y - 30);
        Intent details = shadowOf(a).getNextStartedActivity();
        assertEquals(DetailsPlacesActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("le-jules-verne", details.getStringExtra("PlaceID"));

        // Once places are known, the list button passes a Bundle holding the fix as "lat,lng" text
        // and the places as a serializable ArrayList under "PLACE".
        a.findViewById(R.id.img_list).performClick();
        Bundle extras = shadowOf(a).getNextStartedActivity().getBundleExtra("EXTRA_PLACES");
        assertEquals("48.8584,2.2945", extras.getString("LOCATION"));
        assertEquals("le-jules-verne", ((ArrayList<Place>) extras.getSerializable("PLACE")).get(0).getPlaceID());
    }

    @Test
    public void nearbyElsewhereSearchesAPlaceAndThePlacesAroundIt() throws Exception {
        grantLocation();
        NearbyActivity a = nearby("1500");
        // Touching the any-location radio at its centre must reveal the ll_any_location search
        // row.
        View any = a.findViewById(R.id.rad_any_location);
        touch(any, any.getWidth() / 2f, any.getHeight() / 2f);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_any_location).getVisibility());
        EditText search = a.findViewById(R.id.et_search);
        // Typing into the focused search field fetches suggestions; the wait ends when exactly one
        // row is shown, joining the place name and its address.
        search.requestFocus();
        search.setText("Eiffel Tower");
        RecyclerView suggestions = a.findViewById(R.id.recycler_view);
        idleUntil(() -> suggestions.getAdapter().getItemCount() == 1);
        assertEquals("Eiffel Tower, " + EIFFEL, rowText(suggestions, 0, R.id.autocompleteText));

        // Picking the suggestion moves the search there: its marker carries the same address
        // snippet a fix would, and the one place within 1500 m appears at its own reply
        // coordinates, 48.8582,2.2943, slightly off the searched point.
        tapRow(suggestions, 0);
        GoogleMap map = map(a, R.id.map);
        idleUntil(() -> markers(map).size() == 2);
        assertEquals(EIFFEL, snippet(map, "48.8584,2.2945"));
        assertEquals(new LatLng(48.8582, 2.2943), find(map, "Le Jules Verne").getPosition());
    }

    @Test
    public void nearbyPlaceTapInAnyLocationModeBeforeASearchLeavesNoLoadingOverlay() throws Exception {
        // Order matters here: a fix and its places first, a tap on the fix marker, then the switch
        // to any-location mode, and only then a place tap with no search done yet; the loading
        // overlay must end GONE.
        NearbyActivity a = nearbyAtTheEiffelTower("1500");
        GoogleMap map = map(a, R.id.map);
        idleUntil(() -> markers(map).size() == 2 && EIFFEL.equals(snippet(map, "48.8584,2.2945")));
        tapMap(a, R.id.map, new LatLng(48.8584, 2.2945));
        View any = a.findViewById(R.id.rad_any_location);
        touch(any, any.getWidth() / 2f, any.getHeight() / 2f);
        tapMap(a, R.id.map, find(map, "Le Jules Verne").getPosition());
        assertEquals(View.GONE, a.findViewById(R.id.ll_progress_loading).getVisibility());
    }

    @Test
    public void nearbyChecksTheRadiusAndAsksAgainOnceWhenLocationIsDenied() throws Exception {
        grantLocation();
        // With radius "5" the fix still arrives and gets its marker, but the radius is refused
        // with a toast, so no place search runs and the map keeps one marker.
        NearbyActivity a = nearby("5");
        feedLocation(48.8584, 2.2945);
        assertEquals(a.getString(R.string.invalid_enter_radius), ShadowToast.getTextOfLatestToast());
        GoogleMap map = map(a, R.id.map);
        idleUntil(() -> EIFFEL.equals(snippet(map, "48.8584,2.2945")));
        assertEquals(1, markers(map).size());

        // The second activity starts with fine location denied; 100 is the request code handed
        // back to onRequestPermissionsResult.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        NearbyActivity denied = nearby("1500");
        int[] no = {android.content.pm.PackageManager.PERMISSION_DENIED};
        String[] fine = {android.Manifest.permission.ACCESS_FINE_LOCATION};
        // The first denied result toasts and shows a dialog asking again; after that dialog is
        // dismissed, a second denied result must not open another, so the latest dialog is still
        // the same object.
        denied.onRequestPermissionsResult(100, fine, no);
        assertEquals("permission denied", ShadowToast.getTextOfLatestToast());
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.dismiss();
        denied.onRequestPermissionsResult(100, fine, no);
        assertEquals(ask, ShadowDialog.getLatestDialog());
    }

    @Test
    public void listShowsEachPlaceWithItsOwnMatrixDistanceAndOpensDetails() throws Exception {
        // populateItems makes the ListView create its child rows so getChildAt can reach them.
        Activity a = list("48.8584,2.2945");
        ListView list = a.findViewById(R.id.lvNearPlaces);
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).populateItems();
        // Each row gets its own distance and time from the reply: 27 m and 1 min for the close
        // place, 2.8 km and 3 mins for the farther one.
        String[][] rows = {{"Le Jules Verne", "Av. Gustave Eiffel, 75007 Paris", "27 m", "1 min"},
                {"Café de Flore", "172 Bd Saint-Germain, 75006 Paris", "2.8 km", "3 mins"}};
        int[] ids = {R.id.tv_name, R.id.tv_vicinity, R.id.tv_distance, R.id.tv_time};
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < ids.length; c++) {
                assertEquals(rows[r][c], ((TextView) list.getChildAt(r).findViewById(ids[c])).getText().toString());
            }
        }
        // Clicking position 1 opens details for that row's place, shown by its PlaceID.
        shadowOf(list).performItemClick(1);
        assertEquals("cafe-de-flore", shadowOf(a).getNextStartedActivity().getStringExtra("PlaceID"));
    }

    @Test
    public void listKeepsThePlacesNoRouteReachesWithoutADistance() throws Exception {
        // From this origin no route reaches the places, yet both stay in the list; the second row
        // keeps its name and shows an empty distance.
        ListView list = list("40.7128,-74.0060").findViewById(R.id.lvNearPlaces); // from New York
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).populateItems();
        assertEquals("Café de Flore", ((TextView) list.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("", ((TextView) list.getChildAt(1).findViewById(R.id.tv_distance)).getText().toString());
    }

    @Test
    public void detailsShowThePlaceAndCopyItsRows() throws Exception {
        Activity a = details("hotel-dieu");
        assertEquals("1 Parvis Notre-Dame - Pl. Jean-Paul II, 75004 Paris, France", text(a, R.id.tvAddress));
        assertEquals("https://www.aphp.fr/", text(a, R.id.tvWebsite));
        assertEquals("https://maps.google.com/?q=48.854,2.3486", text(a, R.id.tvMap));
        assertEquals("3.2", text(a, R.id.tvRating));
        // The rating bar holds a float, so it is compared within 0.01.
        assertEquals(3.2f, ((RatingBar) a.findViewById(R.id.rating_star)).getRating(), 0.01f);
        TextView open = a.findViewById(R.id.tvStatusOpen);
        assertEquals(a.getString(R.string.open), open.getText().toString());
        // The open status is shown both as text and in the oval_green colour.
        assertEquals(a.getColor(R.color.oval_green), open.getCurrentTextColor());
        assertTrue(text(a, R.id.tvWeekDay).startsWith("Monday: Open 24 hours.\nTuesday: Open 24 hours.\n"));

        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // Each pair is a copy button and the row it copies; every click must put exactly that
        // row's current text on the clipboard and toast cpyed.
        int[][] copies = {{R.id.img_cpy_phone, R.id.tvPhoneNumber}, {R.id.img_cpy_address, R.id.tvAddress},
                {R.id.img_cpy_web, R.id.tvWebsite}, {R.id.img_cpy_map, R.id.tvMap}};
        for (int[] copy : copies) {
            a.findViewById(copy[0]).performClick();
            assertEquals(text(a, copy[1]), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            assertEquals(a.getString(R.string.cpyed), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void detailsReviewTapShowsItsRatingAndDate() throws Exception {
        Activity a = details("le-jules-verne");
        RecyclerView reviews = a.findViewById(R.id.recycler_view);
        assertEquals("Sophie Martin", rowText(reviews, 0, R.id.tv_author_name));
        assertTrue(rowText(reviews, 0, R.id.tv_at_time).endsWith("/2024"));
        // Tapping the review row opens a dialog repeating its author, the rating as one-decimal
        // text, the time and the full message.
        tapRow(reviews, 0);
        Dialog review = ShadowDialog.getLatestDialog();
        assertEquals("Sophie Martin", ((TextView) review.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("5.0", ((TextView) review.findViewById(R.id.tv_rating)).getText().toString());
        assertTrue(((TextView) review.findViewById(R.id.tv_at_time)).getText().toString().contains("/2024 "));
        assertEquals("A dinner with Paris at our feet. Excellent service.",
                ((TextView) review.findViewById(R.id.tv_message_text)).getText().toString());
    }

    @Test
    public void detailsHideTheRowsTheReplyLacksAndNeedTheNetwork() throws Exception {
        // This reply lacks phone, website, rating, opening status and weekday hours, so each of
        // those rows must be GONE while the map row stays; the details panel has no background and
        // the reviews list gets no adapter.
        Activity a = details("paris");
        for (int id : new int[]{R.id.linear_numberphone, R.id.linear_website, R.id.tvRating, R.id.tv_rating_reviews,
                R.id.rating_star, R.id.linner_status, R.id.tvWeekDay}) {
            assertEquals(View.GONE, a.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, a.findViewById(R.id.linear_map).getVisibility());
        assertNull(a.findViewById(R.id.linnear_details).getBackground());
        assertNull(((RecyclerView) a.findViewById(R.id.recycler_view)).getAdapter());

        // With no active network the screen toasts network_occured at start and leaves the name
        // empty, so the details helper, which waits for a non-empty name, cannot be used here.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity offline = Robolectric.buildActivity(DetailsPlacesActivity.class,
                new Intent(context, DetailsPlacesActivity.class).putExtra("PlaceID", "paris")).setup().get();
        assertEquals(offline.getString(R.string.network_occured), ShadowToast.getTextOfLatestToast());
        assertEquals("", text(offline, R.id.tvName));
    }

    // ---- helpers

    private NearbyActivity nearby(String radius) {
        // Every nearby screen here searches restaurants; the radius text is passed unparsed, so
        // the screen's own validation runs on it.
        MapsType type = new MapsType();
        type.setName("Restaurant");
        type.setSign("restaurant");
        Intent intent = new Intent(context, NearbyActivity.class).putExtra("RADIUS", radius).putExtra("MAPS_TYPE", type);
        NearbyActivity a = Robolectric.buildActivity(NearbyActivity.class, intent).setup().get();
        // Lets work posted during setup finish before the caller acts.
        idle();
        return a;
    }

    private NearbyActivity nearbyAtTheEiffelTower(String radius) {
        // Permission first, then the activity, then the fix, so the activity sees the permission
        // when it starts and receives the fix afterwards.
        grantLocation();
        NearbyActivity a = nearby(radius);
        feedLocation(48.8584, 2.2945);
        return a;
    }

    /** The list screen for Le Jules Verne and Café de Flore from this origin, once its reply is in. */
    private Activity list(String origin) throws InterruptedException {
        ArrayList<Place> places = new ArrayList<>();
        places.add(place("le-jules-verne", "Le Jules Verne", "Av. Gustave Eiffel, 75007 Paris", 48.8582, 2.2943));
        places.add(place("cafe-de-flore", "Café de Flore", "172 Bd Saint-Germain, 75006 Paris", 48.8541, 2.3326));
        Bundle extras = new Bundle();
        extras.putSerializable("PLACE", places);
        extras.putString("LOCATION", origin);
        Intent intent = new Intent(context, ListNearPlacesActivity.class).putExtra("EXTRA_PLACES", extras);
        Activity a = Robolectric.buildActivity(ListNearPlacesActivity.class, intent).setup().get();
        idleUntil(() -> a.findViewById(R.id.ll_progress).getVisibility() == View.GONE);
        return a;
    }

    private Activity details(String placeId) throws InterruptedException {
        Activity a = Robolectric.buildActivity(DetailsPlacesActivity.class,
                new Intent(context, DetailsPlacesActivity.class).putExtra("PlaceID", placeId)).setup().get();
        idleUntil(() -> !text(a, R.id.tvName).isEmpty());
        return a;
    }

    private static Place place(String id, String name, String vicinity, double lat, double lng) {
        Place p = new Place();
        p.setPlaceID(id);
        p.setName(name);
        p.setVicinity(vicinity);
        p.setLatitude(lat);
        p.setLongtitude(lng);
        return p;
    }

    /**
     * Linear search by exact title; returns null when none matches, which snippet turns into a
     * null snippet instead of an exception.
     */
    private static Marker find(GoogleMap map, String title) {
        for (Marker m : markers(map)) {
            if (title.equals(m.getTitle())) {
                return m;
            }
        }
        return null;
    }

    private static String snippet(GoogleMap map, String title) {
        Marker m = find(map, title);
        return m == null ? null : m.getSnippet();
    }

    /** Lets the frame run, so that the list lays its rows out, and a tap after another is no double tap. */
    private static View row(RecyclerView list, int position) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        // findViewHolderForAdapterPosition returns null for a position with no laid-out holder, so
        // asking for an off-screen row fails here with a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private static void tapMapAt(FragmentActivity a, float x, float y) {
        // Coordinates are pixels in the map fragment's view, the same space
        // Projection.toScreenLocation returns.
        touch(mapFragment(a, R.id.map).getView(), x, y);
    }

}
