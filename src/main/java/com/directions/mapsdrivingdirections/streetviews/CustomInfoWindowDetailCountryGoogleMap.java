/*
 * Builds the contents of the map info bubble for a country marker: the marker title and the
 * country's coordinates joined as latitude,longitude. Returning null from getInfoWindow makes the
 * map keep its default frame and call getInfoContents.
 */
package com.directions.mapsdrivingdirections.streetviews;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.directions.mapsdrivingdirections.R;
import com.directions.mapsdrivingdirections.models.Country;
import com.directions.mapsdrivingdirections.models.DetailCountry;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class CustomInfoWindowDetailCountryGoogleMap implements GoogleMap.InfoWindowAdapter {

    private Context context;

    /**
     * ctx has to be an Activity, because getInfoContents casts it to reach the layout inflater.
     */
    public CustomInfoWindowDetailCountryGoogleMap(Context ctx) {
        context = ctx;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {

        View view = ((Activity) context).getLayoutInflater()
            .inflate(R.layout.map_custom_detail_country_infowindow, null);
        TextView tvName = view.findViewById(R.id.tv_name);
        TextView tvCoodinate = view.findViewById(R.id.tv_coodinate);

        // Expects a title on the marker; trim strips any surrounding spaces before display.
        String title = marker.getTitle().trim();
        tvName.setText(title);

        // The marker's tag must hold a DetailCountry, which is read through its Country type for
        // the coordinates; for example, 48.85 and 2.35 give "48.85,2.35".
        Country country = (DetailCountry) marker.getTag();
        tvCoodinate.setText(country.getLatitude() + "," + country.getLongitude());

        return view;
    }
}
