// Stand-in for Google Maps' com.google.android.gms.maps.StreetViewPanoramaFragment: a platform
// (android.app) Fragment, usable from a layout's <fragment>, whose view is an empty dark frame
// (no imagery); getStreetViewPanoramaAsync hands its StreetViewPanorama to the callback through
// the main looper once the view exists.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class StreetViewPanoramaFragment extends Fragment {
    private final StreetViewPanorama panorama = new StreetViewPanorama();
    private final List<OnStreetViewPanoramaReadyCallback> waiting = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(Color.DKGRAY);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ready();
    }

    public void getStreetViewPanoramaAsync(OnStreetViewPanoramaReadyCallback callback) {
        waiting.add(callback);
        if (getView() != null) {
            ready();
        }
    }

    private void ready() {
        for (OnStreetViewPanoramaReadyCallback callback : waiting) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onStreetViewPanoramaReady(panorama));
        }
        waiting.clear();
    }
}
