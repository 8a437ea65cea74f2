/*
 * Robolectric tests for the location picker, which picker() builds with an empty address and a
 * zero coordinate in the extras and runs to resumed. One test picks a point on the map before any
 * location fix. It checks that this finishes the screen and that tearing the screen down leaves no
 * location listener registered. The other test fills the search history database and checks the
 * header count. It then checks that tapping a row returns that entry and that delete-all empties
 * the list, hides the history block and clears the table.
 */
package com.directions.mapsdrivingdirections.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.directions.mapsdrivingdirections.R;
import com.directions.mapsdrivingdirections.adapters.DatabaseAdapter;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.directions.mapsdrivingdirections.ScreenTestSupport.tapRow;
import static com.directions.mapsdrivingdirections.ScreenTestSupport.grantLocation;
import static com.directions.mapsdrivingdirections.ScreenTestSupport.idle;
import static com.directions.mapsdrivingdirections.ScreenTestSupport.tapMap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChooseMapActivityTest {

    private ChooseMapActivity open() {
        return picker().get();
    }

    private ActivityController<ChooseMapActivity> picker() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseMapActivity.class)
                .putExtra("ADDRESS", "").putExtra("LATITUDE", 0.0).putExtra("LONGITUDE", 0.0);
        return Robolectric.buildActivity(ChooseMapActivity.class, intent).setup();
    }

    @Test
    public void aPickBeforeTheFirstFixEndsTheLocationUpdates() {
        // Location is granted before the activity is built, so the picker can start location
        // updates during setup.
        grantLocation();
        ActivityController<ChooseMapActivity> picker = picker();
        idle();
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Exactly one listener shows that the picker registered for updates once; that listener
        // must be gone after destroy.
        assertEquals(1, shadowOf(manager).getLocationUpdateListeners().size());
        tapMap(picker.get(), R.id.map, new LatLng(48.8584, 2.2945));
        assertTrue(picker.get().isFinishing());
        // The listener count is checked only after the full teardown, so removing the listener in
        // any of these steps passes.
        picker.pause().stop().destroy();
        assertEquals(0, shadowOf(manager).getLocationUpdateListeners().size());
    }

    @Test
    public void historyListsSearchesGivesOneBackAndDeletesAll() throws Exception {
        DatabaseAdapter db = new DatabaseAdapter(RuntimeEnvironment.getApplication());
        db.addItem("Eiffel Tower", "1", "48.8584", "2.2945");
        db.addItem("Louvre Museum", "2", "48.8606", "2.3376");
        grantLocation();

        ChooseMapActivity picker = open();
        assertEquals("Recent History(2)", ((TextView) picker.findViewById(R.id.tv_history)).getText().toString());
        RecyclerView list = picker.findViewById(R.id.recycler_view);
        // Row index 1 holds the entry added first, so later additions are listed first; the result
        // carries that entry's address and latitude.
        tapRow(list, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("Eiffel Tower", result.getStringExtra("EXTRA_ADDRESS"));
        assertEquals(48.8584, result.getDoubleExtra("LATITUDE", 0), 1e-9);

        // A new picker is opened because the first one is finishing after the pick.
        picker = open();
        picker.findViewById(R.id.img_delete_all).performClick();
        assertEquals(0, ((RecyclerView) picker.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals(View.GONE, picker.findViewById(R.id.ll_history).getVisibility());
        // The database is checked as well as the adapter, so delete-all must remove the stored
        // rows.
        assertEquals(0, db.getListHistory().size());
    }
}
