/*
 * Checks the history store's newest-first order, its four-item home list and its cap of 60 stored
 * rows, using a real DatabaseAdapter on the Robolectric application context. The add helper
 * inserts "place i" for each i in the inclusive range, so insertion order is known.
 */
package com.directions.mapsdrivingdirections.adapters;

import static org.junit.Assert.assertEquals;


import com.directions.mapsdrivingdirections.models.History;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DatabaseAdapterTest {
    private final DatabaseAdapter db = new DatabaseAdapter(RuntimeEnvironment.getApplication());

    private void add(int from, int to) {
        for (int i = from; i <= to; i++) {
            db.addItem("place " + i, "" + i, "21.0", "105.8");
        }
    }

    @Test
    public void newestFirstAndHomeListOfFour() {
        // Five rows, newest first: index 0 is place 5 and index 4 is place 1; the limited list
        // keeps the four newest, place 5 down to place 2.
        add(1, 5);
        ArrayList<History> all = db.getListHistory();
        assertEquals(5, all.size());
        assertEquals("place 5", all.get(0).getName());
        assertEquals("place 1", all.get(4).getName());
        ArrayList<History> home = db.getListLimitHistory();
        assertEquals(4, home.size());
        assertEquals("place 5", home.get(0).getName());
        assertEquals("place 2", home.get(3).getName());
    }

    @Test
    public void keepsSixtyNewestAndDeletesAll() {
        // 61 inserts leave 60 rows: the oldest, place 1, is dropped, so place 2 ends last, and
        // deleteAll reports the 60 rows it removed.
        add(1, 61);
        ArrayList<History> all = db.getListHistory();
        assertEquals(60, all.size());
        assertEquals("place 61", all.get(0).getName());
        assertEquals("place 2", all.get(59).getName());
        assertEquals(60, db.deleteAll());
        assertEquals(0, db.getListHistory().size());
    }
}
