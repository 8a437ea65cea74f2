/*
 * Builds a place search URL with PlaceAPI and sends it through the app's shared Volley queue after
 * ScreenTestSupport sets up the replacement server. It then parses the reply and checks the first
 * result's address and latitude. The request completes asynchronously, so the test polls for a
 * reply before asserting.
 */
package com.directions.mapsdrivingdirections;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.directions.mapsdrivingdirections.utils.Const;
import com.directions.mapsdrivingdirections.utils.PlaceAPI;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VolleySingleTonTest {

    @After
    public void tearDown() {
        // Clearing api.base keeps the server setting from leaking into later tests run in the same
        // JVM.
        System.clearProperty("api.base");
    }

    @Test
    public void apiBaseSendsGoogleRequestsToTheReplacementServer() throws Exception {
        ScreenTestSupport.useReplacementServer();
        // URLEncoder turns the space into a plus, so the search text is Eiffel+Tower.
        String url = new PlaceAPI().makeURLFromSearchText(URLEncoder.encode("Eiffel Tower", "utf-8"), Const.getTempLocation());
        final String[] reply = new String[1];
        VolleySingleTon.getInstance().getRequestQueue().add(new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        reply[0] = response;
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Storing the error also ends the wait loop, so a failed request surfaces
                        // at the JSON parse below rather than as a 15-second wait.
                        reply[0] = "error: " + error;
                    }
                }));
        for (long end = System.currentTimeMillis() + 15000; reply[0] == null && System.currentTimeMillis() < end; ) {
            // Volley posts its listener callbacks to the main looper, which Robolectric runs only
            // when told to. Each pass idles the looper before sleeping 20 ms; without this the
            // loop would wait out the full 15 seconds.
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }

        JSONObject result = new JSONObject(reply[0]).getJSONArray("results").getJSONObject(0);
        assertEquals("Champ de Mars, 5 Av. Anatole France, 75007 Paris, France", result.getString("formatted_address"));
        assertEquals(48.8584, result.getJSONObject("geometry").getJSONObject("location").getDouble("lat"), 1e-9);
    }
}
