/*
 * Drives MenuTabMainActivity under Robolectric: a ViewPager of four fragment tabs with a bottom
 * navigation. The tests switch tabs both ways, then check each tab's entries, which start screens,
 * open store, mail, share or web intents, or list data. start builds the activity and must run
 * before open, started or chosen, which all read the field home. open clicks a navigation item,
 * then lets layout and drawing run through texts. Tab 2 loads its list from the server set by
 * useReplacementServer, so its test waits with idleUntil, and tearDown clears api.base after each
 * test.
 */
package com.directions.mapsdrivingdirections;

import static com.directions.mapsdrivingdirections.ScreenTestSupport.installMaps;
import static com.directions.mapsdrivingdirections.HomeScreensTest.rows;
import static com.directions.mapsdrivingdirections.ScreenTestSupport.tapRow;
import static com.directions.mapsdrivingdirections.HomeScreensTest.texts;
import static com.directions.mapsdrivingdirections.ScreenTestSupport.idle;
import static com.directions.mapsdrivingdirections.ScreenTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.directions.mapsdrivingdirections.activities.CompassActivity;
import com.directions.mapsdrivingdirections.activities.DrivingDirectionsActivity;
import com.directions.mapsdrivingdirections.activities.FindCoordinateActivity;
import com.directions.mapsdrivingdirections.activities.FindRouteActivity;
import com.directions.mapsdrivingdirections.activities.Map4DistanceMapActivity;
import com.directions.mapsdrivingdirections.activities.TypeNearbyActivity;
import com.directions.mapsdrivingdirections.streetviews.SearchStreetViewActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The tabbed home, started by its own intent (nothing in the app starts it). */
@RunWith(RobolectricTestRunner.class)
public class MenuTabMainActivityTest {
    /**
     * Set by start; the helpers below read it, so each test calls start first.
     */
    private MenuTabMainActivity home;

    @After
    public void tearDown() {
        // useReplacementServer sets this system property; clearing it keeps it from carrying into
        // later tests.
        System.clearProperty("api.base");
    }

    private MenuTabMainActivity start() {
        home = Robolectric.buildActivity(MenuTabMainActivity.class).setup().get();
        // Runs pending main-looper work, so the tabs are set up before a test reads them.
        idle();
        return home;
    }

    /** A tap on the bottom navigation's item for this tab. */
    private void open(int item) {
        home.findViewById(item).performClick();
        // Reading the texts runs a second of layout and drawing, which lets the pager finish
        // moving to the page.
        texts(home);
    }

    private String started() {
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Explicit intents are named by their class, and implicit ones (store, geo, web) by their
        // data string.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    private Intent chosen() {
        // Share and mail go through a chooser, so the intent that matters is the chooser's
        // EXTRA_INTENT.
        return shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void bottomNavigationSwitchesTheTabsAndThePagerMovesTheSelection() {
        start();
        ViewPager pager = home.findViewById(R.id.viewpager);
        BottomNavigationView navigation = home.findViewById(R.id.bottom_navigation);
        // items and shows are indexed by page. Pages are visited in the order 3, 1, 2, 0, so each
        // step leaves a different page.
        int[] items = {R.id.action_tab1, R.id.action_tab2, R.id.action_tab3, R.id.action_tab33};
        String[] shows = {"Find route", "Find coordinate", "ATM", "About us"};
        for (int page : new int[]{3, 1, 2, 0}) {
            open(items[page]);
            assertEquals(page, pager.getCurrentItem());
            assertTrue(navigation.getMenu().getItem(page).isChecked());
            assertTrue(texts(home).contains(shows[page]));
        }
        // This checks the other direction: moving the pager selects the matching navigation item.
        pager.setCurrentItem(2);
        idle();
        assertEquals(R.id.action_tab3, navigation.getSelectedItemId());
    }

    @Test
    public void tab1OpensRouteDistanceCompassAndDirectionsAtOnceAndItsStoreLinks() {
        // Both sensors are set before start, since the home screen's compass check needs both.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER, true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS, true);
        View tab = start().fragmentTab1.getView();
        assertEquals(View.GONE, tab.findViewById(R.id.tv_thnks).getVisibility());
        // entries and opened pair by index; the last two are matched by the store data string of
        // the intent they start.
        int[] entries = {R.id.ll_find_route, R.id.ll_find_location, R.id.btn_compass, R.id.ll_driving_directions, R.id.ll_rate, R.id.ll_ads_1};
        String[] opened = {FindRouteActivity.class.getName(), Map4DistanceMapActivity.class.getName(), CompassActivity.class.getName(),
                DrivingDirectionsActivity.class.getName(), "market://details?id=com.directions.mapsdrivingdirections",
                "market://details?id=com.onetclassic.gameonet.arcade"};
        for (int i = 0; i < entries.length; i++) {
            tab.findViewById(entries[i]).performClick();
            assertEquals(opened[i], started());
        }
    }

    @Test
    public void tab2ListsTheServersFamousPlacesFiltersThemAndOpensItsScreens() throws Exception {
        // The famous places come from the server this call starts, and the reply arrives on
        // another thread, so idleUntil waits until the list has an adapter.
        ScreenTestSupport.useReplacementServer();
        View tab = start().fragmentTab2.getView();
        open(R.id.action_tab2);
        RecyclerView list = tab.findViewById(R.id.recycler_view);
        idleUntil(() -> list.getAdapter() != null);
        // Once loaded, the loading view is hidden and all five places are listed, Eiffel Tower
        // first.
        assertEquals(View.GONE, tab.findViewById(R.id.ll_loading_data).getVisibility());
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("Eiffel Tower", rows(list).get(0));
        ((EditText) tab.findViewById(R.id.et_search)).setText("BIG");
        // The filter matches regardless of case: BIG keeps only Big Ben, whose row shows its name
        // and then its address, leaving one child.
        assertEquals(Arrays.asList("Big Ben", "London, United Kingdom"), rows(list).subList(0, 2));
        assertEquals(1, list.getChildCount());
        // Tapping opens the street view screen with the place's coordinates as the LATITUDE and
        // LONGITUDE extras.
        tapRow(list, 0);
        Intent streetView = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchStreetViewActivity.class.getName(), streetView.getComponent().getClassName());
        assertEquals(51.5007, streetView.getDoubleExtra("LATITUDE", 0), 1e-9);
        assertEquals(-0.1246, streetView.getDoubleExtra("LONGITUDE", 0), 1e-9);

        // These three entries pair by index with the screens they must start.
        int[] entries = {R.id.ll_find_coordinate, R.id.ll_street_view, R.id.ll_nearby};
        String[] opened = {FindCoordinateActivity.class.getName(), MenuStreetViewActivity.class.getName(), TypeNearbyActivity.class.getName()};
        for (int i = 0; i < entries.length; i++) {
            tab.findViewById(entries[i]).performClick();
            assertEquals(opened[i], started());
        }
    }

