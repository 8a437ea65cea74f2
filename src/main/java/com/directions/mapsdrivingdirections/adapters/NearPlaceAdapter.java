/*
 * Turns NearPlace objects into ListView rows, reusing the row view the ListView hands back and
 * setting four text fields on every call. Row ids equal positions.
 */
package com.directions.mapsdrivingdirections.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.directions.mapsdrivingdirections.R;
import com.directions.mapsdrivingdirections.models.NearPlace;

import java.util.ArrayList;

/**
 * ListView rows of nearby places: name, vicinity, distance and travel time. It keeps the caller's
 * list by reference, so a change to that list must be followed by notifyDataSetChanged.
 */
public class NearPlaceAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<NearPlace> nearPlaces;

    public NearPlaceAdapter(Context context, ArrayList<NearPlace> nearPlaces) {
        this.context = context;
        this.nearPlaces = nearPlaces;
    }

    @Override
    public int getCount() {
        return nearPlaces.size();
    }

    @Override
    public Object getItem(int position) {
        return nearPlaces.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so after an insert or a removal the same place gets a
        // different id.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A null view means there is no row to recycle. Otherwise the old row is reused, and all
        // four fields are overwritten below, so no text from another place remains.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.row_near_place, parent, false);
        }
        // Distance and time are already text and are shown as given; a null field leaves its
        // TextView empty.
        NearPlace place = nearPlaces.get(position);
        ((TextView) view.findViewById(R.id.tv_name)).setText(place.getName());
        ((TextView) view.findViewById(R.id.tv_vicinity)).setText(place.getVicinity());
        ((TextView) view.findViewById(R.id.tv_distance)).setText(place.getDistance());
        ((TextView) view.findViewById(R.id.tv_time)).setText(place.getTime());
        return view;
    }
}
