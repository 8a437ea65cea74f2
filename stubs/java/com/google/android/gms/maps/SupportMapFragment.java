// Stand-in for Google Maps' com.google.android.gms.maps.SupportMapFragment: an androidx Fragment,
// from a layout's <fragment android:name="com.google.android.gms.maps.SupportMapFragment"> or made
// in code, whose view is the plain view of its GoogleMap (see GoogleMap for what a tap on it does).
// getMapAsync hands the map to the callback through the main looper once the view exists.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private GoogleMap map;
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (map == null) {
            map = new GoogleMap(inflater.getContext());
        } else if (map.view.getParent() != null) {
            ((ViewGroup) map.view.getParent()).removeView(map.view);
        }
        return map.view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ready();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        waiting.add(callback);
        if (getView() != null) {
            ready();
        }
    }

    private void ready() {
        for (OnMapReadyCallback callback : waiting) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
        }
        waiting.clear();
    }
}
