/*
 * Converts positions between WGS84 geodetic coordinates, a local datum's geodetic coordinates and
 * the grid of a transverse-Mercator-style projection, and adds helpers for angle formats,
 * distances and bearings. A DTOLocalSetup carries the ellipsoid, datum, central meridian, scale
 * factor and false offsets; convertLineToLocalSetup builds one from a text line. The forward path
 * turns WGS84 degrees into radians, shifts them to the local datum with convertWGS84BLtoLocalBL
 * and projects them with convertBLtoXY. The reverse path takes the local grid to a WGS84 grid with
 * convertKhactoWGS84 and inverse-projects it with convertXYtoBL. convertBLtoXY and the datum shift
 * take radians, while convertXYtoBL returns decimal degrees.
 */
package com.directions.mapsdrivingdirections.trupiviots;

import android.content.Context;
import android.location.Location;
import android.os.Handler;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ConverterUtils {
    /**
     * Mean Earth radius in metres for the spherical distance; private, and read only by
     * getDistanceInMetre.
     */
    private static Double EARTH_RADIUS = 6371000.0;

    /**
     * Scales by 10^digit, rounds half up to a long and scales back; Round(36.004, 2) gives 3600.4,
     * then 3600, then 36.0.
     */
    public static double Round(double number, int digit) {
        return Math.round(number * Math.pow(10, digit)) / Math.pow(10, digit);
    }

    /**
     * Builds new ellipsoid, datum and datum-ellipsoid pair objects, so convertKhactoWGS84 can
     * replace the ellipsoid on the copy without changing the setup it was given. The central
     * meridian object is passed on as the getter returns it, and the first constructor argument is
     * null.
     */
    private static DTOLocalSetup cloneLocalSetup(DTOLocalSetup localSetup) {
        DTOElipsoid ellipsoid = localSetup.getHequychieuNguoidung().getElipsoid();
        DTODatum datum = localSetup.getHequychieuNguoidung().getDatum();
        DTOGoc dtoGoc = localSetup.getKinhtuyentruc();
        String muichieu = localSetup.getMuichieu();
        float docaomucnuocbien = localSetup.getDocaomucnuocbien();
        float dolechX = localSetup.getDolechX();
        float dolechY = localSetup.getDolechY();
        boolean coordiXY = localSetup.isCoordiXY();

        //Tao obj copy
        DTOElipsoid elipsoidCopy = new DTOElipsoid(ellipsoid.getname(),
                ellipsoid.geta(),
                ellipsoid.getf());
        DTODatum datumCopy = new DTODatum(datum.getname(),
                datum.getdx(),
                datum.getdy(),
                datum.getdz(),
                datum.getwx(),
                datum.getwy(),
                datum.getwz(),
                datum.getm());
        DTOHequychieuperson datumEllipsoidCopy = new DTOHequychieuperson(elipsoidCopy,
                datumCopy);

        return new DTOLocalSetup(null, dtoGoc, muichieu,
                docaomucnuocbien, dolechX, dolechY, coordiXY, datumEllipsoidCopy);
    }

    /**
     * Projects a geodetic point given in radians: X is the meridian arc plus the false northing
     * (dolechX), and Y is the offset from the central meridian plus the false easting (dolechY).
     * Both ellipsoid axes are multiplied by the setup's k, so the scale factor reaches every term.
     * The result has height 0.
     */
    public static DTOPoint convertBLtoXY(DTOLocalSetup localSetup, DTOPointblh point) {
        double ko = localSetup.getK();
        DTOGoc kinhtuyentruc = localSetup.getKinhtuyentruc();
        // When the meridian's degree part is 0, it is set to the point's longitude truncated to
        // whole degrees and written into the setup, so later calls keep it; L = 1.84 rad is
        // 105.42° and sets 105.
        if (kinhtuyentruc.getDoGoc() == 0) {
            kinhtuyentruc.setDoGoc((int) (point.getL() * 180 / Math.PI));//rad -> do
        }

        DTOElipsoid ellipsoid = localSetup.getHequychieuNguoidung().getElipsoid();
        double Xo = localSetup.getDolechX();
        double Yo = localSetup.getDolechY();
        double lo = convertDegreeToDecimal(kinhtuyentruc.getDoGoc(),
                kinhtuyentruc.getPhut(), kinhtuyentruc.getGiay())
                * Math.PI / 180;
        // getf holds the inverse flattening (WGS84 is built with 298.257...), so afa is the
        // flattening, b is the scaled semi-minor axis, e is the squared eccentricity and n is the
        // third flattening used by the arc series.
        double afa = 1 / ellipsoid.getf();
        double a = ellipsoid.geta() * ko;
        double b = ellipsoid.geta() * (1 - afa) * ko;
        double e = (a * a - b * b) / (a * a);
        double n = (a - b) / (a + b);
        double Nu, Ru;
        double S;
        double n2 = n * n;
        double n3 = n2 * n;
        double sinB, cosB, tg;
        double tg2, tg4;
        double cos2, cos3, cos5;
        double cas1;
        double cas2;
        double cas3;
        double LiG;
        double l, l2, l4;
        double Xb, Yb;

        sinB = Math.sin(point.getB());
        cosB = Math.cos(point.getB());
        tg = Math.tan(point.getB());
        cas1 = tg * tg;
        tg2 = tg * tg;
        tg4 = tg2 * tg2;

        cos2 = cosB * cosB;
        cos3 = cos2 * cosB;
        cos5 = cos2 * cos3;

        // Nu is the prime vertical radius and Ru the meridian radius at B; cas2 = Nu/Ru and cas3 =
        // Nu/Ru − 1 feed the higher-order terms.
        Nu = a / Math.sqrt(1 - e * sinB * sinB);
        Ru = Nu * (1 - e) / (1 - e * sinB * sinB);
        cas2 = Nu / Ru;
        cas3 = cas2 - 1;
        LiG = point.getB();
        // Longitude offset from the central meridian in radians; lo comes from the degrees,
        // minutes and seconds.
        l = point.getL() - lo;
        l2 = (l * l);
        l4 = (l2 * l2);

        // Do dai cung kinh tuyen
        S = b * ((1 + n + 5.0 * (n2 / 4.0) + 5.0 * (n3 / 4.0)) * (LiG)
                - (3.0 * n + 3.0 * n2 + 21.0 * (n3 / 8.0)) * Math.sin(LiG) *
                Math.cos(LiG) + ((15.0 / 8.0) * n2 + (15.0 / 8.0) * n3) *
                Math.sin(2.0 * LiG) * Math.cos(2.0 * LiG) - ((35.0 / 24.0) * n3) *
                Math.sin(3.0 * LiG) * Math.cos(3.0 * LiG));

        // Northing is the arc length S plus the false northing plus terms in l², l⁴ and l⁶; on the
        // central meridian (l = 0) it is exactly S + Xo.
        Xb = S + Xo + (l2) * (Nu / 2.0) * sinB * cosB + (Nu / 24.0) *
                (cosB) * (cosB) * (cosB) * l4 * sinB * (5.0 - cas1 + 9.0 * cas3)
                + (l2) * (l4) * (Nu / 720.0) * sinB * cos5 * (61.0 - 58.0 * tg2 + tg4);

        // Easting is the false easting plus terms in l, l³ and l⁵; on the central meridian it is
        // exactly Yo.
        Yb = Yo + Nu * l * cosB + (l2) * l * (Nu / 6.0) * cos3 *
                (cas2 - cas1) + (l4) * (l) * (Nu / 120.0) * cos5 * (5 - 18 *
                cas1 + (tg4) + 14 * cas3 - 58 * cas1 * cas3);

        return new DTOPoint(Xb, Yb, 0, "");
    }

    /**
     * Same projection for latitude and longitude in decimal degrees, turned into radians first
     * with height 0.
     */
    public static DTOPoint convertDecimalBLtoXY(Context context,
                                                double b, double l, // tinh theo do thap phan
                                                DTOLocalSetup localSetup) {
        DTOPointblh p = new DTOPointblh(convertdegree_to_radian(b),
                convertdegree_to_radian(l), 0);
        return convertBLtoXY(localSetup, p);
    }

    /**
     * Splits decimal degrees into truncated degrees and minutes plus the remaining seconds. A
     * second within 0.01 of 60 is carried into the minute, and a minute of 60 is carried into the
     * degree. Example: 105.51 gives 105° 30' 36", while 10.99999999 leaves seconds near 59.99996,
     * so minute 59 becomes 60 and the result is 11° 0' 0".
     */
    public static DTOGoc convertDecimalToGoc(double value) {
        // tra ve do, phut, giay
        int doGoc, phutGoc;
        double giayGoc = 0;
        if (value >= 0) {
            doGoc = (int) value;
            double phut = (value - doGoc) * 60;
            phutGoc = (int) phut;
            // Làm tròn lên phút nếu giây + 0.01 đạt 60
            double giay = (phut - phutGoc) * 60;
            // When this carry fires, the seconds stay 0 rather than a value just under 60.
            if (giay + 0.01 >= 60) {
                phutGoc++;
            } else {
                giayGoc = giay;
            }
            // Nếu phút ở đây vẫn bằng 60 thì nôn thì ta cộng lên giờ 1.
            if (phutGoc == 60) {
                doGoc++;
                phutGoc = 0;
            }
        } else {
            // A negative input is split as its absolute value and only the degree is negated, so
            // −105.51 gives −105, 30, 36 with positive minutes and seconds.
            value = -value;
            doGoc = (int) value;
            double phut = (value - doGoc) * 60;
            phutGoc = (int) phut;
            // Làm tròn lên phút nếu giây + 0.01 đạt 60
            double giay = (phut - phutGoc) * 60;
            if (giay + 0.01 >= 60) {
                phutGoc++;
            } else {
                giayGoc = giay;
            }
            // Nếu phút ở đây vẫn bằng 60 thì nôn thì ta cộng lên giờ 1.
            if (phutGoc == 60) {
                doGoc++;
                phutGoc = 0;
            }
            doGoc = -1 * doGoc;
        }
        return new DTOGoc(doGoc, phutGoc, giayGoc);
    }

    /**
     * Example: 105, 30, 36 gives 105.51. A negative degree makes the whole angle negative, so
     * -105, 30, 36 (as convertDecimalToGoc gives it) and -105, -30, -36 both give -105.51.
     */
    public static double convertDegreeToDecimal(int degree, int minute,
                                                double second) {
        // Degree 0 takes the other branch, so a sign carried only by the minutes or seconds is
        // kept as given; 0, −30, 0 gives −0.5.
        if (degree < 0) {
            return degree - Math.abs(minute) / 60.0 - Math.abs(second) / (60.0 * 60);
        }
        return degree + minute / 60.0 + second / (60.0 * 60);
    }

    /**
     * Turns local grid coordinates into grid coordinates of the same projection on the WGS84
     * ellipsoid. It inverse-projects on WGS84, runs the forward datum shift and then applies that
     * shift the other way before projecting again. Only the copy receives the WGS84 ellipsoid.
     */
    public static DTOPoint convertKhactoWGS84(DTOLocalSetup localSetup,
                                              DTOPoint pointKhac) {
        DTOLocalSetup copyLocalSetup = cloneLocalSetup(localSetup);
        DTOElipsoid wgs84 = new DTOElipsoid("WGS84",
                6378137.000f, 298.257223563);
        copyLocalSetup.getHequychieuNguoidung().setElipsoid(wgs84);
        DTOPointblh pointBL = ConverterUtils.convertXYtoBL(copyLocalSetup,
                pointKhac); // -->do thap phan
        // convertXYtoBL returns decimal degrees, but the datum shift and convertBLtoXY take
        // radians, so the point is converted before both.
        DTOPointblh pointBLRadian = new DTOPointblh(
                convertdegree_to_radian(pointBL.getB()),
                convertdegree_to_radian(pointBL.getL()),
                0);
        DTOPointblh pointpi = convertWGS84BLtoLocalBL(copyLocalSetup,
                pointBLRadian);

        // The shift is undone to first order by mirroring it. If the forward shift moves B from
        // 0.3700 to 0.3701 rad, B becomes 0.3699, and L is handled the same way through
        // deltaLAmbda. The shifted height stays, and convertBLtoXY does not read it.
        double deltaLAmbda = pointBLRadian.getL() - pointpi.getL();
        pointpi.setB(pointBLRadian.getB() + (pointBLRadian.getB() - pointpi.getB()));
        pointpi.setL(pointBLRadian.getL() + deltaLAmbda);
        return convertBLtoXY(copyLocalSetup, pointpi);
    }

    /**
     * Builds a setup from one projection text line parsed by DTOLocalSetupTxt, with the ellipsoid
     * values narrowed to float. Nine datum names map to fixed names that are looked up through
     * FileUtil.findOldDatumByName. Any other name is searched in the datum file: one match is
     * taken, several show a selection dialog through mHandler, and several or none keep the
     * fallback datum.
     */
    public static DTOLocalSetup convertLineToLocalSetup(Context context, String lineLocalSetup, Handler mHandler, List<DTODatum> lstDatum) {
        DTOLocalSetupTxt setupTxt = new DTOLocalSetupTxt(lineLocalSetup);
        DTOElipsoid ellipsoid = new DTOElipsoid(setupTxt.getSpheroidName(),
                (float) setupTxt.getSpheroid_val1(),
                (float) setupTxt.getSpheroid_val2());
        // Fallback datum with no name, zero shifts and scale 1. It stays in place when no lookup
        // below picks a datum.
        DTODatum datum = new DTODatum("", 0, 0, 0, 0, 0, 0, 1.0);
        String datumStr = setupTxt.getDatumName();
        String oldName = "";
        if ("D_WGS_1972".equals(datumStr)) {
            oldName = "WGS 72";
        } else if ("D_WGS_1984".equals(datumStr)) {
            oldName = "WGS 84";
        } else if ("D_North_American_1927".equals(datumStr)) {
            oldName = "NAD 27";
        } else if ("D_North_American_1983".equals(datumStr)) {
            oldName = "NAD 83";
        } else if ("D_Australian_1984".equals(datumStr)) {
            oldName = "Austria NS";
        } else if ("D_Vietnam_2000".equals(datumStr)) {
            oldName = "VN 2000";
        } else if ("D_Belge_1950".equals(datumStr)) {
            oldName = "Belgium 50";
        } else if ("D_NTF".equals(datumStr)) {
            oldName = "Nouv Trig de France 1";
        } else if ("D_Luxembourg_1930".equals(datumStr)) {
            oldName = "Nouv Trig de Lux";
        } else {
            List<DTODatum> lstDatumFind = getDatumFromName(context, datumStr);
            if (lstDatumFind.size() > 1) {
                FileUtil.showSelectDialog(context, lstDatumFind, mHandler);
            } else if (lstDatumFind.size() == 1) {
                datum = lstDatumFind.get(0);
            }
        }
        if (!oldName.isEmpty()) {
            datum = FileUtil.findOldDatumByName(context, oldName);
        }
        // The central meridian becomes degrees, minutes and seconds, with near-60 seconds carried
        // as convertDecimalToGoc does.
        DTOGoc kinhtuyentruc = convertDecimalToGoc(setupTxt.getpCentral_Meridian());
        DTOHequychieuperson datumEllipsoid = new DTOHequychieuperson(ellipsoid, datum);
        System.out.println(setupTxt.getProjectionName());
        // True only for a non-null, non-empty projection name; it is stored as the setup's
        // coordiXY value.
        boolean projectionNameBool = setupTxt.getProjectionName() != null && !setupTxt.getProjectionName().equals("") && setupTxt.getProjectionName().length() > 0;
        // False northing goes to dolechX and false easting to dolechY, matching the X-north,
        // Y-east axes of convertBLtoXY.
        DTOLocalSetup localSetup = new DTOLocalSetup(null, kinhtuyentruc, "", 0,
                (float) setupTxt.getpFalse_Northing(),
                (float) setupTxt.getpFalse_Easting(),
                projectionNameBool,
                datumEllipsoid);
        localSetup.setScaleFactor(setupTxt.getpScale_factor());
        try {
            // The zone text is the scale factor written as a string; if building it throws, the
            // text 0.9999 is used.
            localSetup.setMuichieu(setupTxt.getpScale_factor() + "");
        } catch (Exception e) {
            localSetup.setMuichieu("0.9999");
        }
        //unit group
        localSetup.setUnitGName(setupTxt.getUnitGName());
        localSetup.setUnitGVal(setupTxt.getUnitG_val1());
        localSetup.setUnitDaiName(setupTxt.getUnitDaiName());
        localSetup.setUnitDaiVal(setupTxt.getUnitDai_val1());
        localSetup.setNamePROJCS(setupTxt.getProjcsName());
        return localSetup;
    }

    /**
     * Takes local geodetic B and L in radians, projects them with the local setup and converts
     * that grid point to WGS84, returning decimal degrees.
     */
    public static DTOPointblh convertLocalBLtoWgs84BL(DTOLocalSetup localSetup,
                                                      DTOPointblh diemBLlocal) {
        // A meridian degree of 0 is replaced by the point's full longitude in degrees, minutes and
        // seconds, and the setup keeps it for later calls.
        if (localSetup.getKinhtuyentruc().getDoGoc() == 0) {
            // Chuyen Ratian sang goc
            localSetup.setKinhtuyentruc(convertRadianToGoc(diemBLlocal.getL()));
        }
        DTOPoint diemKhac = convertBLtoXY(localSetup, diemBLlocal);
        return convertLocalXYtoWgs84BL(localSetup,
                diemKhac);
    }

    /**
     * Converts the local grid point to the WGS84 grid, then inverse-projects it with the caller's
     * setup, including that setup's own ellipsoid and meridian; B and L come back in decimal
     * degrees.
     */
    public static DTOPointblh convertLocalXYtoWgs84BL(DTOLocalSetup localSetup,
                                                      DTOPoint diemKhac) {
        return convertXYtoBL(localSetup,
                convertKhactoWGS84(localSetup, diemKhac));
    }

    public static double convertRadianToDegreeDecimal(double radian) {
        return radian * 180 / Math.PI;
    }

    /**
     * Degrees and minutes are truncated, and the seconds are the total arc-seconds minus those of
     * the whole degrees and minutes, rounded to two places. For 105.51° that is 379836 − 379800 =
     * 36.00. For −105.51° all three parts come out negative (−105, −30, −36), which
     * convertDegreeToDecimal accepts. Seconds that round to 60.00 are not carried.
     */
    public static DTOGoc convertRadianToGoc(double radian) {
        double decimalDegree = convertRadianToDegreeDecimal(radian);
        int doGoc = (int) decimalDegree;
        int phutGoc = (int) ((decimalDegree - doGoc) * 60);
        int giayLanGoc = doGoc * 3600 + phutGoc * 60;
        // ty le ra giay lan
        double tiLe = decimalDegree * 3600;
        // giay ma co so du vd: 0.52
        double soDuLanToiGiay = tiLe - giayLanGoc;
        double giayGoc = Round(soDuLanToiGiay, 2);
        return new DTOGoc(doGoc, phutGoc, giayGoc);
    }

    /**
     * Takes a WGS84 point in decimal degrees and replaces its height with 0. It shifts the point
     * to the local datum in radians, projects it and stamps the result with the current time and
     * the setup used.
     */
    public static DTOPoint convertWGS84BL_to_LocalXY(DTOLocalSetup localSetup,
                                                     DTOPointblh gpsPoint) {
        DTOPointblh diemBL = convertWGS84BLtoLocalBL(localSetup,
                new DTOPointblh(convertdegree_to_radian(gpsPoint.getB()),
                        convertdegree_to_radian(gpsPoint.getL()), 0));
        DTOPoint diemXY = convertBLtoXY(localSetup, diemBL);
        diemXY.setTime(new Date());
        diemXY.setLocalSetup(localSetup);
        return diemXY;
    }

    /**
     * Applies a seven-parameter datum shift as differential corrections dB, dL and dH to a WGS84
     * point in radians, returning the local-datum point in the same units. The datum's shifts,
     * rotations and scale are used with inverted sign, and the rotations are read as arc-seconds
     * and turned into radians. The ellipsoid change enters through the semi-major axis difference
     * ai2 and the flattening difference AlfaHeQc2.
     */
    public static DTOPointblh convertWGS84BLtoLocalBL(
            DTOLocalSetup localSetup, DTOPointblh gps) {

        // Khai bao tham so
        DTOElipsoid gpsElipsoid = new DTOElipsoid("", 6378137.0, 298.2572326660156);
        DTOElipsoid ele = localSetup.getHequychieuNguoidung().getElipsoid();
        DTODatum datum = localSetup.getHequychieuNguoidung().getDatum();

        double dx = -datum.getdx();
        double dy = -datum.getdy();
        double dz = -datum.getdz();

        double wx = -datum.getwx() * Math.PI / (3600.0 * 180.0);
        double wy = -datum.getwy() * Math.PI / (3600.0 * 180.0);
        double wz = -datum.getwz() * Math.PI / (3600.0 * 180.0);
        double B2 = (gps.getB());
        double L2 = (gps.getL());
        double H2 = gps.getH();

        double AlfaGps = 1 / gpsElipsoid.getf();
        double aGps = gpsElipsoid.geta();
        double bGps = (1 - AlfaGps) * aGps;
        double segaGps = aGps * aGps;
        double sebGps = bGps * bGps;

        double eGps2 = (segaGps - sebGps) / segaGps;
        // Mgps is the meridian radius and Ngps the prime vertical radius of WGS84 at B2; they form
        // the denominators of dB and dL.
        double Mgps = (1 - eGps2) * aGps / Math.pow(1 - Math.pow(Math.sin(B2), 2) * eGps2, 1.5);
        double Ngps = aGps / Math.pow(1 - Math.pow(Math.sin(B2), 2) * eGps2, 0.5);

        double ai2 = ele.geta() - aGps;
        double AlfaHeQc2 = 1 / ele.getf() - AlfaGps;
        // m is a scale multiplier near 1, so 1 − m is the scale difference. The fallback datum (m
        // = 1.0, zero shifts and rotations) leaves only the ellipsoid terms.
        double KhacKTheoMSc2 = 1.0 - datum.getm();

        double k28_1B = (Ngps + H2) * Math.cos(B2) / 1.0;
        // (1 - e2 * sin^2 B) * N + H
        double k28_3B = (1 - Math.pow(Math.sin(B2), 2) * eGps2) * Ngps + H2;
        double k28_7B = -k28_3B * Math.sin(L2) * wx
                + k28_3B * Math.cos(L2) * wy;
        // k28_9B is always 0, so wz enters only dL, where it reduces to −wz because its factor
        // k28_1B is also the divisor.
        double k28_9B = 0.0 * wz;
        double k28_8B = -Ngps * eGps2 * Math.sin(B2) * Math.cos(B2) * Math.sin(L2) * wx
                + Math.sin(B2) * (Ngps * eGps2) * Math.cos(B2) * Math.cos(L2) * wy
                + k28_9B;
        double k28_4B = -Math.sin(B2) * Math.cos(L2) * dx
                - Math.sin(B2) * Math.sin(L2) * dy
                + Math.cos(B2) * dz;
        double k28_10B = 1.0 / aGps * Ngps * eGps2 * Math.sin(B2) * Math.cos(B2) * ai2
                + (aGps * Mgps / bGps + Ngps * bGps / aGps)
                * Math.sin(B2) * Math.cos(B2) * AlfaHeQc2;
        double k28_2B = Ngps * eGps2 * Math.sin(B2) * Math.cos(B2);

        double dB = (k28_4B + (k28_10B - k28_2B * KhacKTheoMSc2) + (k28_7B + k28_9B))
                / ((Mgps + H2) / 1.0);

        // The divisor is (N + H)·cos B, so at B = ±90° the longitude correction is not finite.
        double dL = (-Math.sin(L2) * dx + Math.cos(L2) * dy
                + (k28_3B * Math.sin(B2) * Math.cos(L2) * wx
                + k28_3B * Math.sin(B2) * Math.sin(L2) * wy - wz * k28_1B))
                / k28_1B;

        double dH = Math.cos(B2) * Math.cos(L2) * dx
                + Math.cos(B2) * Math.sin(L2) * dy
                + Math.sin(B2) * dz
                + -(ai2 * aGps / Ngps)
                + bGps / aGps * AlfaHeQc2 * Ngps * Math.pow(Math.sin(B2), 2)
                + k28_3B * KhacKTheoMSc2
                + k28_8B;

        return new DTOPointblh(B2 + dB, L2 + dL, H2 + dH);
    }

    /**
     * Inverse projection that finds the footpoint latitude mu whose meridian arc equals X minus
     * the false northing, then applies series in the easting offset D. It returns B and L in
     * decimal degrees, not radians, with height 0. The meridian is read as stored, with no
     * fallback for degree 0.
     */
    public static DTOPointblh convertXYtoBL(DTOLocalSetup localSetup, DTOPoint diem) {
        double ko = localSetup.getK();
        DTOGoc kinhtuyentruc = localSetup.getKinhtuyentruc();
        DTOElipsoid ellipsoid = localSetup.getHequychieuNguoidung().getElipsoid();
        double Xo = localSetup.getDolechX();
        double Yo = localSetup.getDolechY();
        double lo = convertDegreeToDecimal(kinhtuyentruc.getDoGoc(),
                kinhtuyentruc.getPhut(), kinhtuyentruc.getGiay());
        double afa = 1 / ellipsoid.getf();
        double a = ellipsoid.geta() * ko;
        double b = ellipsoid.geta() * (1 - afa) * ko;
        double e = (a * a - b * b) / (a * a);
        double n = (a - b) / (a + b);
        double n2 = n * n;
        double n3 = n2 * n;

        double S = diem.getX() - Xo;
        double mu = 0 + S / a;
        double D = diem.getY() - Yo;
        double cas1 = (1 + n + 5.0 * (n2 / 4.0) + 5.0 * (n3 / 4.0));
        double cas2 = mu - 0;
        double cas3 = (3.0 * n + 3.0 * n2 + 21.0 * (n3 / 8.0));
        double mat1 = (cas1 * cas2 - cas3 * Math.sin(cas2) *
                Math.cos(mu + 0));
        double cas4 = (15.0 / 8.0) * n2 + (15.0 / 8.0) * n3;
        double mat2 = cas4 * Math.sin(2.0 * cas2) * Math.cos(2.0 *
                (mu + 0));
        double cas5 = (35.0 / 24.0) * n3;
        double mat3 = cas5 * Math.sin(3.0 * cas2) * Math.cos(3.0 *
                (mu + 0));
        double fi = mat1 + mat2 - mat3;
        // mu starts at S/a, and the loop runs until the series arc fi·b is within 0.001 of S, in
        // the units of X.
        double epsilon = 0.001;

        // Lap den khi do dai cung kinh tuyen khop voi X
        while (Math.abs(S - fi * b) > epsilon) {
            // Each pass moves mu by the remaining arc difference divided by a and recomputes the
            // series; there is no cap on passes.
            mu = mu + (S - fi * b) / a;
            double cas11 = (mu - 0);
            double cas12 = (mu + 0);
            double matc1 = (cas1 * cas11 - cas3 * Math.sin(cas11) *
                    Math.cos(cas12));
            double matc2 = (cas4 * Math.sin(2.0 * cas11) * Math.cos(2.0 * cas12));
            double matc3 = (cas5 * Math.sin(3.0 * cas11) * Math.cos(3.0 * cas12));
            fi = matc1 + matc2 - matc3;
        }

        double B;
        double l;
        // nu and ro are the prime vertical and meridian radii at mu, with eta = nu/ro − 1, all
        // used by the D series.
        double nu = a / Math.sqrt((1 - Math.pow(Math.sin(mu), 2) * e));
        double ro = (1 - e) * nu
                / (1 - Math.pow(Math.sin(mu), 2) * e);
        double eta = nu / ro - 1.0;
        double tb_tan = Math.tan(mu);

        double mat4 = tb_tan / (2 * ro * nu);
        // Latitude is mu minus the D² term, plus the D⁴ term and minus the D⁶ term; at D = 0 B
        // equals mu.
        B = mu - Math.pow(D, 2) * mat4;
        double cas6 = tb_tan / (24 * ro * Math.pow(nu, 3));
        double cas7 = (3 * Math.pow(tb_tan, 2) + 5 + eta - 9 * eta * Math.pow(tb_tan, 2));
        double mat5 = cas6 * cas7 * Math.pow(D, 4);
        B += mat5;
        double cas8 = tb_tan / (720 * ro * Math.pow(nu, 5));
        double cas9 = 61 + 90 * Math.pow(tb_tan, 2) + 45 * Math.pow(tb_tan, 4);
        double mat6 = cas8 * cas9 * Math.pow(D, 6);
        B -= mat6;

        // Longitude offset in radians as odd powers of D up to D⁷; D = 0 gives l = lo.
        double cas10 = 1 / (Math.cos(mu) * nu);
        double mat7 = cas10 * D;
        mat7 -= (1 / Math.cos(mu) / (6 * Math.pow(nu, 3))
                * (nu / ro + 2 * Math.pow(tb_tan, 2))) * Math.pow(D, 3);
        mat7 += (1 / Math.cos(mu) / (120 * Math.pow(nu, 5))
                * (5 + 28 * Math.pow(tb_tan, 2) + 24 * Math.pow(tb_tan, 4))) * Math.pow(D, 5);
        mat7 -= (1 / Math.cos(mu) / (5040 * Math.pow(nu, 7))
                * (61 + 662 * Math.pow(tb_tan, 2) + 1320 * Math.pow(tb_tan, 4)
                + 720 * Math.pow(tb_tan, 6))) * Math.pow(D, 7);
        // rad2 grad
        B = B * 180 / Math.PI;
        l = lo + mat7 * 180 / Math.PI;

        return new DTOPointblh(B, l, 0);
    }

    public static double convertdegree_to_radian(double value) {
        return value * Math.PI / 180.0;
    }

    /**
     * Reads datum/datum_full.txt and keeps each line containing the name with its first two
     * characters dropped, such as a D_ prefix. Matching is by substring, so one name can yield
     * several entries. A name shorter than two characters throws, and a name of exactly two
     * matches every line.
     */
    public static List<DTODatum> getDatumFromName(Context context, String name) {
        List<DTODatum> lstResult = new ArrayList<DTODatum>();
        List<ConfigLine> lstConfig = FileUtil.readConfigFile(context, "datum/datum_full.txt");
        String compareName = name.substring(2, name.length());
        for (ConfigLine datumLine : lstConfig) {
            if (datumLine.getLine().contains(compareName)) {
                DTOTxtDatum datum = new DTOTxtDatum(datumLine.getLine());
                lstResult.add(datum);
            }
        }
        return lstResult;
    }

    /**
     * Gives 0 when either point is null, otherwise the spherical distance in metres.
     */
    public static double getDistanceInMetre(LatLng p1, LatLng p2) {
        double distance = 0.0;
        if (p1 != null && p2 != null) {
            distance = getDistanceInMetre(p1.latitude, p2.latitude, p1.longitude, p2.longitude);
        }
        return distance;
    }

    /**
     * Haversine distance on a sphere of EARTH_RADIUS; the argument order is lat1, lat2, lon1,
     * lon2. Two points one degree of latitude apart on one meridian give c = 0.017453 rad, about
     * 111195 m.
     */
    public static Double getDistanceInMetre(Double lat1, Double lat2, Double lon1, Double lon2) {
        final Double R = EARTH_RADIUS;
        final Double dLat = convertdegree_to_radian(lat2 - lat1);
        final Double dLon = convertdegree_to_radian(lon2 - lon1);

        final Double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(convertdegree_to_radian(lat1))
                * Math.cos(convertdegree_to_radian(lat2)) * Math.sin(dLon / 2)
                * Math.sin(dLon / 2);
        final Double c = 2 * Math.asin(Math.sqrt(a));
        return R * c;
    }

    /**
     * Straight-line grid distance, or 0 when either point is null.
     */
    public static double khoangcac2diem(DTOPoint p1, DTOPoint p2) {
        if (p1 == null || p2 == null)
            return 0;
        return Math.pow(Math.pow(p1.getX() - p2.getX(), 2)
                + Math.pow(p1.getY() - p2.getY(), 2), 0.5);
    }

    /**
     * Angle from p1 to p2 in radians, measured from +X toward +Y by atan2(dY, dX) and brought into
     * 0 to 2π; with X north and Y east, this turns clockwise from north. dX = 0 and dY = −1 give
     * −π/2, stored as 3π/2. Both points must be non-null.
     */
    public static double tinhphuongvi(DTOPoint p1, DTOPoint p2) {
        double hi;
        hi = Math.atan2(p2.getY() - p1.getY(), p2.getX() - p1.getX());
        if (hi < 0) {
            hi = 2 * Math.PI + hi;
        }
        if (hi > 2 * Math.PI) {
            hi = hi - 2 * Math.PI;
        }
        return hi;
    }

    /**
     * Returns null for a null location; otherwise latitude and longitude stay in decimal degrees,
     * the form convertWGS84BL_to_LocalXY takes, with the altitude as height.
     */
    public static DTOPointblh updateWithNewLocation(Location location) {
        double lat, lon;
        DTOPointblh diem = null;
        if (location != null) {
            lat = location.getLatitude();
            lon = location.getLongitude();
            diem = new DTOPointblh(lat, lon, location.getAltitude());
        }
        return diem;
    }
}
