/*
 * Exercises the street-view screens under Robolectric: the country list and its filter, a
 * country's detail map with its panorama, the address search screen, the famous-places list, and
 * the rating dialog shown after returning from the full street view. Tests build activities, wait
 * with idleUntil for replies, then read map markers, the panorama location and list rows. The
 * request base address is kept in a field so one test can point requests at an unreachable port
 * and restore them afterwards. RecyclerView rows are read only after an explicit measure and
 * layout pass.
 */
package com.directions.mapsdrivingdirections.streetviews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.directions.mapsdrivingdirections.R;
import com.directions.mapsdrivingdirections.StreetViewActivity;
import com.directions.mapsdrivingdirections.VolleySingleTon;
import com.directions.mapsdrivingdirections.models.Country;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.StreetViewPanoramaFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.hsalf.smilerating.SmileRating;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.directions.mapsdrivingdirections.ScreenTestSupport.tapRow;
import static com.directions.mapsdrivingdirections.ScreenTestSupport.markers;
import static com.directions.mapsdrivingdirections.ScreenTestSupport.idle;
import static com.directions.mapsdrivingdirections.ScreenTestSupport.idleUntil;
import static com.directions.mapsdrivingdirections.ScreenTestSupport.map;
import static com.directions.mapsdrivingdirections.ScreenTestSupport.tapMap;
import static com.directions.mapsdrivingdirections.ScreenTestSupport.useReplacementServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StreetViewScreensTest {
    /**
     * Address returned by useReplacementServer, kept so the offline test can put api.base back.
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        base = useReplacementServer();
    }

    @After
    public void tearDown() {
        System.clearProperty("api.base");
    }

    @Test
    public void countryListShowsStreetViewCountriesFiltersAndOpensDetail() throws Exception {
        CountryListStreetViewActivity activity = Robolectric.buildActivity(CountryListStreetViewActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The wait ends when the list gets an adapter, which happens after the countries reply.
        idleUntil(() -> list.getAdapter() != null);
        // Three countries in this order; row 0 holds France's capital and centre coordinates.
        assertEquals("[France, United Kingdom, Vietnam]", rows(list, R.id.tv_name).toString());
        assertEquals("Paris", row(list, 0, R.id.tv_capital));
        assertEquals("46.2276,2.2137", row(list, 0, R.id.tv_coodinate));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_loading_data).getVisibility());

        ((EditText) activity.findViewById(R.id.et_search)).setText("king");
        // Filtering by "king" leaves United Kingdom as row 0, so tapping row 0 must send that
        // country, not the first of the unfiltered list.
        tapRow(list, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailCountryStreetViewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("United Kingdom", ((Country) detail.getSerializableExtra("COUNTRY")).getName());
    }

    @Test
    public void listFilterIgnoresCaseAndEmptyTextRestoresAll() throws Exception {
        CountryListStreetViewActivity activity = Robolectric.buildActivity(CountryListStreetViewActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        idleUntil(() -> list.getAdapter() != null);
        EditText search = activity.findViewById(R.id.et_search);
        // Upper-case "VIET" still matches, "zz" matches nothing, and empty text brings all three
        // rows back.
        search.setText("VIET");
        assertEquals("[Vietnam]", rows(list, R.id.tv_name).toString());
        search.setText("zz");
        assertEquals(0, list.getAdapter().getItemCount());
        search.setText("");
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void offlineShowsCheckWifiAndTryAgainFetchesOnceOnline() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved before it is cleared so it can be restored later in this
        // test.
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        System.setProperty("api.base", "http://127.0.0.1:1"); // no network: requests fail
        CountryListStreetViewActivity activity = Robolectric.buildActivity(CountryListStreetViewActivity.class).setup().get();
        FamousPlacesActivity famous = Robolectric.buildActivity(FamousPlacesActivity.class).setup().get();
        // Both screens show the check-wifi panel when started offline; tapping try again while
        // still offline keeps it shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_check_wifi).getVisibility());
        assertEquals(View.VISIBLE, famous.findViewById(R.id.ll_check_wifi).getVisibility());
        activity.findViewById(R.id.ll_try_again).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_check_wifi).getVisibility());

        shadowOf(cm).setActiveNetworkInfo(network);
        System.setProperty("api.base", base);
        // After the network and api.base are restored, try again hides the panel and fetches, the
        // list ending with all three countries.
        activity.findViewById(R.id.ll_try_again).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.ll_check_wifi).getVisibility());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        idleUntil(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void countryDetailShowsPlacesInfoWindowAndMovesPanorama() throws Exception {
        // 61 is the country id; the name and capital become the action bar title and subtitle.
        DetailCountryStreetViewActivity activity = launchDetail(61, "France", "Paris", 46.2276, 2.2137);
        assertEquals("France", activity.getSupportActionBar().getTitle());
        assertEquals("Paris", activity.getSupportActionBar().getSubtitle());
        GoogleMap map = map(activity, R.id.map);
        // Four place markers are awaited on a hybrid map; the fourth is the one checked, drawn
        // with the marker_place icon.
        idleUntil(() -> markers(map).size() == 4);
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
        Marker mont = markers(map).get(3);
        assertEquals("Mont Saint-Michel", mont.getTitle());
        assertTrue(mont.toString().contains("BitmapDescriptor(" + R.drawable.marker_place + ")"));

        // Tapping that marker shows the choose panel with its name, fills the info window's
        // coordinate text and moves the panorama to the marker's exact position.
        tapMap(activity, R.id.map, mont.getPosition());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_choose).getVisibility());
        assertEquals("Mont Saint-Michel", ((TextView) activity.findViewById(R.id.tv_name)).getText());
        View infoWindow = activity.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        assertEquals("48.6361,-1.5115", ((TextView) infoWindow.findViewById(R.id.tv_coodinate)).getText().toString());
        assertEquals(mont.getPosition(), panorama(activity).getLocation().position);

        // Tapping empty map adds a fifth marker and moves the panorama; latitude is compared
        // within 0.001 rather than exactly, the coordinate text joins the panorama's latitude and
        // longitude with a comma, and the camera ends at zoom 14.
        LatLng point = new LatLng(48.66, -1.45);
        tapMap(activity, R.id.map, point);
        assertEquals(5, markers(map).size());
        LatLng tapped = panorama(activity).getLocation().position;
        assertEquals(point.latitude, tapped.latitude, 1e-3);
        assertEquals(tapped.latitude + "," + tapped.longitude, ((TextView) activity.findViewById(R.id.tv_coordinate)).getText());
        assertEquals(14f, map.getCameraPosition().zoom, 0);
    }

    @Test
    public void countryPlacesComeFromTheCountrysTableOrTheGenericUrl() throws Exception {
        List<String> urls = Collections.synchronizedList(new ArrayList<>());
        // Every finished Volley request has its URL recorded; the list is synchronized so the
        // listener's adds and the test's reads share one lock.
        VolleySingleTon.getInstance().getRequestQueue().addRequestFinishedListener(request -> urls.add(request.getUrl()));
        // United Kingdom, id 185, loads its places from a per-country table keyed by name, while
        // Vietnam, id 190, goes through the generic detail URL with its numeric id; both end with
        // four markers.
        GoogleMap uk = map(launchDetail(185, "United Kingdom", "London", 55.3781, -3.4360), R.id.map);
        idleUntil(() -> markers(uk).size() == 4);
        GoogleMap vietnam = map(launchDetail(190, "Vietnam", "Hanoi", 14.0583, 108.2772), R.id.map);
        idleUntil(() -> markers(vietnam).size() == 4);
        assertEquals("Hoan Kiem Lake", markers(vietnam).get(1).getTitle());
        // The recorded URL list is the failure message, so a mismatch shows every request made.
        assertTrue(urls.toString(), urls.contains("https://server.example/api/get_all_table_country.php?key=unitedkingdom_country"));
        assertTrue(urls.toString(), urls.contains("https://server.example/api/get_all_detail_country.php?country_key=190"));
    }

    @Test
    public void fullStreetViewReturnOffersRatingUntilAChoiceIsMade() throws Exception {
        DetailCountryStreetViewActivity activity = launchDetail(61, "France", "Paris", 46.2276, 2.2137);
        // The full-view button starts StreetViewActivity for a result, with the country's centre
        // under the LATTITUDE and LONGTITUDE keys.
        activity.findViewById(R.id.ivFullView).performClick();
        Intent full = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(StreetViewActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(46.2276, full.getDoubleExtra("LATTITUDE", 0), 0);
        assertEquals(2.2137, full.getDoubleExtra("LONGTITUDE", 0), 0);

        // Returning RESULT_OK shows the rating dialog; the terrible face starts a chooser wrapping
        // a message/rfc822 email intent, and the dialog closes.
        shadowOf(activity).receiveResult(full, Activity.RESULT_OK, null);
        SmileRating smileys = ShadowDialog.getLatestDialog().findViewById(R.id.smile_rating);
        smileys.getChildAt(SmileRating.TERRIBLE).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("1.5.5"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Resetting ShadowDialog clears the latest dialog, so a null afterwards shows that once a
        // choice is made the next OK result brings no rating dialog.
        ShadowDialog.reset();
        shadowOf(activity).receiveResult(full, Activity.RESULT_OK, null);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void searchStreetViewShowsAddressAndFollowsTapsAndPicks() throws Exception {
        // The start point goes under LATITUDE and LONGITUDE here, unlike the double-T keys of the
        // full-view intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchStreetViewActivity.class)
                .putExtra("LATITUDE", 51.5007).putExtra("LONGITUDE", -0.1246);
        SearchStreetViewActivity activity = Robolectric.buildActivity(SearchStreetViewActivity.class, intent).setup().get();
        idle();
        GoogleMap map = map(activity, R.id.map);
        // Address titles end with a newline; the same text is the title view's text and the single
        // marker's title.
        String london = "Westminster, London SW1A 0AA, United Kingdom\n";
        assertEquals(london, ((TextView) activity.findViewById(R.id.TvTitle)).getText().toString());
        assertEquals("51.5007,-0.1246", ((TextView) activity.findViewById(R.id.tv_sub)).getText());
        assertEquals(london, markers(map).get(0).getTitle());
        assertEquals(new LatLng(51.5007, -0.1246), panorama(activity).getLocation().position);

        // A map tap moves the panorama and centres the camera on the panorama's position, while
        // the one marker is replaced and retitled with the new address.
        tapMap(activity, R.id.map, new LatLng(51.507, -0.121));
        LatLng tapped = panorama(activity).getLocation().position;
        assertEquals(51.507, tapped.latitude, 1e-4);
        assertEquals(tapped, map.getCameraPosition().target);
        assertEquals(1, markers(map).size());
        assertEquals("Strand, London WC2R 0EZ, United Kingdom\n", markers(map).get(0).getTitle());

        // The search button starts a picker for a result; its latitude and longitude extras
        // replace the coordinates, title and panorama, and the next full-view launch uses the
        // picked point.
        activity.findViewById(R.id.ivSearch).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("latitude", 21.0288).putExtra("longitude", 105.8525));
        idle();
        assertEquals("21.0288,105.8525", ((TextView) activity.findViewById(R.id.tv_sub)).getText());
        assertEquals("Hàng Trống, Hoàn Kiếm, Hanoi, Vietnam\n", ((TextView) activity.findViewById(R.id.TvTitle)).getText().toString());
        assertEquals(new LatLng(21.0288, 105.8525), panorama(activity).getLocation().position);
        activity.findViewById(R.id.ivFullView).performClick();
        assertEquals(21.0288, shadowOf(activity).getNextStartedActivityForResult().intent.getDoubleExtra("LATTITUDE", 0), 0);
    }

    @Test
    public void searchRatingRemindKeepsAskingAndStoreChoiceStops() throws Exception {
        SearchStreetViewActivity activity = Robolectric.buildActivity(SearchStreetViewActivity.class).setup().get();
        idle();
        activity.findViewById(R.id.ivFullView).performClick();
        Intent full = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(full, Activity.RESULT_OK, null);
        // After remind, a RESULT_CANCELED return shows nothing, but the next RESULT_OK asks again;
        // choosing the great face opens the store page, after which OK results show no dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_remid).performClick();
        ShadowDialog.reset();
        shadowOf(activity).receiveResult(full, Activity.RESULT_CANCELED, null);
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(activity).receiveResult(full, Activity.RESULT_OK, null);
        ((SmileRating) ShadowDialog.getLatestDialog().findViewById(R.id.smile_rating)).getChildAt(SmileRating.GREAT).performClick();
        assertEquals("market://details?id=com.directions.mapsdrivingdirections", shadowOf(activity).getNextStartedActivity().getDataString());
        ShadowDialog.reset();
        shadowOf(activity).receiveResult(full, Activity.RESULT_OK, null);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void famousPlacesListFiltersAndOpensSearchStreetView() throws Exception {
        FamousPlacesActivity activity = Robolectric.buildActivity(FamousPlacesActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        idleUntil(() -> list.getAdapter() != null);
        // Five famous places load; row 0 shows its address and its coordinates in parentheses.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("Paris, France", row(list, 0, R.id.tv_address));
        assertEquals("(48.8584,2.2945)", row(list, 0, R.id.tv_coodinate));

        ((EditText) activity.findViewById(R.id.et_search)).setText("big");
        assertEquals("[Big Ben]", rows(list, R.id.tv_name).toString());
        tapRow(list, 0);
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchStreetViewActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(51.5007, search.getDoubleExtra("LATITUDE", 0), 0);
        assertEquals(-0.1246, search.getDoubleExtra("LONGITUDE", 0), 0);
    }

    /**
     * Builds a Country with isStreet set to 1, launches the detail screen with it under "COUNTRY"
     * and lets the main looper settle before returning.
     */
    private static DetailCountryStreetViewActivity launchDetail(int id, String name, String capital, double lat, double lng) {
        Country country = new Country();
        country.setId(id);
        country.setName(name);
        country.setCapital(capital);
        country.setLatitude(lat);
        country.setLongitude(lng);
        country.setIsStreet(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailCountryStreetViewActivity.class).putExtra("COUNTRY", country);
        DetailCountryStreetViewActivity activity = Robolectric.buildActivity(DetailCountryStreetViewActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static StreetViewPanorama panorama(AppCompatActivity activity) {
        // The one-element array lets the callback lambda hand the panorama out, since a lambda can
        // only write through an effectively final reference; idle runs the callback before the
        // read.
        StreetViewPanorama[] panorama = new StreetViewPanorama[1];
        ((StreetViewPanoramaFragment) activity.getFragmentManager().findFragmentById(R.id.streetviewpanorama))
                .getStreetViewPanoramaAsync(p -> panorama[0] = p);
        idle();
        return panorama[0];
    }

    private static void layout(RecyclerView list) {
        // Measuring and laying out at a fixed 480 by 1600 pixels makes the RecyclerView create
        // child views without a window; rows are then read by child index, which matches adapter
        // position only while the first child is position 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
    }

    private static String row(RecyclerView list, int position, int id) {
        layout(list);
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    private static List<String> rows(RecyclerView list, int id) {
        layout(list);
        List<String> texts = new ArrayList<>();
        // Only laid-out children are counted, so a short filtered list is read in full, but rows
        // below 1600 pixels would be left out.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

}
