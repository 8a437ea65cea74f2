/*
 * Robolectric tests for two street view screens. The first builds the menu activity, puts its
 * RecyclerView through a fixed 480 by 800 measure and layout so that rows exist, and checks the
 * texts of the two rows. It then checks that clicking each row starts its own activity. The second
 * starts the full street view activity with a coordinate in the extras, waits for the panorama and
 * checks that it sits at that point. It then checks that both Back and the Up item finish the
 * screen with RESULT_OK.
 */
package com.directions.mapsdrivingdirections;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.directions.mapsdrivingdirections.streetviews.CountryListStreetViewActivity;
import com.directions.mapsdrivingdirections.streetviews.SearchStreetViewActivity;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.StreetViewPanoramaFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import static com.directions.mapsdrivingdirections.ScreenTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StreetViewMenuAndFullViewTest {

    @Test
    public void menuListsTwoEntriesThatOpenTheirScreens() {
        MenuStreetViewActivity activity = Robolectric.buildActivity(MenuStreetViewActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // RecyclerView creates its row views only during layout; without an exactly sized measure
        // and layout pass, getChildCount would stay 0 and the row lookups below would fail.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getChildCount());
        assertEquals(activity.getString(R.string.country_street_view), ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText());
        assertEquals(activity.getString(R.string.search_street_view_des), ((TextView) list.getChildAt(1).findViewById(R.id.tv_description)).getText());

        list.getChildAt(0).performClick();
        // getNextStartedActivity removes the intent it returns, so the second check sees only the
        // start caused by the second click.
        assertEquals(CountryListStreetViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        list.getChildAt(1).performClick();
        assertEquals(SearchStreetViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fullStreetViewShowsThePointAndBackOrUpReturnsOk() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StreetViewActivity.class)
                .putExtra("LATTITUDE", 48.8584).putExtra("LONGTITUDE", 2.2945);
        StreetViewActivity back = Robolectric.buildActivity(StreetViewActivity.class, intent).setup().get();
        // A one-element array lets the callback lambda hand the panorama out; the slot stays null
        // until the callback has run.
        StreetViewPanorama[] panorama = new StreetViewPanorama[1];
        ((StreetViewPanoramaFragment) back.getFragmentManager().findFragmentById(R.id.streetviewpanorama))
                .getStreetViewPanoramaAsync(p -> panorama[0] = p);
        idle();
        assertEquals(new LatLng(48.8584, 2.2945), panorama[0].getLocation().position);
        back.onBackPressed();
        assertTrue(back.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(back).getResultCode());

        // A fresh instance is built from the same intent, since the first one is already
        // finishing.
        StreetViewActivity up = Robolectric.buildActivity(StreetViewActivity.class, intent).setup().get();
        // android.R.id.home is the item id that the action bar's Up button delivers.
        up.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(up.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(up).getResultCode());
    }
}
