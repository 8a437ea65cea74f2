/*
 * Drives the driving-directions screen through Robolectric. Typing a place fills a suggestion
 * list, the search action hands the typed text to the maps app as a navigation intent, and tapping
 * a suggestion sends that row's full address instead. setUp calls useReplacementServer, builds a
 * fresh activity and looks up the search field and suggestion list once for the test. Suggestions
 * arrive asynchronously, so each assertion about them first waits with idleUntil.
 */
package com.directions.mapsdrivingdirections.activities;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.directions.mapsdrivingdirections.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.directions.mapsdrivingdirections.ScreenTestSupport.installMaps;
import static com.directions.mapsdrivingdirections.ScreenTestSupport.idleUntil;
import static com.directions.mapsdrivingdirections.ScreenTestSupport.useReplacementServer;
import static com.directions.mapsdrivingdirections.ScreenTestSupport.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DrivingDirectionsActivityTest {
    private DrivingDirectionsActivity activity;
    private EditText search;
    private RecyclerView suggestions;

    @Before
    public void setUp() throws Exception {
        useReplacementServer();
        activity = Robolectric.buildActivity(DrivingDirectionsActivity.class, new Intent()).setup().get();
        search = activity.findViewById(R.id.et_search);
        suggestions = activity.findViewById(R.id.recycler_view);
    }

    @After
    public void tearDown() {
        // System properties live for the whole JVM, so api.base is cleared here to keep a value
        // from one test out of the next.
        System.clearProperty("api.base");
    }

    @Test
    public void searchOpensNavigationInMaps() throws Exception {
        search.setText("Louvre Museum");
        // The result label mirrors the typed text at once, before any suggestion has loaded.
        assertEquals("Louvre Museum", ((TextView) activity.findViewById(R.id.tv_result)).getText().toString());
        idleUntil(() -> suggestions.getAdapter().getItemCount() > 0);

        // With no maps app installed, the search action starts nothing; after installMaps the same
        // action starts a navigation intent aimed at the maps package, with spaces percent-encoded
        // as %20.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(shadowOf(activity).getNextStartedActivity());

        installMaps();
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent navigation = shadowOf(activity).getNextStartedActivity();
        assertEquals("google.navigation:q=Louvre%20Museum", navigation.getDataString());
        assertEquals("com.google.android.apps.maps", navigation.getPackage());

        // Tapping the first row navigates to that suggestion's full address, with commas encoded
        // as %2C, not to the typed text.
        tapRow(suggestions, 0);
        assertEquals("google.navigation:q=Louvre%20Museum%2C%20Rue%20de%20Rivoli%2C%2075001%20Paris%2C%20France",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void suggestionsNeedMoreThanFiveLetters() throws Exception {
        // Six letters ("Louvre") bring suggestions; replacing them with five ("Paris") empties the
        // list and the result label, so the cutoff lies between five and six letters.
        search.setText("Louvre");
        idleUntil(() -> suggestions.getAdapter().getItemCount() > 0);
        search.setText("Paris");
        assertEquals(0, suggestions.getAdapter().getItemCount());
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_result)).getText().toString());
    }
}
