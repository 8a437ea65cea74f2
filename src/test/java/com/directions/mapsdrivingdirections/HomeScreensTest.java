/*
 * Drives the start screen, the home screen, the search history list, the rating prompt and the
 * about screen under Robolectric. Each test acts as a user would, with clicks, row taps and
 * permission results, then checks the texts on screen, the intents started, the dialogs shown and
 * the rows left in the database. Rows are seeded through DatabaseAdapter with searched, and screen
 * text is read with texts, which first lets layout and drawing run. Both helpers are also used by
 * MenuTabMainActivityTest. Navigation intents only resolve once installMaps has registered a Maps
 * activity, so some tests check the same tap before and after that call. startHome runs a whole
 * home lifecycle and reports whether it showed a new dialog, which lets the rating test count
 * starts.
 */
package com.directions.mapsdrivingdirections;

import static com.directions.mapsdrivingdirections.ScreenTestSupport.installMaps;
import static com.directions.mapsdrivingdirections.ScreenTestSupport.tapRow;
import static com.directions.mapsdrivingdirections.ScreenTestSupport.grantLocation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.directions.mapsdrivingdirections.activities.AboutUsActivity;
import com.directions.mapsdrivingdirections.activities.AreaMapsActivity;
import com.directions.mapsdrivingdirections.activities.CompassActivity;
import com.directions.mapsdrivingdirections.activities.HistoryActivity;
import com.directions.mapsdrivingdirections.activities.Map4DistanceMapActivity;
import com.directions.mapsdrivingdirections.activities.MapsCompassActivity;
import com.directions.mapsdrivingdirections.activities.SplashActivity;
import com.directions.mapsdrivingdirections.activities.TypeNearbyGoogleActivity;
import com.directions.mapsdrivingdirections.adapters.DatabaseAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The start, the home screen, its history, the rating prompt and the about screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

    /** Lets a second of layout passes and drawing (which moves the pager's pages) go by, then reads the texts on screen. */
    static List<String> texts(View view) {
        // The bitmap is 1x1 because only the draw pass matters here, not the pixels; ten rounds of
        // 100 ms of main-looper time make up the one second.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 10; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            view.getRootView().draw(canvas);
        }
        // The reading itself is shared with StartApp, so the tests and the start command report
        // screen texts the same way.
        return StartApp.texts(view);
    }

    static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /**
     * A list is read the same way as a screen. The result holds the texts of its visible rows in
     * screen order, and a row showing more than one text gives several strings.
     */
    static List<String> rows(RecyclerView list) {
        return texts(list);
    }

    /**
     * Each name goes in with the same time and coordinates, so the order the screens are expected
     * to show (last added first) cannot come from differing times. The adapter is returned so a
     * test can check the table afterwards.
     */
    static DatabaseAdapter searched(String... names) {
        DatabaseAdapter db = new DatabaseAdapter(RuntimeEnvironment.getApplication());
        for (String name : names) {
            db.addItem(name, "1700000000000", "48.85", "2.29");
        }
        return db;
    }

    @Test
    public void historyScreenListsEveryRowNewestFirstNavigatesAndDeletesAll() throws Exception {
        // Five rows go in and are read back reversed: the screen lists the last added first.
        DatabaseAdapter db = searched("Eiffel Tower", "Louvre", "Big Ben", "Hanoi", "Paris");
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(Arrays.asList("Paris", "Hanoi", "Big Ben", "Louvre", "Eiffel Tower"), rows(list));

        // In that order row 1 is Hanoi; with no Maps activity installed, the tap starts nothing.
        tapRow(list, 1);
        assertNull(shadowOf(activity).getNextStartedActivity()); // no Maps app: the tap does nothing
        installMaps();
        tapRow(list, 1);
        // With Maps present, the same tap sends a navigation intent for the row's name, addressed
        // to the Maps package.
        Intent navigation = shadowOf(activity).getNextStartedActivity();
        assertEquals("google.navigation:q=Hanoi", navigation.getDataString());
        assertEquals("com.google.android.apps.maps", navigation.getPackage());

        // The item_history menu entry empties both the list on screen and the table.
        shadowOf(activity).clickMenuItem(R.id.item_history);
        assertEquals(Arrays.asList(), rows(list));
        assertEquals(0, db.getListHistory().size());
    }

    @Test
    public void aboutScreenShowsNameVersionAndFeedbackAddressAndUpCloses() {
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // The texts come in on-screen order: the toolbar title first, then the name, the version
        // line and the feedback address.
        assertEquals(Arrays.asList("About us", "Maps Driving Directions", "Version:1.5.5", "feedback@mail.example"), texts(activity));
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The toolbar's up arrow is an ImageButton child with no id of its own, so it is found by
        // type; clicking it must finish the activity.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void splashAsksForLocationDenialToastsAndStaysStartAsksAgainGrantOpensHome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(texts(splash).contains("Version 1.5.5"));
        // Setup alone makes the splash ask for fine location.
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);

        // The denial is delivered by hand. It shows a toast, and the splash stays open.
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("denied", ShadowToast.getTextOfLatestToast());
        assertFalse(splash.isFinishing());
        // The start button asks again, as a new request rather than the same object, and still
        // starts nothing while access is missing.
        splash.findViewById(R.id.btn_start_app).performClick();
        ShadowActivity.PermissionsRequest again = shadowOf(splash).getLastRequestedPermission();
        assertNotSame(asked, again);
        assertNull(StartApp.next(splash));

        // Access is granted in the shadow application before the result is delivered, so the
        // splash's own check agrees with the result; it then opens the home screen and finishes.
        grantLocation();
        splash.onRequestPermissionsResult(again.requestCode, again.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(MainActivity.class.getName(), StartApp.next(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The privacy link still answers on the finishing splash and opens the policy page by its
        // web address.
        splash.findViewById(R.id.tv_privacy_policy).performClick();
        assertEquals("https://privacy-policy.example/policy/", StartApp.next(splash).getDataString());
    }

    @Test
    public void startCommandWithLocationHeldGoesStraightHomeAndPrintsItsTexts() throws Exception {
        // With location already held, the start command is expected to pass the splash straight
        // through to the home screen.
        grantLocation();
        // StartApp.start prints each screen to System.out, so the stream is swapped for a buffer
        // and restored in finally even if start throws. The api.base property is cleared there
        // too, so later tests don't inherit it.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            new StartApp().start();
        } finally {
            System.setOut(console);
            System.clearProperty("api.base");
        }
        String printed = out.toString();
        assertTrue(printed, printed.contains("== SplashActivity (finishing)"));
        // The home screen's texts appear one per indented line and end with the history count (0),
        // because no rows were added.
        assertTrue(printed, printed.contains("== MainActivity\n  Maps Driving Directions\n  About us\n  Map compass\n  Compass\n  Area\n  Distance\n  Nearby\n  Search history\n  (0)\n"));
    }

    @Test
    public void homeTilesOpenTheirScreensAndTheCompassNeedsBothSensors() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // tiles and screens pair by index, so which screen a tile opens is fixed by this table,
        // not by the tile ids' names.
        int[] tiles = {R.id.ll_street_view, R.id.ll_find_route, R.id.ll_find_coordinate, R.id.ll_nearby};
        Class<?>[] screens = {AboutUsActivity.class, MapsCompassActivity.class, AreaMapsActivity.class, TypeNearbyGoogleActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }

        ShadowPackageManager features = shadowOf(home.getPackageManager());
        // Each pair is accelerometer, then compass. Every combination missing one or both sensors
        // must show the toast and start nothing.
        boolean[][] sensors = {{false, false}, {true, false}, {false, true}};
        for (boolean[] has : sensors) {
            features.setSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER, has[0]);
            features.setSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS, has[1]);
            home.findViewById(R.id.ll_driving_directions).performClick();
            assertEquals("Your phone doesn't support compass", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(home).getNextStartedActivity());
        }
        // Only with both sensors present does the tile open the compass.
        features.setSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER, true);
        features.setSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS, true);
        home.findViewById(R.id.ll_driving_directions).performClick();
        assertEquals(CompassActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The distance screen is started for a result, with request code 203.
        home.findViewById(R.id.ll_find_location).performClick();
        ShadowActivity.IntentForResult distance = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Map4DistanceMapActivity.class.getName(), distance.intent.getComponent().getClassName());
        assertEquals(203, distance.requestCode);
    }

    @Test
    @Config(qualifiers = "h640dp") // a phone's height: Robolectric's default 470dp holds three rows below the tiles
    public void homeHistoryShowsTheNewestFourWithTheirCountNavigatesOpensTheListAndClears() throws Exception {
        // With an empty table, home shows (0) and hides both the history block and tv_hr.
        MainActivity empty = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("(0)", ((TextView) empty.findViewById(R.id.tv_item)).getText().toString());
        assertEquals(View.GONE, empty.findViewById(R.id.ll_history).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.tv_hr).getVisibility());

        DatabaseAdapter db = searched("Eiffel Tower", "Louvre", "Big Ben", "Hanoi", "Paris");
        installMaps();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.recycler_view_history);
        // Of the five rows only the newest four show, and the count reads (4): the count is of the
        // rows shown, not the table's five.
        assertEquals(Arrays.asList("Paris", "Hanoi", "Big Ben", "Louvre"), rows(list));
        assertEquals("(4)", ((TextView) home.findViewById(R.id.tv_item)).getText().toString());
        // In that order row 2 is Big Ben. Maps was installed before this home was built, so the
        // tap navigates.
        tapRow(list, 2);
        assertEquals("google.navigation:q=Big Ben", shadowOf(home).getNextStartedActivity().getDataString());

        home.findViewById(R.id.img_view_history_list).performClick();
        assertEquals(HistoryActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Clearing empties the list, resets the count and hides the block as in the empty case,
        // and deletes the rows from the table.
        home.findViewById(R.id.img_clear).performClick();
        assertEquals(Arrays.asList(), rows(list));
        assertEquals("(0)", ((TextView) home.findViewById(R.id.tv_item)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.ll_history).getVisibility());
        assertEquals(0, db.getListHistory().size());
    }

    /**
     * Runs one full home lifecycle, from create to destroy. It returns the newest shown dialog if
     * the count of shown dialogs grew during that start, else null. The prompt's counter is kept
     * in shared preferences, so it carries from one call to the next.
     */
    static AlertDialog startHome() {
        int shown = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        return dialogs.size() > shown ? (AlertDialog) dialogs.get(dialogs.size() - 1) : null;
    }

    @Test
    public void ratingPromptShowsOnTheSecondFifthAndNinthStartOfEachTwelveUntilRated() {
        List<Integer> prompted = new ArrayList<>();
        // Over two twelve-start cycles the prompt comes on positions 2, 5 and 9 of each, giving
        // starts 2, 5, 9, then 14, 17, 21.
        for (int start = 1; start <= 24; start++) {
            if (startHome() != null) {
                prompted.add(start);
            }
        }
        assertEquals(Arrays.asList(2, 5, 9, 14, 17, 21), prompted);
        // Start 25 opens the third cycle at position 1, so there is no prompt; start 26 is its
        // position 2 and prompts.
        assertNull(startHome());
        AlertDialog prompt = startHome();
        // btn_remid only dismisses the prompt: starts 27 and 28 stay quiet, and start 29, position
        // 5, prompts again.
        prompt.findViewById(R.id.btn_remid).performClick();
        assertFalse(prompt.isShowing());
        assertNull(startHome());
        assertNull(startHome());
        // After btn_ask at position 5, positions 6 to 12 (starts 30 to 36) all stay quiet. That
        // includes position 9, which would otherwise prompt.
        startHome().findViewById(R.id.btn_ask).performClick();
        for (int start = 6; start <= 12; start++) {
            assertNull(startHome());
        }
    }

    @Test
    public void ratingSmileysOpenFeedbackMailOrTheStoreAndStopThePrompt() {
        // The prompt's state is kept in this preference file. Resetting counter to 1 and IS_RATE
        // to false before each pass makes every new home the second start, which prompts.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("RATE_APP_ENYOING", Context.MODE_PRIVATE);
        for (int smiley = 0; smiley <= 4; smiley++) {
            prefs.edit().putInt("counter", 1).putBoolean("IS_RATE", false).commit();
            ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
            // Each pass builds a new home, so the latest dialog is the prompt it just showed; the
            // smiley is the child of smile_rating at that index.
            AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
            ((ViewGroup) prompt.findViewById(R.id.smile_rating)).getChildAt(smiley).performClick();
            Intent started = shadowOf(home.get()).getNextStartedActivity();
            // Smileys 0 to 2 open a chooser wrapping a mail intent to the feedback address;
            // smileys 3 and 4 open the app's store page.
            if (smiley <= 2) {
                Intent mail = started.getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals("message/rfc822", mail.getType());
                assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
            } else {
                assertEquals("market://details?id=com.directions.mapsdrivingdirections", started.getDataString());
            }
            // Any smiley closes the prompt and sets IS_RATE.
            assertFalse(prompt.isShowing());
            assertTrue(prefs.getBoolean("IS_RATE", false));
        }
    }
}
