// Stand-in for Google Maps' com.google.android.gms.maps.GoogleMap (the real one is drawn by the
// Google Play services app, which is not here). It keeps the map's state: markers, polylines,
// polygons (in the private lists markers, polylines, polygons), camera, map type, traffic and
// my-location flags, UI settings, padding, listeners. Nothing is drawn but the open info window
// (the adapter's view, or title and snippet, added to the map view just above its marker) and the
// my-location button ("My Location", top right, while the layer and the button are on).
// A tap on the map view (ACTION_DOWN, then ACTION_UP within the touch slop) is, in this order: a
// click on the nearest marker within 10 dp of its projected point (the OnMarkerClickListener
// decides; if none or it returns false, the marker's info window opens), a click on the open info
// window, a click on the my-location dot (the GPS provider's last known location), else a map
// click at the projected LatLng (which closes an open info window first). Camera moves take
// effect at once; the camera change and idle listeners are then called through the main looper.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;
    /**
     * These zoom bounds are fixed here, whereas Google Maps' highest zoom depends on the map type
     * and the place shown (see its getMaxZoomLevel).
     */
    static final float MIN_ZOOM = 2, MAX_ZOOM = 21;

    final FrameLayout view;
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean trafficEnabled, myLocationEnabled;
    private final UiSettings uiSettings = new UiSettings(this);
    private final Rect padding = new Rect();
    private final TextView myLocationButton;
    private InfoWindowAdapter infoWindowAdapter;
    private Marker infoWindowMarker;
    private View infoWindow;
    private final Rect infoWindowRect = new Rect();
    private OnCameraChangeListener onCameraChange;
    private OnCameraIdleListener onCameraIdle;
    private OnMapClickListener onMapClick;
    private OnMarkerClickListener onMarkerClick;
    private OnInfoWindowClickListener onInfoWindowClick;
    private OnMyLocationButtonClickListener onMyLocationButtonClick;
    private OnMyLocationClickListener onMyLocationClick;

    GoogleMap(Context context) {
        this.context = context;
        int slop = ViewConfiguration.get(context).getScaledTouchSlop();
        view = new FrameLayout(context) {
            private float downX, downY;
            private boolean down;

            @Override
            public boolean onInterceptTouchEvent(MotionEvent e) {
                Rect button = new Rect();
                myLocationButton.getHitRect(button);
                return myLocationButton.getVisibility() != VISIBLE || !button.contains((int) e.getX(), (int) e.getY());
            }

            @Override
            public boolean onTouchEvent(MotionEvent e) {
                if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    downX = e.getX();
                    downY = e.getY();
                    down = true;
                } else if (e.getActionMasked() == MotionEvent.ACTION_UP && down) {
                    down = false;
                    if (Math.hypot(e.getX() - downX, e.getY() - downY) <= slop) {
                        tap(e.getX(), e.getY());
                    }
                } else if (e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    down = false;
                }
                return true;
            }
        };
        myLocationButton = new TextView(context);
        myLocationButton.setText("\u25CE");
        myLocationButton.setTextSize(24);
        myLocationButton.setTextColor(Color.DKGRAY);
        myLocationButton.setBackgroundColor(Color.WHITE);
        myLocationButton.setContentDescription("My Location");
        myLocationButton.setVisibility(View.GONE);
        myLocationButton.setOnClickListener(v -> {
            if (onMyLocationButtonClick == null || !onMyLocationButtonClick.onMyLocationButtonClick()) {
                Location location = myLocation();
                if (location != null) {
                    animateCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
                }
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dp(40), dp(40), Gravity.TOP | Gravity.END);
        params.setMargins(dp(12), dp(12), dp(12), dp(12));
        view.addView(myLocationButton, params);
    }

    private int dp(float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    int width() {
        return view.getWidth() > 0 ? view.getWidth() : context.getResources().getDisplayMetrics().widthPixels;
    }

    int height() {
        return view.getHeight() > 0 ? view.getHeight() : context.getResources().getDisplayMetrics().heightPixels;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, (m, what) -> {
            switch (what) {
                case "show":
                    if (markers.contains(m)) {
                        showInfoWindow(m);
                    }
                    break;
                case "hide":
                    if (infoWindowMarker == m) {
                        hideInfoWindow();
                    }
                    break;
                case "move":
                    if (infoWindowMarker == m) {
                        placeInfoWindow();
                    }
                    break;
                case "remove":
                    markers.remove(m);
                    if (infoWindowMarker == m) {
                        hideInfoWindow();
                    }
                    break;
            }
        });
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options, polygons);
        polygons.add(polygon);
        return polygon;
    }

    public void clear() {
        hideInfoWindow();
        markers.clear();
        polylines.clear();
        polygons.clear();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition p = update.move.apply(this);
        camera = new CameraPosition(p.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, p.zoom)),
                Math.max(0, Math.min(90, p.tilt)), (p.bearing % 360 + 360) % 360);
        placeInfoWindow();
        CameraPosition moved = camera;
        main.post(() -> {
            if (onCameraChange != null) {
                onCameraChange.onCameraChange(moved);
            }
            if (onCameraIdle != null) {
                onCameraIdle.onCameraIdle();
            }
        });
    }

    /** Moves at once, as moveCamera does: nothing is animated here. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Projection getProjection() {
        return new Projection(camera, width(), height(), padding);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    /**
     * This stub makes no permission check, whereas Google Maps throws SecurityException when the
     * layer is turned on while the app holds neither location permission.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        showMyLocationButton();
    }

    void showMyLocationButton() {
        myLocationButton.setVisibility(myLocationEnabled && uiSettings.myLocationButtonEnabled ? View.VISIBLE : View.GONE);
    }

    /**
     * The padding reaches only the projection and the info window. The my-location button keeps
     * its 12 dp margins, whereas Google Maps moves its controls inside the padding.
     */
    public void setPadding(int left, int top, int right, int bottom) {
        padding.set(left, top, right, bottom);
        placeInfoWindow();
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChange = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdle = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClick = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClick = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClick = listener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        if (callback != null) {
            // This stub posts the callback at once, whatever has been drawn, whereas Google Maps
            // calls it when the map has finished rendering.
            main.post(callback::onMapLoaded);
        }
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        onMyLocationButtonClick = listener;
    }

    public void setOnMyLocationClickListener(OnMyLocationClickListener listener) {
        onMyLocationClick = listener;
    }

    private Location myLocation() {
        try {
            return ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (SecurityException e) {
            return null;
        }
    }

    private void tap(float x, float y) {
        Projection projection = getProjection();
        Marker hit = null;
        // The hit test here is a 10 dp circle around the marker's point, whereas Google Maps tests
        // the marker's icon image.
        double best = dp(10);
        for (Marker m : markers) {
            double[] p = projection.screen(m.getPosition());
            double d = Math.hypot(p[0] - x, p[1] - y);
            if (d <= best) {
                best = d;
                hit = m;
            }
        }
        if (hit != null) {
            // When the listener returns false, this stub only opens the info window, whereas
            // Google Maps also moves the camera to centre the marker.
            if (onMarkerClick == null || !onMarkerClick.onMarkerClick(hit)) {
                showInfoWindow(hit);
            }
            return;
        }
        if (infoWindow != null && infoWindowRect.contains((int) x, (int) y)) {
            if (onInfoWindowClick != null) {
                onInfoWindowClick.onInfoWindowClick(infoWindowMarker);
            }
            return;
        }
        Location location = myLocationEnabled ? myLocation() : null;
        if (location != null) {
            double[] p = projection.screen(new LatLng(location.getLatitude(), location.getLongitude()));
            if (Math.hypot(p[0] - x, p[1] - y) <= dp(10)) {
                if (onMyLocationClick != null) {
                    onMyLocationClick.onMyLocationClick(location);
                }
                return;
            }
        }
        hideInfoWindow();
        if (onMapClick != null) {
            onMapClick.onMapClick(projection.latLng(x, y));
        }
    }

    /** Builds the window as the real map does: the adapter's getInfoWindow, else its getInfoContents in a plain frame, else title and snippet. */
    private void showInfoWindow(Marker marker) {
        hideInfoWindow();
        View window = infoWindowAdapter != null ? infoWindowAdapter.getInfoWindow(marker) : null;
        if (window == null) {
            View contents = infoWindowAdapter != null ? infoWindowAdapter.getInfoContents(marker) : null;
            if (contents == null && marker.getTitle() == null) {
                return;
            }
            LinearLayout frame = new LinearLayout(context);
            frame.setOrientation(LinearLayout.VERTICAL);
            frame.setBackgroundColor(Color.WHITE);
            frame.setPadding(dp(8), dp(8), dp(8), dp(8));
            if (contents != null) {
                frame.addView(contents);
            } else {
                TextView title = new TextView(context);
                title.setText(marker.getTitle());
                title.setTextColor(Color.BLACK);
                title.setTypeface(Typeface.DEFAULT_BOLD);
                frame.addView(title);
                if (marker.getSnippet() != null) {
                    TextView snippet = new TextView(context);
                    snippet.setText(marker.getSnippet());
                    snippet.setTextColor(Color.DKGRAY);
                    frame.addView(snippet);
                }
            }
            window = frame;
        }
        if (window.getParent() != null) {
            ((ViewGroup) window.getParent()).removeView(window);
        }
        infoWindow = window;
        infoWindowMarker = marker;
        // This stub adds the live view, so later changes to it show at once, whereas Google Maps
        // draws a rendered image of it and needs showInfoWindow() again to update it.
        view.addView(window, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        placeInfoWindow();
    }

    /** Puts the open window's bottom centre on its marker's point. */
    private void placeInfoWindow() {
        if (infoWindow == null) {
            return;
        }
        infoWindow.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        double[] p = getProjection().screen(infoWindowMarker.getPosition());
        int w = infoWindow.getMeasuredWidth(), h = infoWindow.getMeasuredHeight();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) infoWindow.getLayoutParams();
        params.leftMargin = (int) Math.round(p[0] - w / 2.0);
        params.topMargin = (int) Math.round(p[1]) - h;
        infoWindow.setLayoutParams(params);
        infoWindowRect.set(params.leftMargin, params.topMargin, params.leftMargin + w, params.topMargin + h);
    }

    private void hideInfoWindow() {
        if (infoWindow != null) {
            view.removeView(infoWindow);
            infoWindow = null;
            infoWindowMarker = null;
        }
    }

    @Override
    public String toString() {
        return "GoogleMap{camera=" + camera + ", mapType=" + mapType + ", traffic=" + trafficEnabled + ", myLocation=" + myLocationEnabled
                + ", padding=" + padding + ", " + uiSettings + ", markers=" + markers + ", polylines=" + polylines + ", polygons=" + polygons + "}";
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    public interface OnMyLocationClickListener {
        void onMyLocationClick(Location location);
    }
}
