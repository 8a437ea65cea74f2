/*
 * Tests Calculator's area and length for a square of four GPoints a thousandth of a degree apart.
 * It also tests unit conversion, choosing each unit by storing an integer code in Config's
 * preferences under a unit key and reading the default unit back. Expected values are metres or
 * square metres divided by each unit's factor.
 */
package com.directions.mapsdrivingdirections.activities;

import static org.junit.Assert.assertEquals;

import android.content.Context;


import com.directions.mapsdrivingdirections.trupiviots.Config;
import com.directions.mapsdrivingdirections.trupiviots.GPoint;
import com.directions.mapsdrivingdirections.trupiviots.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {
    private final List<GPoint> square = Arrays.asList(new GPoint(0, 0), new GPoint(0, 0.001),
            new GPoint(0.001, 0.001), new GPoint(0.001, 0));

    /**
     * Commits the code before reading it, so getDefaultUnit sees the new value; the stored code
     * stays in place for the rest of the test.
     */
    private Unit unit(String key, int code) {
        Context context = RuntimeEnvironment.getApplication();
        Config.getConfigStorage(context).edit().putInt(key, code).commit();
        return Config.getInstance(context).getDefaultUnit(key);
    }

    @Test
    public void areaInStoredSquareUnits() {
        Context context = RuntimeEnvironment.getApplication();
        double m2 = Calculator.area(square);
        assertEquals(12364.31, m2, 0.01);
        // This is read before any unit() call writes a code, so it is the default with nothing
        // stored, and converting with it must leave square metres unchanged.
        Unit byDefault = Config.getInstance(context).getDefaultUnit("default_square_unit");
        assertEquals(m2, Calculator.convertUnit(m2, byDefault), 0);
        assertEquals(1.2364, Calculator.area(square, unit("default_square_unit", 1)), 1e-4);
        assertEquals(" ha", unit("default_square_unit", 1).getName());
        // Code 5 divides 12364.31 by about 4047, giving 3.0553.
        assertEquals(3.0553, Calculator.convertUnit(m2, unit("default_square_unit", 5)), 1e-4);
        // Two points enclose no area, so the result is exactly 0.
        assertEquals(0.0, Calculator.area(square.subList(0, 2)), 0);
    }

    @Test
    public void lengthInStoredLinearUnits() {
        double open = Calculator.length(square, false);
        double perimeter = Calculator.length(square, true);
        assertEquals(443.8, perimeter, 0.5);
        // The closed length adds only the edge from the last point back to the first, about 110.57
        // m.
        assertEquals(110.57, perimeter - open, 0.05);
        // A single point has no edges, even when the path is closed.
        assertEquals(0.0, Calculator.length(square.subList(0, 1), true), 0);
        assertEquals(perimeter / 0.3048, Calculator.convertUnit(perimeter, unit("default_linear_unit", 2)), 1e-9);
        assertEquals(perimeter / 1000, Calculator.convertUnit(perimeter, unit("default_linear_unit", 1)), 1e-9);
    }
}
