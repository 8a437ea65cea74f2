/*
 * Supplies the Google Maps info window for markers by filling one reused view with the marker's
 * position. getInfoWindow binds the text views and calls setChangeData. setChangeData reads the
 * saved local setup and chooses how to show the point: plain WGS84 latitude and longitude, local X
 * and Y, or latitude and longitude after a datum shift.
 */
package com.directions.mapsdrivingdirections;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.directions.mapsdrivingdirections.trupiviots.CommonUtils;
import com.directions.mapsdrivingdirections.trupiviots.ConverterUtils;
import com.directions.mapsdrivingdirections.trupiviots.DTOLocalSetup;
import com.directions.mapsdrivingdirections.trupiviots.DTOPoint;
import com.directions.mapsdrivingdirections.trupiviots.DTOPointblh;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.Locale;

public class InforWindowPointAdapter implements GoogleMap.InfoWindowAdapter {

    private View mContentView;
    private int mMode;
    private final int MODE_POLYGON = 2;
    private final int MODE_POLYLINE = 1;
    private TextView mTvValueX;
    private TextView mTvValueY;
    private TextView mTvValueLat;
    private TextView mTvValueLng;

    private Activity mActivity;

    public InforWindowPointAdapter(Activity activity) {
        mActivity = activity;
        // Inflated once with no parent, so every marker's window is this same view, rewritten on
        // each call.
        mContentView = mActivity.getLayoutInflater().inflate(R.layout.infowindow_point_layout, null);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // The views are looked up before setChangeData runs because it writes through these
        // fields, which are null until this first call.
        mTvValueX = mContentView.findViewById(R.id.tv_x);
        mTvValueY = mContentView.findViewById(R.id.tv_y);
        mTvValueLat = mContentView.findViewById(R.id.tv_lat);
        mTvValueLng = mContentView.findViewById(R.id.tv_lng);
        setChangeData(marker.getPosition());
        return mContentView;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // getInfoWindow always returns a view, so the map library uses that whole window and this
        // null has no effect.
        return null;
    }

    private void setChangeData(LatLng p) {
        DTOLocalSetup local = CommonUtils.loadLocalSetup(mActivity);
        if (local == null) {
            mTvValueLat.setText(String.format(Locale.US, "Lat: %f", p.latitude));
            mTvValueLng.setText(String.format(Locale.US, "Lng: %f", p.longitude));
        } else {
            // Both spellings of the WGS84 datum name count as WGS84, which needs no conversion.
            if (local.isCoordiXY() == false && ("WGS84".equals(local.getHequychieuNguoidung().getDatum().getname()) || "WGS 84".equals(local.getHequychieuNguoidung().getDatum().getname()))) {
                mTvValueLat.setText(String.format(Locale.US, "Lat: %f", p.latitude));
                mTvValueLng.setText(String.format(Locale.US, "Lng: %f", p.longitude));
            } else {
                if (local.isCoordiXY() == true) {
                    // The position goes in as degrees with height 0.0, unlike the datum-shift
                    // branch below, which converts to radians first.
                    DTOPoint pXY = ConverterUtils.convertWGS84BL_to_LocalXY(local, new DTOPointblh(p.latitude, p.longitude, 0.0));
                    // X and Y reuse the latitude and longitude views; Locale.US %f prints six
                    // decimals with a dot, so 12.5 shows as "X: 12.500000".
                    mTvValueLat.setText(String.format(Locale.US, "X: %f", pXY.getX()));
                    mTvValueLng.setText(String.format(Locale.US, "Y: %f", pXY.getY()));
                } else {
                    // Other datums are converted to local latitude and longitude before display; the
                    // datum shift works in radians.
                    DTOPointblh p_Local = ConverterUtils.convertWGS84BLtoLocalBL(local, new DTOPointblh(
                            ConverterUtils.convertdegree_to_radian(p.latitude), ConverterUtils.convertdegree_to_radian(p.longitude), 0.0));
                    mTvValueLat.setText(String.format(Locale.US, "Lat: %f", ConverterUtils.convertRadianToDegreeDecimal(p_Local.getB())));
                    mTvValueLng.setText(String.format(Locale.US, "Lng: %f", ConverterUtils.convertRadianToDegreeDecimal(p_Local.getL())));
                }
            }
        }
    }
}
