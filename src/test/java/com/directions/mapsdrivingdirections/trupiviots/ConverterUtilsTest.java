/*
 * Checks ConverterUtils against known coordinates. A projection line, as a .prj file holds it, is
 * parsed into a DTOLocalSetup. That setup then converts WGS 84 latitude and longitude into local
 * X/Y and back, or into another datum's latitude and longitude. FileUtil.findOldDatumByName, which
 * looks a datum up by name, is checked on its own. Both take a Context, which Robolectric's
 * application object supplies.
 */
package com.directions.mapsdrivingdirections.trupiviots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConverterUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void wgs84ToUtm48NThroughProjectionLine() {
        String prj = "PROJCS[\"WGS 84 / UTM 48N\",GEOGCS[\"WGS 84\",DATUM[\"D_WGS_1984\",SPHEROID[\"WGS84\",6378137.0,298.257223563]],"
                + "PRIMEM[\"Greenwich\",0.0],UNIT[\"degree\",0.017453292519943295]],PROJECTION[\"Transverse_Mercator\"],"
                + "PARAMETER[\"False_Easting\",500000.0],PARAMETER[\"False_Northing\",0.0],PARAMETER[\"Central_Meridian\",105.0],"
                + "PARAMETER[\"Scale_Factor\",0.9996],PARAMETER[\"Latitude_Of_Origin\",0.0],UNIT[\"Meter\",1.0]]";
        // The datum name D_WGS_1984 in the line comes back as the listed datum named "WGS 84", and
        // Scale_Factor becomes k.
        DTOLocalSetup setup = ConverterUtils.convertLineToLocalSetup(context, prj, null, null);
        assertEquals("WGS 84", setup.getHequychieuNguoidung().getDatum().getname());
        assertEquals(0.9996, setup.getK(), 0);
        // This conversion takes latitude and longitude in degrees, unlike convertWGS84BLtoLocalBL
        // below, which takes radians.
        DTOPoint xy = ConverterUtils.convertWGS84BL_to_LocalXY(setup, new DTOPointblh(21.028511, 105.804817, 0));
        // X is the northing and Y the easting: 583629.84 m lies about 83.6 km east of the 500000 m
        // false easting, as longitude 105.80 lies east of the 105 meridian.
        assertEquals(2325513.81, xy.getX(), 0.01);
        assertEquals(583629.84, xy.getY(), 0.01);
    }

    /** A Transverse Mercator projection line as a .prj file holds it. */
    private static String prj(String datum, String spheroid, String rf, double centralMeridian, double scale,
                              double falseEasting, double falseNorthing) {
        // Only the datum, spheroid name, inverse flattening and the four parameters vary, while
        // the semi-major axis 6378137.0 and latitude of origin 0 stay fixed. rf is a string so its
        // digits reach the line exactly. The doubles are written in Java's string form, so 105
        // becomes 105.0.
        return "PROJCS[\"TM\",GEOGCS[\"GCS\",DATUM[\"" + datum + "\",SPHEROID[\"" + spheroid + "\",6378137.0," + rf + "]],"
                + "PRIMEM[\"Greenwich\",0.0],UNIT[\"degree\",0.017453292519943295]],PROJECTION[\"Transverse_Mercator\"],"
                + "PARAMETER[\"False_Easting\"," + falseEasting + "],PARAMETER[\"False_Northing\"," + falseNorthing + "],"
                + "PARAMETER[\"Central_Meridian\"," + centralMeridian + "],PARAMETER[\"Scale_Factor\"," + scale + "],"
                + "PARAMETER[\"Latitude_Of_Origin\",0.0],UNIT[\"Meter\",1.0]]";
    }

    /**
     * Parses a projection line and projects one point with it, given in degrees at height 0.
     */
    private DTOPoint project(String prj, double lat, double lng) {
        DTOLocalSetup setup = ConverterUtils.convertLineToLocalSetup(context, prj, null, null);
        return ConverterUtils.convertWGS84BL_to_LocalXY(setup, new DTOPointblh(lat, lng, 0));
    }

    @Test
    public void projectsAtTheZoneEdgeOnAWesternMeridianAndOnAnUnlistedDatum() {
        // Kon Tum, 3 degrees east of the UTM 48N meridian: the fifth-order easting term counts here
        DTOPoint konTum = project(prj("D_WGS_1984", "WGS_1984", "298.257223563", 105, 0.9996, 500000, 0), 14.3545, 107.9988);
        assertEquals(1589032.88, konTum.getX(), 0.01);
        assertEquals(823470.58, konTum.getY(), 0.01);
        // NAD83 / Idaho East: a point on its central meridian -112 10' lies on the false easting
        DTOPoint idaho = project(prj("D_North_American_1983", "GRS_1980", "298.257222101", -112.1666666666667,
                0.9999473684210526, 200000, 0), 43.6, -112.1666666666667);
        // Only the easting is checked: on the central meridian the easting term is zero, leaving
        // just the false easting.
        assertEquals(200000, idaho.getY(), 0.01);
        // ETRS89 / UTM 31N: D_ETRS_1989 is not in the datum list, so no shift is applied
        DTOPoint paris = project(prj("D_ETRS_1989", "GRS_1980", "298.257222101", 3, 0.9996, 500000, 0), 48.8566, 2.3522);
        assertEquals(5411717.18, paris.getX(), 0.01);
        assertEquals(452482.53, paris.getY(), 0.01);
    }

    @Test
    public void southernXYReadsBackToItsPoint() {
        // False_Northing 10000000 keeps southern northings positive: São Paulo at -23.55 lies
        // about 2605412 m south of the equator, giving 7394588.32.
        String utm23S = prj("D_WGS_1984", "WGS_1984", "298.257223563", -45, 0.9996, 500000, 10000000);
        DTOLocalSetup setup = ConverterUtils.convertLineToLocalSetup(context, utm23S, null, null);
        DTOPoint xy = ConverterUtils.convertWGS84BL_to_LocalXY(setup, new DTOPointblh(-23.5505, -46.6333, 0));
        assertEquals(7394588.32, xy.getX(), 0.01);
        // The inverse returns degrees, and the round trip must agree to 1e-7 degree, about a
        // centimetre on the ground.
        DTOPointblh back = ConverterUtils.convertLocalXYtoWgs84BL(setup, xy);
        assertEquals(-23.5505, back.getB(), 1e-7);
        assertEquals(-46.6333, back.getL(), 1e-7);
    }

    @Test
    public void datumShiftToNad27AndMapDistance() {
        // A geographic line with no PROJCS, so only the datum and spheroid are set; Clarke 1866
        // brings its own axis of 6378206.4 m.
        String nad27 = "GEOGCS[\"GCS_North_American_1927\",DATUM[\"D_North_American_1927\",SPHEROID[\"Clarke_1866\",6378206.4,294.9786982]],"
                + "PRIMEM[\"Greenwich\",0.0],UNIT[\"Degree\",0.0174532925199433]]";
        DTOLocalSetup setup = ConverterUtils.convertLineToLocalSetup(context, nad27, null, null);
        // Denver; the expected point is the geocentric shift by (-8, 160, 176) onto Clarke 1866
        DTOPointblh local = ConverterUtils.convertWGS84BLtoLocalBL(setup, new DTOPointblh(
                Math.toRadians(39.7392), Math.toRadians(-104.9903), 0));
        // convertWGS84BLtoLocalBL takes and returns radians, so both sides go through
        // Math.toRadians and Math.toDegrees.
        assertEquals(39.739208538, Math.toDegrees(local.getB()), 1e-7);
        assertEquals(-104.989727061, Math.toDegrees(local.getL()), 1e-7);

        // One degree of latitude along the equator: 6371 km × π/180 is 111194.9 m, the arc on a
        // sphere of mean Earth radius, within the 1 m tolerance.
        assertEquals(111195, ConverterUtils.getDistanceInMetre(new LatLng(0, 0), new LatLng(1, 0)), 1);
    }

    @Test
    public void findOldDatumByNameReadsTheDatumAsset() {
        // Each name must be found under exactly that name.
        String[] names = {"WGS 72", "WGS 84", "NAD 27", "NAD 83", "Austria NS", "VN 2000", "Belgium 50",
                "Nouv Trig de France 1", "Nouv Trig de Lux"};
        for (String name : names) {
            assertEquals(name, FileUtil.findOldDatumByName(context, name).getname());
        }
        DTODatum vn2000 = FileUtil.findOldDatumByName(context, "VN 2000");
        assertEquals(-191.90441429, vn2000.getdx(), 1e-9);
        // VN 2000 carries a scale m just above 1, less than one part per million over it, while
        // WGS 84 has m exactly 1.
        assertTrue(vn2000.getm() > 1 && vn2000.getm() < 1.000001);
        assertEquals(1.0, FileUtil.findOldDatumByName(context, "WGS 84").getm(), 0);
        // A name absent from the list gives null rather than a default datum.
        assertNull(FileUtil.findOldDatumByName(context, "Tokyo"));
    }
}
