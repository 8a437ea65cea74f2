/*
 * Checks that DataParser.parse turns a Directions reply into one list per route. Each list joins
 * the decoded polyline points of every step, in order, as maps holding "lat" and "lng" strings.
 */
package com.directions.mapsdrivingdirections.utils;

import org.json.JSONObject;
import org.junit.Test;

import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DataParserTest {

    @Test
    public void parseDecodesEveryStepOfARouteInOrder() throws Exception {
        // Google's documented example line (38.5,-120.2) (40.7,-120.95) (43.252,-126.453), then a
        // second step holding (38.5,-120.2) alone
        JSONObject reply = new JSONObject("{\"status\":\"OK\",\"routes\":[{\"legs\":[{\"steps\":["
                + "{\"polyline\":{\"points\":\"_p~iF~ps|U_ulLnnqC_mqNvxq`@\"}},"
                + "{\"polyline\":{\"points\":\"_p~iF~ps|U\"}}]}]}]}");
        List<List<HashMap<String, String>>> routes = new DataParser().parse(reply);

        assertEquals(1, routes.size());
        double[][] expected = {{38.5, -120.2}, {40.7, -120.95}, {43.252, -126.453}, {38.5, -120.2}};
        // Four points: three from the first step, then the second step's one, so a point repeated
        // across steps is kept, not merged.
        assertEquals(expected.length, routes.get(0).size());
        for (int i = 0; i < expected.length; i++) {
            // Coordinates come back as strings; the encoding keeps five decimals, so these match
            // to 1e-9.
            assertEquals(expected[i][0], Double.parseDouble(routes.get(0).get(i).get("lat")), 1e-9);
            assertEquals(expected[i][1], Double.parseDouble(routes.get(0).get(i).get("lng")), 1e-9);
        }
        // A reply that found no route gives no line
        assertTrue(new DataParser().parse(new JSONObject("{\"status\":\"NOT_FOUND\",\"routes\":[]}")).isEmpty());
    }
}
