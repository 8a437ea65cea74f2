package com.directions.mapsdrivingdirections.trupiviots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;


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
        DTOLocalSetup setup = ConverterUtils.convertLineToLocalSetup(context, prj, null, null);
        assertEquals("WGS 84", setup.getHequychieuNguoidung().getDatum().getname());
        assertEquals(0.9996, setup.getK(), 0);
        DTOPoint xy = ConverterUtils.convertWGS84BL_to_LocalXY(setup, new DTOPointblh(21.028511, 105.804817, 0));
        assertEquals(2325513.81, xy.getX(), 0.01);
        assertEquals(583629.84, xy.getY(), 0.01);
    }

    @Test
    public void findOldDatumByNameReadsTheDatumAsset() {
        String[] names = {"WGS 72", "WGS 84", "NAD 27", "NAD 83", "Austria NS", "VN 2000", "Belgium 50",
                "Nouv Trig de France 1", "Nouv Trig de Lux"};
        for (String name : names) {
            assertEquals(name, FileUtil.findOldDatumByName(context, name).getname());
        }
        DTODatum vn2000 = FileUtil.findOldDatumByName(context, "VN 2000");
        assertEquals(-191.90441429, vn2000.getdx(), 1e-9);
        assertTrue(vn2000.getm() > 1 && vn2000.getm() < 1.000001);
        assertEquals(1.0, FileUtil.findOldDatumByName(context, "WGS 84").getm(), 0);
        assertNull(FileUtil.findOldDatumByName(context, "Tokyo"));
    }
}