    @Test
    public void tab2ShowsTheOfflinePanelWithoutANetwork() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow reports being offline through a null active network.
        shadowOf(network).setActiveNetworkInfo(null);
        View tab = start().fragmentTab2.getView();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_check_wifi).getVisibility());
        // Tapping try again while still offline keeps the offline panel and leaves the loading
        // view hidden.
        tab.findViewById(R.id.ll_try_again).performClick();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_check_wifi).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.ll_loading_data).getVisibility());
    }

    @Test
    public void tab3ListsThePlaceTypesByNameAndSearchesTheTappedOneInMaps() throws Exception {
        start();
        open(R.id.action_tab3);
        RecyclerView list = home.fragmentTab3.getView().findViewById(R.id.recycler_view);
        // The list must hold ATM before Bank, wherever the two fall; the rows are printed if it
        // fails.
        assertTrue(rows(list).toString(), rows(list).indexOf("ATM") < rows(list).indexOf("Bank"));
        // Without Maps installed a tap starts nothing; once it is installed, row 1, Bank, starts a
        // geo search for its name.
        tapRow(list, 0);
        assertNull(shadowOf(home).getNextStartedActivity());
        installMaps();
        tapRow(list, 1);
        assertEquals("geo:0,0?q=Bank", started());
    }

    @Test
    public void tab4RatesSharesShowsAboutSendsFeedbackAndOpensThePrivacyPolicy() {
        start();
        open(R.id.action_tab33);
        View tab = home.fragmentTab4.getView();
        // Rate shows a dialog at once; it is dismissed before the next entry is tried.
        tab.findViewById(R.id.ll_rate).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.dismiss();
        // Share puts the app's store page address into the chooser's text.
        tab.findViewById(R.id.ll_share).performClick();
        assertTrue(chosen().getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.directions.mapsdrivingdirections"));
        tab.findViewById(R.id.ll_about_us).performClick();
        Dialog about = ShadowDialog.getLatestDialog();
        // The about dialog shows the name, a version line and the feedback address, and btn_close
        // closes it.
        assertTrue(texts(about.getWindow().getDecorView()).containsAll(Arrays.asList("Maps Driving Directions", "Version:1.5.1", "feedback@mail.example")));
        about.findViewById(R.id.btn_close).performClick();
        tab.findViewById(R.id.ll_feedback).performClick();
        // Feedback is a mail intent whose address is the data's scheme-specific part.
        assertEquals("feedback@mail.example", chosen().getData().getSchemeSpecificPart());
        tab.findViewById(R.id.tv_privacy_policy).performClick();
        assertEquals("https://privacy.example/privacy-policy/", started());
    }

    @Test
    public void ratingPromptOnItsSecondStartSendsFeedbackToItsAddress() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("RATE_APP_ENYOING", Context.MODE_PRIVATE);
        // With counter at 1 this start is the second, which shows the rating prompt.
        prefs.edit().putInt("counter", 1).commit();
        start();
        Dialog prompt = ShadowDialog.getLatestDialog();
        ((ViewGroup) prompt.findViewById(R.id.smile_rating)).getChildAt(0).performClick();
        // Smiley 0 sends mail through a chooser, to this screen's own feedback address with the
        // version in the body. It also closes the prompt and sets IS_RATE.
        Intent mail = chosen();
        assertEquals("feedback@app.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Version 1.5.1"));
        assertFalse(prompt.isShowing());
        assertTrue(prefs.getBoolean("IS_RATE", false));
    }
}
