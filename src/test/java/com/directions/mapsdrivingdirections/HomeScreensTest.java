package com.directions.mapsdrivingdirections;

import static com.directions.mapsdrivingdirections.ScreenTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.directions.mapsdrivingdirections.activities.AboutUsActivity;
import com.directions.mapsdrivingdirections.activities.HistoryActivity;
import com.directions.mapsdrivingdirections.adapters.DatabaseAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The start, the home screen, its history, the rating prompt and the about screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

    static List<String> texts(Activity activity) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return StartApp.texts(activity.getWindow().getDecorView());
    }

    static List<String> rows(RecyclerView list) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return StartApp.texts(list);
    }

    /** A tap (down, up) in the middle of the list's row at this position. */
    static void tapRow(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
    }

    /** Google Maps installed: it answers navigation and geo intents. */
    static void installMaps() throws Exception {
        ComponentName maps = new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("google.navigation");
        filter.addDataScheme("geo");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(maps);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(maps, filter);
    }

    static DatabaseAdapter searched(String... names) {
        DatabaseAdapter db = new DatabaseAdapter(RuntimeEnvironment.getApplication());
        for (String name : names) {
            db.addItem(name, "1700000000000", "48.85", "2.29");
        }
        return db;
    }

    @Test
    public void historyScreenListsEveryRowNewestFirstNavigatesAndDeletesAll() throws Exception {
        DatabaseAdapter db = searched("Eiffel Tower", "Louvre", "Big Ben", "Hanoi", "Paris");
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(Arrays.asList("Paris", "Hanoi", "Big Ben", "Louvre", "Eiffel Tower"), rows(list));

        tapRow(list, 1);
        assertNull(shadowOf(activity).getNextStartedActivity()); // no Maps app: the tap does nothing
        installMaps();
        tapRow(list, 1);
        Intent navigation = shadowOf(activity).getNextStartedActivity();
        assertEquals("google.navigation:q=Hanoi", navigation.getDataString());
        assertEquals("com.google.android.apps.maps", navigation.getPackage());

        shadowOf(activity).clickMenuItem(R.id.item_history);
        assertEquals(Arrays.asList(), rows(list));
        assertEquals(0, db.getListHistory().size());
    }

    @Test
    public void aboutScreenShowsNameVersionAndFeedbackAddressAndUpCloses() {
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals(Arrays.asList("About us", "Maps Driving Directions", "Version:1.5.5", "feedback@mail.example"), texts(activity));
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }
}
