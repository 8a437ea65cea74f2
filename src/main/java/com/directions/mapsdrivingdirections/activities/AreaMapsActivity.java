/*
 * Runs a map screen where the user outlines a shape with an EditPolygon overlay and reads its
 * area. Each editor change calls onDataChanged, which computes area and perimeter through
 * Calculator, copies the vertices into the trace stack, sets distance from the perimeter and
 * writes the area label in the square unit loaded from Config. Bottom tabs, the main label and the
 * options menu switch the measure type, open a panel that converts trace and distance into several
 * units, and store the map type and area unit in SharedPreferences. Location comes from a
 * GoogleApiClient that getCurrentLocation builds on demand, after a permission request when one is
 * needed, and its fixes recenter a zoomed-out camera. onCreate runs first and getMapAsync later
 * hands the map to onMapReady, which installs listeners, padding and the editor; the camera is
 * saved on destroy, and camera and trace go into the instance state, whose vertices are replayed
 * into the editor.
 */
package com.directions.mapsdrivingdirections.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.directions.mapsdrivingdirections.InstertialUtils;
import com.directions.mapsdrivingdirections.R;
import com.directions.mapsdrivingdirections.custumwigets.DataChangeListener;
import com.directions.mapsdrivingdirections.custumwigets.EditPolygon;
import com.directions.mapsdrivingdirections.custumwigets.EditableView;
import com.directions.mapsdrivingdirections.models.Point;
import com.directions.mapsdrivingdirections.streetviews.CustomEditText;
import com.directions.mapsdrivingdirections.trupiviots.Config;
import com.directions.mapsdrivingdirections.trupiviots.GPoint;
import com.directions.mapsdrivingdirections.trupiviots.Unit;
import com.directions.mapsdrivingdirections.utils.GPSTracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.maps.android.SphericalUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

/**
 * Map screen for measuring. It keeps two sets of state. The trace stacks (addPoint, removeLast,
 * distance) feed the distance and elevation text and the unit panel. The EditPolygon in editView
 * feeds area and perimeter, which is what the main label shows, and refills trace and distance.
 */
public class AreaMapsActivity extends AppCompatActivity
        implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LocationListener, DataChangeListener, View.OnClickListener {

    /**
     * Read only by MeasureTypeClickListener, which offers ELEVATION when this is true and the
     * network is up. Nothing in this class assigns it, so while it stays false, tapping the label
     * only alternates between DISTANCE and AREA.
     */
    private static boolean PRO_VERSION = false;
    /**
     * Stroke width of each segment that addPoint draws between consecutive trace vertices.
     */
    private static final float LINE_WIDTH = 5;
    /**
     * Request code passed to requestPermissions in getCurrentLocation and matched in
     * onRequestPermissionsResult to resume the parked callback.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 0;
    /**
     * Segment colour for addPoint: black at alpha 128 of 255, so the map shows through the line.
     */
    private static final int COLOR_LINE = Color.argb(128, 0, 0, 0);
    /**
     * Despite its name, this is the fill of the area overlay drawn in getFormattedString: red at
     * alpha 128, with a zero-width stroke.
     */
    private static final int COLOR_POINT = Color.argb(128, 255, 0, 0);
    /**
     * Static and shared by every instance. onCreate sets its maximum fraction digits to 0, so m²
     * and ft² values print as whole numbers in the default locale.
     */
    private static final NumberFormat formatter_no_dec = NumberFormat.getInstance(Locale.getDefault());
    /**
     * Static, so the last value outlives this instance. onCreate forces it back to true, the unit
     * checkbox flips it, and onRestoreInstanceState can replace it with the saved value.
     */
    static boolean metric = true;
    /**
     * Static formatter for every value that keeps decimals. onCreate caps it at two fraction
     * digits, so 1534.567 prints as 1,534.57 in an English locale.
     */
    static final NumberFormat decimalFormatter = NumberFormat.getInstance(Locale.getDefault());
    /**
     * Icon for every marker drawMarker places. It is loaded in onMapReady, so markers can only be
     * added once the map has arrived.
     */
    private static BitmapDescriptor marker;
    /**
     * The segments addPoint draws, in drawing order. While addPoint builds the trace, this stack
     * holds one fewer entry than trace, and removeLast pops the newest one.
     */
    private final Stack<Polyline> lines = new Stack<Polyline>();
    /**
     * One marker per vertex added by addPoint, in the same order as trace, so removeLast can pop
     * the marker that matches the vertex it removes.
     */
    private final Stack<Marker> points = new Stack<Marker>();
    /**
     * Vertices in order. addPoint and removeLast push and pop single entries, while onDataChanged
     * replaces the whole stack with the editor's points. getFormattedString, the unit panel and
     * onSaveInstanceState all read it.
     */
    private final Stack<LatLng> trace = new Stack<LatLng>();
    /**
     * Holds the search dialog created in onClick so that both the Search button and the keyboard
     * action can hide the keyboard and dismiss it.
     */
    Dialog dialogTemp;
    /**
     * Current measure type. Only changeType sets it, and getFormattedString and
     * MeasureTypeClickListener branch on it. It stays null until onCreate calls changeType(AREA).
     */
    private MeasureType type;

    /**
     * The main label (R.id.distance). updateValueText and updateAreaLabel both write the area into
     * it, and a click on it cycles the measure type.
     */
    private TextView valueTv;
    /**
     * Path length in metres. addPoint adds each new segment, removeLast subtracts the last one,
     * clearAll zeroes it and onDataChanged overwrites it with the perimeter.
     */
    private float distance;
    /**
     * Elevation pair read by getFormattedString: first is the climb in metres, second the descent,
     * shown negated. It is set back to null after each formatting.
     */
    private Pair<Float, Float> altitude;
    private GoogleMap mMap;
    /**
     * Left map padding that onMapReady applies when the navigation bar sits on the right.
     */
    private int drawerSize;
    /**
     * Navigation bar height, measured in onCreate on KitKat and later. onMapReady turns it into
     * bottom padding, or right padding when navBarOnRight is set.
     */
    private int navBarHeight;
    /**
     * True in landscape when the real display is wider than the usable area, meaning the
     * navigation bar takes space at the side instead of the bottom.
     */
    private boolean navBarOnRight;
    private SupportMapFragment mMapFragment;
    /**
     * Editor of the "RATE_DIGITAL_COMPASS" preferences. The map-type buttons and area-unit radios
     * write "TYPE_MAP3" and "TYPE_AREA_UNIT" through it with commit, which writes at once.
     */
    private SharedPreferences.Editor editor;
    private Toolbar toolbar;

    private TextView tvHybrid, tvTerrain, tvNormal, tvSatellite, tvChoose;
    /**
     * Map type to apply. It starts as hybrid, onCreate replaces it with the stored "TYPE_MAP3",
     * and onMapReady applies it unless the activity was opened with ACTION_VIEW.
     */
    private int typeMap = GoogleMap.MAP_TYPE_HYBRID;
    /**
     * Request code handed to startResolutionForResult when location settings need a fix.
     * onActivityResult matches it to retry the location lookup.
     */
    private final int REQUEST_CHECK_SETTINGS = 214;

    /**
     * Built lazily by getCurrentLocation and at most once. onDestroy removes its updates and
     * disconnects it.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Newest fix delivered to onLocationChanged; null until the first one arrives.
     * getCurrentLocation passes it straight to its callback.
     */
    private Location mLastLocation;

    /**
     * Built in onConnected: updates every 2000 ms at balanced power accuracy.
     */
    protected LocationRequest mLocationRequest;
    /**
     * Whether the map-type panel is open. imgMap toggles it, and undo, select and delete reset it
     * to false while hiding the panel.
     */
    private boolean isType;
    private ImageView imgMap, imgSelect, imgDelete, imgUndo, imgSave, imgSaveShare, imgLoad;
    private SharedPreferences sharedPreferences;
    private LinearLayout llTypeMap;

    private LinearLayout llArea, llDistance, llUnit, llElevation, llShare;
    private ImageView imgArea, imgDistance, imgUnit, imgElevation, imgShare;
    private TextView tvErea, tvDistance, tvUnit, tvElevation, tvShare;
    /**
     * Both come from Calculator in onDataChanged. Area goes through Calculator.convertUnit with
     * sUnit before display, and perimeter also becomes the distance field.
     */
    private double area, perimeter;
    /**
     * Square unit for the area label, reloaded from Config by loadConfig after every area-unit
     * choice.
     */
    private Unit sUnit;
    private Unit pUnit;
    /**
     * Mirrors the last value passed to setMyLocationEnabled. The toolbar item and iv_location_map
     * share it, so either one flips the same state.
     */
    private boolean isShowCurrent;
    private TextView txt_pname;
    private TextView txt_area;

    private FrameLayout editor_container;
    private LinearLayout llDistanceUnit, llMetricUnit, llDetailLoadArea;
    private LinearLayout llDetailSave, llDetailMoreShare, llDetailShare;
    private ImageView btnSavePoint, btnPointList;

    LocationManager locationManager;
    private GPSTracker gpsTracker;
    /**
     * Callback parked by getCurrentLocation while permission is requested.
     * onRequestPermissionsResult hands it back to getCurrentLocation once both permissions are
     * granted.
     */
    private CallbackLocation lastCallbackLocation;
    private LocationSettingsRequest mLocationSettingsRequest;
    private SettingsClient mSettingsClient;
    /**
     * Set to true in onMapReady. From then on, back and the home button show an interstitial ad
     * and call finish only from its close callback.
     */
    private boolean isShowAds;
    /**
     * Status bar height measured in onCreate. It sets the top margin of the overlay and the top
     * padding of the map.
     */
    private int statusbar;
    private int selected = 0;
    /**
     * Starts true and is cleared by the first fix that onLocationChanged uses to move the camera.
     */
    private boolean isFlag = true;

    /**
     * Appends a vertex to the trace stacks: for every vertex after the first it draws a segment
     * from the previous vertex and adds its length to distance, then places a marker. Example:
     * adding A and then B 100 m apart gives one marker and distance 0 after A, then two markers,
     * one segment and distance 100 after B.
     */
    public void addPoint(LatLng latLng) {
        if (!trace.isEmpty()) {
            // This must run before trace.push, while peek still returns the previous vertex, or
            // the segment would start and end at the new point.
            lines.push(mMap.addPolyline(new PolylineOptions().color(COLOR_LINE).width(LINE_WIDTH)
                    .add(trace.peek())
                    .add(latLng)));
            // Same ordering need as the segment: after the push, peek would return latLng itself
            // and add 0 m.
            distance += SphericalUtil.computeDistanceBetween(latLng, trace.peek());
        }
        points.push(drawMarker(latLng));
        trace.push(latLng);
        // The label shows the area field, which addPoint does not change, so the visible text only
        // changes once area has been recalculated.
        updateValueText();
    }

    /**
     * Clears every overlay on the map, including markers, segments and the area overlay, then
     * empties the stacks so removeLast cannot pop markers that are already gone. The area field is
     * not reset, so the label keeps its last area.
     */
    public void clearAll() {
        mMap.clear();
        trace.clear();
        lines.clear();
        points.clear();
        distance = 0;
        updateValueText();
    }

    /**
     * Writes the area, converted to sUnit, into the label whatever the measure type is. The null
     * check lets it run before onCreate has found valueTv; sUnit must already be loaded by
     * loadConfig.
     */
    void updateValueText() {
        if (valueTv != null) {
            valueTv.setText(getString(R.string._area) + ": " + formatUnitValue(
                    Calculator.convertUnit(area, sUnit), sUnit)
                    + sUnit.getName());
        }
    }

    /**
     * When leaving AREA, areaOverlay's remove() is called on the overlay still held.
     */
    private void changeType(MeasureType type) {
        // The type is stored before relabelling, so updateValueText and any later reads see the
        // new mode.
        this.type = type;
        updateValueText();
        if (type != MeasureType.AREA && areaOverlay != null) {
            areaOverlay.remove();
        }
    }

    /**
     * Applies a map type when the map exists and always stores it under "mapView" in "settings".
     * onMapReady calls it with the stored value, but its later setMapType(typeMap) wins unless the
     * intent is ACTION_VIEW.
     */
    private void changeView(int mapView) {
        if (mMap != null) {
            mMap.setMapType(mapView);
        }
        SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
        settings.edit().putInt("mapView", mapView).commit();
    }

    /**
     * Places a marker centred on the vertex. The (0.5, 0.5) anchor puts the icon's middle on the
     * point, and flat makes it lie on the map and turn with it. Needs mMap and the marker icon
     * from onMapReady.
     */
    private Marker drawMarker(LatLng position) {
        return mMap.addMarker(new MarkerOptions()
                .position(position)
                .flat(true)
                .anchor(0.5f, 0.5f)
                .icon(marker));
    }

    /**
     * The client is built at most once, and only with permission granted and a non-null callback,
     * which then gets the last fix (null before the first one).
     * Without permission on API 23+, the callback is parked in lastCallbackLocation and the
     * permission result re-enters this method with it. Below API 23, nothing happens without
     * permission.
     */
    private void getCurrentLocation(CallbackLocation callbackLocation) {
        boolean hasLocationPermission = hasLocationPermission();

        if (hasLocationPermission) {
            if (callbackLocation != null && mGoogleApiClient == null) {
                buildGoogleApiClient();
            }
            // The callback runs right away with whatever fix is stored. It does not wait for the
            // connection started above, so the first call gets the previous value of
            // mLastLocation.
            if (callbackLocation != null) {
                callbackLocation.gotLocation(mLastLocation);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                lastCallbackLocation = callbackLocation;

                // Asks for both location permissions together. The answer arrives in
                // onRequestPermissionsResult under REQUEST_LOCATION_PERMISSION, which resumes
                // lastCallbackLocation.
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,}, REQUEST_LOCATION_PERMISSION);
            }
        }
    }

    /**
     * @return the current measurement formatted for the active measure type.
     */
    private String getFormattedString() {

        // Distance is in metres. Metric switches to km above 1000 m, so 1534.2 m prints "1.53 km"
        // and 800 m prints "800 m".
        if (type == MeasureType.DISTANCE) {
            if (metric) {
                if (distance > 1000) {
                    return decimalFormatter.format(distance / 1000) + " km";
                } else {
                    return decimalFormatter.format(Math.max(0, distance)) + " m";
                }
            } else {
                // Imperial has three bands: above 1609 m only miles, from 30 m to 1609 m miles
                // plus feet on a second line, and at most 30 m only feet. Example: 100 m gives
                // "0.06 mi" and "328.08 ft".
                if (distance > 1609) {
                    return decimalFormatter.format(distance / 1609.344f) + " mi";
                } else if (distance > 30)
                    return decimalFormatter.format((distance / 1609.344f)) + " mi"
                            + "\n" + decimalFormatter.format((Math.max(0, distance / 0.3048f))) + " ft";
                else {
                    return decimalFormatter.format(Math.max(0, distance / 0.3048f)) + " ft";
                }
            }
        } else if (type == MeasureType.AREA) {

            // The previous overlay's remove() is called while its reference is still held, before
            // areaOverlay is reassigned below.
            if (areaOverlay != null) {
                areaOverlay.remove();
            }
            double v = 0;
            // computeArea needs at least three vertices for a surface. With fewer, v stays 0, the
            // text reads 0, and no overlay is drawn, because the old one was just removed.
            if (trace.size() >= 3) {
                // Square metres on the sphere. The overlay drawn next is kept in areaOverlay, so
                // the next call or changeType can remove it.
                v = SphericalUtil.computeArea(trace);

                PolygonOptions polyOptions = new PolygonOptions().addAll(trace).strokeWidth(0)
                        .fillColor(COLOR_POINT);

                areaOverlay = mMap.addPolygon(polyOptions);

            }
            if (metric) {
                // Above one million square metres the value is shown in km², so 2,500,000 m²
                // prints "2.5 km²" and 850,000 m² prints "850,000 m²".
                if (v > 1000 * 1000) {
                    return decimalFormatter.format((Math.max(0, v / (1000 * 1000)))) + " " + "km\u00B2";
                } else {
                    return formatter_no_dec.format(Math.max(0, v)) + " " + "m\u00B2";
                }
            } else {
                // The threshold is about 1609.344 squared, the divisor used just below, so miles²
                // begin at one square mile. Below it, dividing by 0.09290304 (0.3048 squared)
                // gives feet²: 1000 m² prints "10,764 ft²".
                if (v >= 2.589989E06) {
                    return decimalFormatter.format((Math.max(0, v
                            / (1609.344d * 1609.344d)))) + " " + "mi\u00B2";
                } else {
                    return formatter_no_dec.format((Math.max(0, v / 0.09290304))) + " "
                            + "ft\u00B2";
                }
            }

        } else if (type == MeasureType.ELEVATION) {
            if (altitude == null) {

                // new Handler() binds to the calling thread's looper, so the task posted from the
                // worker thread runs back on that thread, which for UI callers is the main thread.
                final Handler handler = new Handler();
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // The worker only posts the refresh, so the label shows "Loading..." until
                        // the posted task runs and either falls back to DISTANCE or formats the
                        // altitude.
                        handler.post(new ElevationRefreshTask());
                    }

                    class ElevationRefreshTask implements Runnable {
                        @Override
                        public void run() {
                            // Skipped once the activity is finishing, so no label is touched after
                            // the screen starts closing.
                            if (!isFinishing()) {
                                if (altitude == null) {
                                    changeType(MeasureType.DISTANCE);
                                } else {
                                    updateValueText();
                                }
                            }
                        }
                    }
                });
                thread.start();
                return "Loading...";

            } else {

                // Metric shows both values in metres. Imperial divides by 0.3048, so a climb of
                // 30.48 m prints "100 ft".
                String str = metric
                        ? decimalFormatter.format(altitude.first) + " m\u2B06, "
                        + decimalFormatter
                        .format(altitude.second * (-1)) + " m\u2B07"
                        : decimalFormatter
                        .format(altitude.first / 0.3048f) + " ft\u2B06"
                        + decimalFormatter
                        .format(altitude.second * (-1) / 0.3048f) + " ft\u2B07";
                if (!trace.isEmpty()) {
                    try {
                        // Only readings above -Float.MAX_VALUE are shown, so that lowest float
                        // works as "no reading" and adds no third line.
                        float lastElevation = UtilsConstants.lastElevation;
                        if (lastElevation > -Float.MAX_VALUE) {
                            str = str
                                    + "\n"
                                    + (metric
                                    ? decimalFormatter.format(lastElevation)
                                    + " m"
                                    : decimalFormatter.format(lastElevation / 0.3048f)
                                    + " ft");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Cleared after one use, so the next call takes the loading path again until
                // altitude is set anew.
                altitude = null;
                return str;
            }
        } else {
            // Reached when type is null, which is the case before onCreate's first changeType.
            return "not yet supported";
        }
    }

    /**
     * True only when both coarse and fine location are granted. PermissionChecker also reports
     * app-op denials, so a permission revoked through app ops counts as missing here.
     */
    private boolean hasLocationPermission() {

        int fineLocationPermissionResult = PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        int coarseLocationPermissionResult = PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);

        return fineLocationPermissionResult == PackageManager.PERMISSION_GRANTED && coarseLocationPermissionResult == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Jumps without animation to the point at the given zoom. onRequestPermissionsResult uses it
     * to restore the saved camera.
     */
    private void moveCamera(LatLng point, float zoom) {
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(point, zoom));
    }

    /**
     * Keeps the current zoom and only recentres. Callers use it after location fixes, so it needs
     * mMap to be set.
     */
    private void moveCamera(LatLng point) {
        mMap.moveCamera(CameraUpdateFactory.newLatLng(point));
    }

    /**
     * Always formats with Locale.US, unlike decimalFormatter and formatter_no_dec, which follow
     * the default locale. getValue() ≤ 1 gives no decimals; anything else gives exactly two. Example:
     * 1234.567 becomes "1,235" or "1,234.57".
     */
    private String formatUnitValue(double value, Unit unit) {
        // A fresh instance on each call keeps the fraction settings below from carrying over
        // between units.
        final DecimalFormat format = (DecimalFormat) DecimalFormat
                .getInstance(Locale.US);
        if (unit.getValue() <= 1) {
            format.setMaximumFractionDigits(0);
        } else {
            format.setMaximumFractionDigits(2);
            format.setMinimumFractionDigits(2);
        }

        return format.format(value);
    }

    /**
     * Removes from the map every polyline and polygon held in mPolylineList and mPolygonList, then
     * empties both lists so a second call finds nothing to remove. startEdit calls it before
     * building a new editor.
     */
    private void removeAllPoly() {
        for (Polyline polyline : mPolylineList) {
            polyline.remove();
        }
        mPolylineList.clear();
        for (Polygon polygon : mPolygonList) {
            polygon.remove();
        }
        mPolygonList.clear();
    }

    /**
     * Undoes the last addPoint in reverse order: pops the marker and the vertex, subtracts the
     * removed segment's length, then pops its line. Example: with A, B, C it removes C, subtracts
     * the B–C length, and removes the B–C segment.
     */
    private void removeLast() {
        if (!trace.isEmpty()) {
            Marker m = points.pop();
            m.remove();
            LatLng latLng = trace.pop();
            // With a single vertex there is no previous point and no segment, so distance stays as
            // it is and the line check below finds an empty stack.
            if (!trace.isEmpty()) {
                distance -= SphericalUtil.computeDistanceBetween(latLng, trace.peek());
            }
            if (!lines.isEmpty()) {
                lines.pop().remove();
            }
            updateValueText();
        }
    }

    /**
     * Builds and connects the {@link GoogleApiClient}.
     */
    protected synchronized void buildGoogleApiClient() {
        // Registers this activity for connection callbacks and failures and adds only the location
        // API. synchronized keeps two callers from building clients at the same moment.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        // connect is asynchronous: onConnected later requests location updates, which arrive
        // through onLocationChanged.
        mGoogleApiClient.connect();
    }

    /**
     * Null until onMapReady has run.
     */
    public GoogleMap getMap() {
        return mMap;
    }

    /**
     * Reads the linear and square default units from Config. The unit radios write
     * "default_square_unit" first and then call this, so sUnit picks up the new choice before the
     * label is redrawn.
     */
    public void loadConfig() {
        Config config = Config.getInstance(this);
        pUnit = config.getDefaultUnit("default_linear_unit");
        sUnit = config.getDefaultUnit("default_square_unit");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 205:
                if (resultCode == RESULT_OK && data != null) {
                    // Only the field changes: this branch neither applies the type to the map nor
                    // stores it. A missing "DATA" extra gives 0.
                    typeMap = data.getIntExtra("DATA", 0);

                }
                break;
            // The code passed to startResolutionForResult. This case runs whatever the result
            // code, and retries the location lookup.
            case REQUEST_CHECK_SETTINGS:
                getCurrentLocation(new CallbackLocation() {
                            @Override
                            public void gotLocation(Location location) {
                                if (location != null) {
                                    // A zoom of at most 2 is treated as the world view, so a fix
                                    // moves the camera only when the user has not zoomed in yet.
                                    if (mMap.getCameraPosition().zoom <= 2) {
                                        moveCamera(new LatLng(location.getLatitude(), location.getLongitude()));
                                    }
                                }
                            }
                        }
                );
                break;
            // Request code 201 returns a serializable list of Point under "POINT". Each entry goes
            // through addPoint, which draws markers and segments and extends the trace stacks.
            case 201:
                if (resultCode == RESULT_OK && data != null) {
                    ArrayList<Point> points = (ArrayList<Point>) data.getSerializableExtra("POINT");
                    int size = points.size();
                    if (size > 0) {
                        if (mMap != null) {
                            // Clears the drawn overlays before the loaded points are drawn again.
                            mMap.clear();
                        }
                        for (int i = 0; i < size; i++) {
                            addPoint(new LatLng(Double.valueOf(points.get(i).getLatitude()),
                                    Double.valueOf(points.get(i).getLongitude())));
                        }

                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Before the map arrives isShowAds is false and back closes at once. Afterwards, finish
        // waits for the ad's close callback.
        if (isShowAds) {
            InstertialUtils.getShareInstance().showInsterstitialAd(new InstertialUtils.AdCloseListener() {
                @Override
                public void onAdClosed() {
                    finish();
                }
            }, AreaMapsActivity.this);
        } else
            finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // animateCamera runs only once the map exists, and the catch keeps a failed animation
            // from closing the screen.
            case R.id.iv_zoom_in_maps:
                try {
                    if (mMap != null)
                        mMap.animateCamera(CameraUpdateFactory.zoomIn());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_zoom_out_maps:
                try {
                    if (mMap != null)
                        mMap.animateCamera(CameraUpdateFactory.zoomOut());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_search_maps:
                // Only the cancel button refers to this dialog, which it dismisses if it is
                // showing.
                final Dialog translucentDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
                translucentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                View viewSearch = LayoutInflater.from(this).inflate(com.directions.mapsdrivingdirections.R.layout.dialog_search_places, null);
                // The dialog the user sees is built from dialog_search_places and kept in
                // dialogTemp so both search triggers can close it.
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(viewSearch);

                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener()

                {
                    @Override
                    public void onClick(
                            DialogInterface dialog, int which) {
                        if (translucentDialog != null) {
                            if (translucentDialog.isShowing()) {
                                translucentDialog.dismiss();
                            }
                        }
                    }

                });

                final CustomEditText etSearch = viewSearch.findViewById(R.id.et_search);
                builder.setPositiveButton(getString(R.string.search),
                        new DialogInterface.OnClickListener()

                        {

                            @Override
                            public void onClick(
                                    DialogInterface dialog, int which) {
                                String query = etSearch.getText().toString().trim();

                                // The text is trimmed, so input made only of spaces starts no
                                // search and leaves the dialog open.
                                if (query != null && !query.equals("")) {

                                    // Starts the geocoder task with the trimmed query, then hides
                                    // the keyboard and closes the dialog.
                                    new Geocoder3Asyntask(AreaMapsActivity.this).execute(query);
                                    if (dialogTemp != null) {
                                        if (dialogTemp.isShowing()) {
                                            try {
                                                // The keyboard is hidden before dismiss.
                                                // getCurrentFocus can be null, and the empty catch
                                                // absorbs the resulting exception, so the dismiss
                                                // below still runs.
                                                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                                imm.hideSoftInputFromWindow(
                                                        dialogTemp.getCurrentFocus()
                                                                .getWindowToken(),
                                                        InputMethodManager.HIDE_NOT_ALWAYS);
                                            } catch (final Exception ignored) {

                                            }
                                            dialogTemp.dismiss();
                                        }
                                    }
                                }

                            }
                        });

                Dialog searchDialog = dialogTemp = builder.create();

                etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                        // The same checks as the Search button, so pressing the keyboard's action
                        // key searches and closes the dialog too.
                        String query = etSearch.getText().toString().trim();

                        if (query != null && !query.equals("")) {
                            new Geocoder3Asyntask(AreaMapsActivity.this).execute(v.getText().toString());
                            if (dialogTemp != null) {
                                if (dialogTemp.isShowing()) {
                                    try {
                                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(
                                                dialogTemp.getCurrentFocus()
                                                        .getWindowToken(),
                                                InputMethodManager.HIDE_NOT_ALWAYS);
                                    } catch (final Exception ignored) {

                                    }
                                    dialogTemp.dismiss();
                                }
                            }
                        }
                        // Returning true consumes every editor action, including ones with empty
                        // text, so the keyboard's default action never runs.
                        return true;
                    }
                });
                // getWindow here is the activity's own window, not the dialog's: it is centred and
                // its blur-behind flag cleared.
                Window window = getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();

                wlp.gravity = Gravity.CENTER;
                wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
                window.setAttributes(wlp);
                // After create the dialog window exists, so it can be stretched to fill the screen
                // before show.
                searchDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                // With both off, neither back nor an outside tap closes the dialog; only Cancel or
                // a successful search does.
                searchDialog.setCanceledOnTouchOutside(false);
                searchDialog.setCancelable(false);
                searchDialog.show();

                break;
            case R.id.iv_location_map:
                if (mMap != null) {
                    boolean hasLocationPermission = hasLocationPermission();

                    if (hasLocationPermission && (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                        // isShowCurrent mirrors the last value passed to setMyLocationEnabled and flips on every
                        // tap. Without both permissions the tap does nothing.
                        if (!isShowCurrent) {
                            isShowCurrent = true;
                            mMap.setMyLocationEnabled(true);
                        } else {
                            isShowCurrent = false;
                            mMap.setMyLocationEnabled(false);
                        }
                    }
                }
                break;
            case R.id.iv_type_map:
                if (mMap != null) {
                    // Cycles hybrid → satellite → terrain → normal → hybrid. Any other type is
                    // left as it is, and nothing here stores the choice.
                    int type = mMap.getMapType();

                    if (type == GoogleMap.MAP_TYPE_SATELLITE) {
                        mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);

                    } else if (type == GoogleMap.MAP_TYPE_HYBRID) {
                        mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    } else if (type == GoogleMap.MAP_TYPE_TERRAIN) {
                        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    } else if (type == GoogleMap.MAP_TYPE_NORMAL) {
                        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    }
                }
                break;

        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Asks for a fix every 2000 ms with balanced power accuracy. Fixes are sent to this
        // activity's onLocationChanged.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(2000);
        mLocationRequest.setFastestInterval(2000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        try {
            // Updates need fine location. Without it the request is skipped, and any exception
            // from the request is swallowed.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every findViewById below reads from this layout, so it must be set first.
        setContentView(R.layout.fragment_area_calculator);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // This store holds TYPE_MAP3 and TYPE_AREA_UNIT. The separate "settings" store holds
        // mapView, metric and lastLocation.
        sharedPreferences = getSharedPreferences("RATE_DIGITAL_COMPASS", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // sUnit and pUnit must be loaded before updateValueText runs later in this method.
        loadConfig();

        /*TYPE MAPS*/
        tvHybrid = findViewById(R.id.tv_hydrid);
        tvTerrain = findViewById(R.id.tv_terrain);
        tvNormal = findViewById(R.id.tv_normal);
        tvSatellite = findViewById(R.id.tv_satallite);

        // Highlights the button for the stored map type: the chosen one gets white text on
        // rec_btn_selected, the others black on reg_normal_btn. Any other stored type leaves the
        // layout's own styling.
        typeMap = sharedPreferences.getInt("TYPE_MAP3", typeMap);
        if (typeMap == GoogleMap.MAP_TYPE_HYBRID) {
            tvHybrid.setBackground(ContextCompat.getDrawable(AreaMapsActivity.this, R.drawable.rec_btn_selected));
            tvHybrid.setTextColor(ContextCompat.getColor(AreaMapsActivity.this, R.color.white));
            tvTerrain.setTextColor(ContextCompat.getColor(AreaMapsActivity.this, R.color.black_color));
            tvTerrain.setBackground(ContextCompat.getDrawable(AreaMapsActivity.this, R.drawable.reg_normal_btn));
            tvNormal.setTextColor(ContextCompat.getColor(AreaMapsActivity.this, R.color.black_color));
            tvNormal.setBackground(ContextCompat.getDrawable(AreaMapsActivity.this, R.drawable.reg_normal_btn));
            tvSatellite.setTextColor(ContextCompat.getColor(AreaMapsActivity.this, R.color.black_color));
            tvSatellite.setBackground(ContextCompat.getDrawable(AreaMapsActivity.this, R.drawable.reg_normal_btn));
        } else if (typeMap == GoogleMap.MAP_TYPE_NORMAL) {
            tvHybrid.setBackground(ContextCompat.getDrawable(AreaMapsActivity.this, R.drawable.reg_normal_btn));
            tvHybrid.setTextColor(ContextCompat.getColor(AreaMapsActivity.this, R.color.black_color));
            tvTerrain.setTextColor(ContextCompat.getColor(AreaMapsActivity.this, R.color.black_color));
            tvTerrain.setBackground(ContextCompat.getDrawable(AreaMapsActivity.this, R.drawable.reg_normal_btn));
            tvNormal.setTextColor(ContextCompat.getColor(AreaMapsActivity.this, R.color.white));
            tvNormal.setBackground(ContextCompat.getDrawable(AreaMapsActivity.this, R.drawable.rec_btn_selected));
            tvSatellite.setTextColor(ContextCompat.getColor(AreaMapsActivity.this, R.color.black_color));
            tvSatellite.setBackground(ContextCompat.getDrawable(AreaMapsActivity.this, R.drawable.reg_normal_btn));
        } else if (typeMap == GoogleMap.MAP_TYPE_SATELLITE) {
            tvHybrid.setBackground(ContextCompat.getDrawable(AreaMapsActivity.this, R.drawable.reg_normal_btn));
            tvHybrid.setTextColor(ContextCompat.getColor(AreaMapsActivity.this, R.color.black_color));
            tvTerrain.setTextColor(ContextCompat.getColor(AreaMapsActivity.this, R.color.black_color));
            tvTerrain.setBackground(ContextCompat.getDrawable(AreaMapsActivity.this, R.drawable.reg_normal_btn));
            tvNormal.setTextColor(ContextCompat.getColor(AreaMapsActivity.this, R.color.black_color));
            tvNormal.setBackground(ContextCompat.getDrawable(AreaMapsActivity.this, R.drawable.reg_normal_btn));
            tvSatellite.setTextColor(ContextCompat.getColor(AreaMapsActivity.this, R.color.white));
            tvSatellite.setBackground(ContextCompat.getDrawable(AreaMapsActivity.this, R.drawable.rec_btn_selected));
        } else if (typeMap == GoogleMap.MAP_TYPE_TERRAIN) {
            tvHybrid.setBackground(ContextCompat.getDrawable(AreaMapsActivity.this, R.drawable.reg_normal_btn));
            tvHybrid.setTextColor(ContextCompat.getColor(AreaMapsActivity.this, R.color.black_color));
            tvTerrain.setTextColor(ContextCompat.getColor(AreaMapsActivity.this, R.color.white));
            tvTerrain.setBackground(ContextCompat.getDrawable(AreaMapsActivity.this, R.drawable.rec_btn_selected));
            tvNormal.setTextColor(ContextCompat.getColor(AreaMapsActivity.this, R.color.black_color));
            tvNormal.setBackground(ContextCompat.getDrawable(AreaMapsActivity.this, R.drawable.reg_normal_btn));
            tvSatellite.setTextColor(ContextCompat.getColor(AreaMapsActivity.this, R.color.black_color));
            tvSatellite.setBackground(ContextCompat.getDrawable(AreaMapsActivity.this, R.drawable.reg_normal_btn));
        }

        // Each of the four type buttons applies the same highlight, sets the map type if the map
        // exists, and commits TYPE_MAP3, so the choice is applied again on the next onMapReady.
        tvHybrid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvHybrid.setBackground(ContextCompat.getDrawable(AreaMapsActivity.this, R.drawable.rec_btn_selected));
                tvHybrid.setTextColor(ContextCompat.getColor(AreaMapsActivity.this, R.color.white));
                tvTerrain.setTextColor(ContextCompat.getColor(AreaMapsActivity.this, R.color.black_color));
                tvTerrain.setBackground(ContextCompat.getDrawable(AreaMapsActivity.this, R.drawable.reg_normal_btn));
                tvNormal.setTextColor(ContextCompat.getColor(AreaMapsActivity.this, R.color.black_color));
                tvNormal.setBackground(ContextCompat.getDrawable(AreaMapsActivity.this, R.drawable.reg_normal_btn));
                tvSatellite.setTextColor(ContextCompat.getColor(AreaMapsActivity.this, R.color.black_color));
                tvSatellite.setBackground(ContextCompat.getDrawable(AreaMapsActivity.this, R.drawable.reg_normal_btn));
                if (mMap != null) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                }
                typeMap = GoogleMap.MAP_TYPE_HYBRID;
                editor.putInt("TYPE_MAP3", typeMap);
                editor.commit();
            }
        });
        tvNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvHybrid.setBackground(ContextCompat.getDrawable(AreaMapsActivity.this, R.drawable.reg_normal_btn));
                tvHybrid.setTextColor(ContextCompat.getColor(AreaMapsActivity.this, R.color.black_color));
                tvTerrain.setTextColor(ContextCompat.getColor(AreaMapsActivity.this, R.color.black_color));
                tvTerrain.setBackground(ContextCompat.getDrawable(AreaMapsActivity.this, R.drawable.reg_normal_btn));
                tvNormal.setTextColor(ContextCompat.getColor(AreaMapsActivity.this, R.color.white));
                tvNormal.setBackground(ContextCompat.getDrawable(AreaMapsActivity.this, R.drawable.rec_btn_selected));
                tvSatellite.setTextColor(ContextCompat.getColor(AreaMapsActivity.this, R.color.black_color));
                tvSatellite.setBackground(ContextCompat.getDrawable(AreaMapsActivity.this, R.drawable.reg_normal_btn));
                if (mMap != null) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
                typeMap = GoogleMap.MAP_TYPE_NORMAL;
                editor.putInt("TYPE_MAP3", typeMap);
                editor.commit();
            }
        });
        tvSatellite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvHybrid.setBackground(ContextCompat.getDrawable(AreaMapsActivity.this, R.drawable.reg_normal_btn));
                tvHybrid.setTextColor(ContextCompat.getColor(AreaMapsActivity.this, R.color.black_color));
                tvTerrain.setTextColor(ContextCompat.getColor(AreaMapsActivity.this, R.color.black_color));
                tvTerrain.setBackground(ContextCompat.getDrawable(AreaMapsActivity.this, R.drawable.reg_normal_btn));
                tvNormal.setTextColor(ContextCompat.getColor(AreaMapsActivity.this, R.color.black_color));
                tvNormal.setBackground(ContextCompat.getDrawable(AreaMapsActivity.this, R.drawable.reg_normal_btn));
                tvSatellite.setTextColor(ContextCompat.getColor(AreaMapsActivity.this, R.color.white));
                tvSatellite.setBackground(ContextCompat.getDrawable(AreaMapsActivity.this, R.drawable.rec_btn_selected));
                if (mMap != null) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                }
                typeMap = GoogleMap.MAP_TYPE_SATELLITE;
                editor.putInt("TYPE_MAP3", typeMap);
                editor.commit();
            }
        });
        tvTerrain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvHybrid.setBackground(ContextCompat.getDrawable(AreaMapsActivity.this, R.drawable.reg_normal_btn));
                tvHybrid.setTextColor(ContextCompat.getColor(AreaMapsActivity.this, R.color.black_color));
                tvTerrain.setTextColor(ContextCompat.getColor(AreaMapsActivity.this, R.color.white));
                tvTerrain.setBackground(ContextCompat.getDrawable(AreaMapsActivity.this, R.drawable.rec_btn_selected));
                tvNormal.setTextColor(ContextCompat.getColor(AreaMapsActivity.this, R.color.black_color));
                tvNormal.setBackground(ContextCompat.getDrawable(AreaMapsActivity.this, R.drawable.reg_normal_btn));
                tvSatellite.setTextColor(ContextCompat.getColor(AreaMapsActivity.this, R.color.black_color));
                tvSatellite.setBackground(ContextCompat.getDrawable(AreaMapsActivity.this, R.drawable.reg_normal_btn));
                if (mMap != null) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                }
                typeMap = GoogleMap.MAP_TYPE_TERRAIN;
                editor.putInt("TYPE_MAP3", typeMap);
                editor.commit();
            }
        });

        llTypeMap = findViewById(R.id.ll_type_maps);

        imgMap = findViewById(R.id.img_map);
        imgSelect = findViewById(R.id.img_select);
        imgDelete = findViewById(R.id.img_delete);
        imgUndo = findViewById(R.id.img_undo);
        ImageView ivSearch = findViewById(R.id.iv_search_maps);
        ImageView ivZoomin = findViewById(R.id.iv_zoom_in_maps);
        ImageView ivZoomOut = findViewById(R.id.iv_zoom_out_maps);
        ImageView ivLocation = findViewById(R.id.iv_location_map);
        ivSearch.setOnClickListener(this);
        ivZoomin.setOnClickListener(this);
        ivZoomOut.setOnClickListener(this);
        ivLocation.setOnClickListener(this);
        RadioButton radkm2 = findViewById(R.id.rad_km2);
        RadioButton radm2 = findViewById(R.id.rad_m2);
        RadioButton radfit2 = findViewById(R.id.rad_ft2);
        RadioButton radha = findViewById(R.id.rad_ha);

        // Stored area unit index: 0 m², 1 ha, 2 km², 3 ft². This panel has no buttons for 4 and 5,
        // so those clear all four radios.
        final int areaUnit = sharedPreferences.getInt("TYPE_AREA_UNIT", 0);
        switch (areaUnit) {
            case 0:
                radkm2.setChecked(false);
                radm2.setChecked(true);
                radfit2.setChecked(false);
                radha.setChecked(false);
                break;
            case 1:
                radkm2.setChecked(false);
                radm2.setChecked(false);
                radfit2.setChecked(false);
                radha.setChecked(true);
                break;
            case 2:
                radkm2.setChecked(true);
                radm2.setChecked(false);
                radfit2.setChecked(false);
                radha.setChecked(false);
                break;
            case 3:
                radkm2.setChecked(false);
                radm2.setChecked(false);
                radfit2.setChecked(true);
                radha.setChecked(false);
                break;
            case 4:
            case 5:
                radkm2.setChecked(false);
                radm2.setChecked(false);
                radfit2.setChecked(false);
                radha.setChecked(false);
                break;
        }
        // Each radio writes its index both to TYPE_AREA_UNIT and to Config's default_square_unit,
        // then reloads units and relabels. This keeps this panel, the options dialog and sUnit on
        // the same choice.
        radkm2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radkm2.setChecked(true);
                editor.putInt("TYPE_AREA_UNIT", 2);
                editor.commit();
                radkm2.setChecked(true);
                radm2.setChecked(false);
                radfit2.setChecked(false);
                radha.setChecked(false);
                Config.getConfigStorage(AreaMapsActivity.this).edit().putInt("default_square_unit", 2).commit();
                loadConfig();
                updateAreaLabel();
            }
        });
        radm2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radm2.setChecked(true);
                editor.putInt("TYPE_AREA_UNIT", 0);
                editor.commit();
                radkm2.setChecked(false);
                radm2.setChecked(true);
                radfit2.setChecked(false);
                radha.setChecked(false);
                Config.getConfigStorage(AreaMapsActivity.this).edit().putInt("default_square_unit", 0).commit();
                loadConfig();
                updateAreaLabel();
            }
        });
        radfit2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radfit2.setChecked(true);
                editor.putInt("TYPE_AREA_UNIT", 3);
                editor.commit();
                radkm2.setChecked(false);
                radm2.setChecked(false);
                radfit2.setChecked(true);
                radha.setChecked(false);
                Config.getConfigStorage(AreaMapsActivity.this).edit().putInt("default_square_unit", 3).commit();
                loadConfig();
                updateAreaLabel();
            }
        });

        radha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radha.setChecked(true);
                editor.putInt("TYPE_AREA_UNIT", 1);
                editor.commit();
                radkm2.setChecked(false);
                radm2.setChecked(false);
                radfit2.setChecked(false);
                radha.setChecked(true);
                Config.getConfigStorage(AreaMapsActivity.this).edit().putInt("default_square_unit", 1).commit();
                loadConfig();
                updateAreaLabel();
            }
        });
        tvChoose = findViewById(R.id.tv_choose);
        tvChoose.setTextColor(ContextCompat.getColor(AreaMapsActivity.this, R.color.cl_menu_street));
        tvChoose.setVisibility(View.GONE);
        llTypeMap.setVisibility(View.GONE);
        // Undo is delegated to the editor, whose change callback recalculates the area. Any
        // exception it throws is ignored, and the type panel and coordinate text are hidden either
        // way.
        imgUndo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editView != null) {
                    isType = false;
                    try {
                        editView.undo();
                    } catch (Exception ignored) {

                    }
                    tvChoose.setVisibility(View.GONE);
                    llTypeMap.setVisibility(View.GONE);

                }
            }
        });
        // selectNext moves the editor's selection and the coordinate label shows its position.
        // Exceptions are ignored, so a failed selection leaves the label as it was.
        imgSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editView != null && mMap != null) {
                    try {
                        isType = false;
                        editView.selectNext();
                        tvChoose.setVisibility(View.VISIBLE);
                        llTypeMap.setVisibility(View.GONE);
                        LatLng latLng = editView.getLatLongiSelected();
                        if (latLng != null) {
                            // tvChoose shows the selected LatLng's latitude and longitude joined by a
                            // comma, and stays unchanged when nothing is selected.
                            tvChoose.setText(latLng.latitude + "," + latLng.longitude);
                        }

                    } catch (Exception ignored) {
                    }

                }
            }
        });
        // Toggles the map-type panel and always hides the coordinate label, so only one of the two
        // is shown.
        imgMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isType) {
                    isType = true;
                    tvChoose.setVisibility(View.GONE);
                    llTypeMap.setVisibility(View.VISIBLE);
                } else {
                    isType = false;
                    tvChoose.setVisibility(View.GONE);
                    llTypeMap.setVisibility(View.GONE);
                }

            }
        });
        editor_container = findViewById(R.id.editor_area);
        txt_pname = findViewById(R.id.point_name);
        txt_area = findViewById(R.id.txt_area);
        txt_area.setVisibility(View.GONE);
        tvErea = findViewById(R.id.tv_area);
        tvDistance = findViewById(R.id.tv_distance);
        tvUnit = findViewById(R.id.tv_unit);
        tvElevation = findViewById(R.id.tv_elevation);
        tvShare = findViewById(R.id.tv_share);
        imgArea = findViewById(R.id.img_area);
        imgDistance = findViewById(R.id.img_distance);
        imgUnit = findViewById(R.id.img_unit);
        imgElevation = findViewById(R.id.img_elevation);
        imgShare = findViewById(R.id.img_share);
        llArea = findViewById(R.id.ll_area);
        llDistanceUnit = findViewById(R.id.ll_detail_unit);
        llMetricUnit = findViewById(R.id.ll_metric_unit);
        llDetailSave = findViewById(R.id.ll_save);
        llDetailLoadArea = findViewById(R.id.ll_load_area);
        llDetailShare = findViewById(R.id.ll_detail_share);
        llDetailMoreShare = findViewById(R.id.ll_more_share);
        // The share, distance and metric panels start hidden; the tab listeners below show one and
        // hide the rest.
        llDetailMoreShare.setVisibility(View.GONE);
        llDistanceUnit.setVisibility(View.GONE);
        llMetricUnit.setVisibility(View.GONE);
        btnSavePoint = findViewById(R.id.btn_save_point);
        btnPointList = findViewById(R.id.btn_point_list);
        btnPointList.setVisibility(View.GONE);
        btnPointList.setColorFilter(ContextCompat.getColor(AreaMapsActivity.this, R.color.white));
        btnSavePoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the newest fix into locals; with no fix yet the tap is skipped.
                if (mLastLocation != null) {
                    double latitude = mLastLocation.getLatitude();
                    double longitude = mLastLocation.getLongitude();

                }
            }
        });
        btnPointList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        imgSave = findViewById(R.id.img_save);
        imgSaveShare = findViewById(R.id.img_dt_share);
        imgLoad = findViewById(R.id.img_load);
        imgSave.setColorFilter(ContextCompat.getColor(AreaMapsActivity.this, R.color.white));
        imgSaveShare.setColorFilter(ContextCompat.getColor(AreaMapsActivity.this, R.color.white));
        imgLoad.setColorFilter(ContextCompat.getColor(AreaMapsActivity.this, R.color.white));


        // Switches to AREA and shows the area tab as selected: its icon turns white, the other
        // tabs turn black, and the unit and share panels close.
        llArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeType(MeasureType.AREA);
                llDetailMoreShare.setVisibility(View.GONE);
                imgArea.setColorFilter(ContextCompat.getColor(AreaMapsActivity.this, R.color.white));
                llDistanceUnit.setVisibility(View.GONE);
                llMetricUnit.setVisibility(View.GONE);
                tvDistance.setTextColor(ContextCompat.getColor(AreaMapsActivity.this, R.color.black));
                imgDistance.setColorFilter(ContextCompat.getColor(AreaMapsActivity.this, R.color.black));
                tvUnit.setTextColor(ContextCompat.getColor(AreaMapsActivity.this, R.color.black));
                imgUnit.setColorFilter(ContextCompat.getColor(AreaMapsActivity.this, R.color.black));
                tvElevation.setTextColor(ContextCompat.getColor(AreaMapsActivity.this, R.color.black));
                imgElevation.setColorFilter(ContextCompat.getColor(AreaMapsActivity.this, R.color.black));
                tvShare.setTextColor(ContextCompat.getColor(AreaMapsActivity.this, R.color.black));
                imgShare.setColorFilter(ContextCompat.getColor(AreaMapsActivity.this, R.color.black));
            }
        });
        // The area icon starts white to match the changeType(AREA) call later in onCreate.
        imgArea.setColorFilter(ContextCompat.getColor(AreaMapsActivity.this, R.color.white));
        llDistance = findViewById(R.id.ll_distance);


        // Same pattern as the area tab, with DISTANCE as the type and the distance icon shown as
        // selected.
        llDistance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                llDetailMoreShare.setVisibility(View.GONE);
                changeType(MeasureType.DISTANCE);
                tvErea.setTextColor(ContextCompat.getColor(AreaMapsActivity.this, R.color.black));
                imgArea.setColorFilter(ContextCompat.getColor(AreaMapsActivity.this, R.color.black));
                llDistanceUnit.setVisibility(View.GONE);
                llMetricUnit.setVisibility(View.GONE);
                imgDistance.setColorFilter(ContextCompat.getColor(AreaMapsActivity.this, R.color.white));
                tvUnit.setTextColor(ContextCompat.getColor(AreaMapsActivity.this, R.color.black));
                imgUnit.setColorFilter(ContextCompat.getColor(AreaMapsActivity.this, R.color.black));
                tvElevation.setTextColor(ContextCompat.getColor(AreaMapsActivity.this, R.color.black));
                imgElevation.setColorFilter(ContextCompat.getColor(AreaMapsActivity.this, R.color.black));
                tvShare.setTextColor(ContextCompat.getColor(AreaMapsActivity.this, R.color.black));
                imgShare.setColorFilter(ContextCompat.getColor(AreaMapsActivity.this, R.color.black));
            }
        });
        llUnit = findViewById(R.id.ll_unit);
        // Opens the unit panel, which converts the current trace and distance into several units
        // at once.
        llUnit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llDetailMoreShare.setVisibility(View.GONE);
                /*Metric*/
                final CheckBox checkBox = v.findViewById(R.id.metric);
                // setChecked(metric) runs before the new listener is attached. Because the box
                // already mirrors metric, this raises no change event. The handler flips the
                // static metric and stores the box state isChecked under "metric" in "settings".
                checkBox.setChecked(metric);

                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton,
                                                 boolean isChecked) {
                        metric = !metric;
                        SharedPreferences settings = getSharedPreferences(
                                "settings", MODE_PRIVATE);
                        settings.edit().putBoolean("metric", isChecked).commit();
                        updateValueText();
                    }
                });

                // These totals come from the trace stack, which onDataChanged fills with the
                // editor polygon's vertices.
                double total = SphericalUtil.computeArea(trace);
                // These views are looked up in the activity, unlike the checkbox, which is
                // searched only inside the tapped ll_unit.
                TextView distanceUnitView = findViewById(R.id.distance_unit);
                TextView areaView = findViewById(R.id.area);
                ImageView imgClose = findViewById(R.id.img_close);
                // Every opening sets a new close listener, replacing the one before. Closing hides
                // both panels and the checkbox.
                imgClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        llMetricUnit.setVisibility(View.GONE);
                        llDistanceUnit.setVisibility(View.GONE);
                        checkBox.setVisibility(View.GONE);
                    }
                });
                llMetricUnit.setVisibility(View.VISIBLE);
                llDistanceUnit.setVisibility(View.VISIBLE);
                checkBox.setVisibility(View.VISIBLE);
                // distance is in metres. Example: 1000 m lists 1,000 m, 1 km, 3,280.84 ft,
                // 1,093.61 yd, 0.62 mi and 0.54 nautical miles.
                distanceUnitView.setText(decimalFormatter.format(Math.max(0, distance))
                        + " m" + "\n"
                        + decimalFormatter.format((distance / 1000f)) + " km" + "\n\n"
                        + decimalFormatter.format((Math.max(0, distance / 0.3048f))) + " ft" + "\n"
                        + decimalFormatter.format((Math.max(0, distance / .9144d))) + " yd" + "\n"
                        + decimalFormatter.format(distance / 1609.344f) + " mi" + "\n"
                        + decimalFormatter.format((distance / 1852f)) + " nautical miles");
                // total is in square metres. Example: 10,000 m² lists 10,000 m², 1 ha, 0.01 km²,
                // 107,639.1 ft², 2.47 ac and 0 mi², since two decimals cannot show 0.00386.
                areaView.setText(
                        decimalFormatter.format(Math.max(0, total)) + " m\u00B2" + "\n"
                                + decimalFormatter.format((total / (100 * 100))) + " ha" + "\n"
                                + decimalFormatter.format((total / (1000 * 1000))) + " km\u00B2" + "\n\n"
                                + decimalFormatter.format(Math.max(0, total / 0.09290304)) + " ft\u00B2" + "\n"
                                + decimalFormatter.format((total / 4046.8726099d)) + " ac (U.S. Survey)" + "\n"
                                + decimalFormatter.format(total / (1609.344d * 1609.344d)) + " mi\u00B2");

                tvErea.setTextColor(ContextCompat.getColor(AreaMapsActivity.this, R.color.black));
                imgArea.setColorFilter(ContextCompat.getColor(AreaMapsActivity.this, R.color.black));
                distanceUnitView.setTextColor(ContextCompat.getColor(AreaMapsActivity.this, R.color.black));
                imgDistance.setColorFilter(ContextCompat.getColor(AreaMapsActivity.this, R.color.black));
                imgUnit.setColorFilter(ContextCompat.getColor(AreaMapsActivity.this, R.color.white));
                tvElevation.setTextColor(ContextCompat.getColor(AreaMapsActivity.this, R.color.black));
                imgElevation.setColorFilter(ContextCompat.getColor(AreaMapsActivity.this, R.color.black));
                tvShare.setTextColor(ContextCompat.getColor(AreaMapsActivity.this, R.color.black));
                imgShare.setColorFilter(ContextCompat.getColor(AreaMapsActivity.this, R.color.black));
            }
        });
        llElevation = findViewById(R.id.ll_elevation);
        // Switches to ELEVATION and shows its icon as selected. The label still shows the area,
        // because updateValueText does not branch on type.
        llElevation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeType(MeasureType.ELEVATION);
                llDetailMoreShare.setVisibility(View.GONE);
                llDistanceUnit.setVisibility(View.GONE);
                llMetricUnit.setVisibility(View.GONE);
                tvErea.setTextColor(ContextCompat.getColor(AreaMapsActivity.this, R.color.black));
                imgArea.setColorFilter(ContextCompat.getColor(AreaMapsActivity.this, R.color.black));
                tvDistance.setTextColor(ContextCompat.getColor(AreaMapsActivity.this, R.color.black));
                imgDistance.setColorFilter(ContextCompat.getColor(AreaMapsActivity.this, R.color.black));
                tvUnit.setTextColor(ContextCompat.getColor(AreaMapsActivity.this, R.color.black));
                imgUnit.setColorFilter(ContextCompat.getColor(AreaMapsActivity.this, R.color.black));
                imgElevation.setColorFilter(ContextCompat.getColor(AreaMapsActivity.this, R.color.white));
                tvShare.setTextColor(ContextCompat.getColor(AreaMapsActivity.this, R.color.black));
                imgShare.setColorFilter(ContextCompat.getColor(AreaMapsActivity.this, R.color.black));
            }
        });
        llShare = findViewById(R.id.ll_share);
        // Opens the share panel without changing the measure type, and closes the unit panels.
        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llDetailMoreShare.setVisibility(View.VISIBLE);
                llDistanceUnit.setVisibility(View.GONE);
                llMetricUnit.setVisibility(View.GONE);
                tvErea.setTextColor(ContextCompat.getColor(AreaMapsActivity.this, R.color.black));
                imgArea.setColorFilter(ContextCompat.getColor(AreaMapsActivity.this, R.color.black));
                tvDistance.setTextColor(ContextCompat.getColor(AreaMapsActivity.this, R.color.black));
                imgDistance.setColorFilter(ContextCompat.getColor(AreaMapsActivity.this, R.color.black));
                tvUnit.setTextColor(ContextCompat.getColor(AreaMapsActivity.this, R.color.black));
                imgUnit.setColorFilter(ContextCompat.getColor(AreaMapsActivity.this, R.color.black));
                tvElevation.setTextColor(ContextCompat.getColor(AreaMapsActivity.this, R.color.black));
                imgElevation.setColorFilter(ContextCompat.getColor(AreaMapsActivity.this, R.color.black));
            }
        });


        locationManager = (LocationManager)
                getSystemService(LOCATION_SERVICE);

        // When GPSTracker reports no usable location, a high-accuracy settings check is started.
        // setAlwaysShow makes the dialog appear without a "never" option.
        gpsTracker = new GPSTracker(this);
        if (!gpsTracker.canGetLocation()) {
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
            builder.addLocationRequest(new LocationRequest().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY));
            builder.setAlwaysShow(true);
            mLocationSettingsRequest = builder.build();

            mSettingsClient = LocationServices.getSettingsClient(this);
            mSettingsClient
                    .checkLocationSettings(mLocationSettingsRequest)
                    .addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
                        @Override
                        public void onSuccess(
                                LocationSettingsResponse locationSettingsResponse) {

                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            try {
                                // A failure that is not an ApiException throws ClassCastException
                                // here, which the outer catch swallows silently.
                                int statusCode = ((ApiException) e)
                                        .getStatusCode();
                                switch (statusCode) {
                                    case CommonStatusCodes.RESOLUTION_REQUIRED:
                                        try {
                                            // Show the dialog by calling
                                            // startResolutionForResult(), and
                                            // check the result in onActivityResult().
                                            ResolvableApiException rae = (ResolvableApiException) e;
                                            // The system dialog's result comes back to
                                            // onActivityResult under REQUEST_CHECK_SETTINGS,
                                            // whatever the user chose.
                                            rae.startResolutionForResult(
                                                    AreaMapsActivity.this,
                                                    REQUEST_CHECK_SETTINGS);
                                        } catch (IntentSender.SendIntentException sie) {
                                            String errorMessage = "Unable to execute request.";
                                            Log.e("GPS", errorMessage);
                                        }
                                        break;
                                    // No dialog can fix this case, so it is only logged and the
                                    // screen runs without location.
                                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                        String errorMessage = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";
                                        Log.e("GPS", errorMessage);
                                }
                            } catch (Exception e1) {
                            }
                        }
                    }).addOnCanceledListener(new OnCanceledListener() {
                @Override
                public void onCanceled() {
                    final String message = "checkLocationSettings -> onCanceled";
                    Log.e("GPS", message);
                }
            });
        }

        // These settings change the static formatters on every create, so they hold for all
        // instances from here on.
        formatter_no_dec.setMaximumFractionDigits(0);
        decimalFormatter.setMaximumFractionDigits(2);

        final SharedPreferences settings = getSharedPreferences("settings",
                MODE_PRIVATE);

        // Every new screen starts metric, whatever the unit checkbox stored under "metric". A
        // restored instance state can still switch it off later.
        metric = true;


        LinearLayout topCenter = findViewById(R.id.topCenterOverlay);

        mMapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        if (mMapFragment != null) {
            // The map arrives later through onMapReady, so mMap stays null for the rest of
            // onCreate.
            mMapFragment.getMapAsync(this);

        }
        valueTv = findViewById(R.id.distance);

        // valueTv was just found and sUnit loaded, so the label shows the starting area, normally
        // 0, in the chosen unit.
        updateValueText();
        // A tap cycles the measure type through MeasureTypeClickListener.
        valueTv.setOnClickListener(new MeasureTypeClickListener(this));
        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editView != null) {
                    isType = false;
                    tvChoose.setVisibility(View.GONE);
                    int selectedIndex = editView.getSelectedIndex();
                    // A negative index means no vertex is selected: the user gets a toast and
                    // nothing is deleted.
                    if (selectedIndex < 0) {
                        Toast.makeText(AreaMapsActivity.this, getString(R.string.no_selected), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        // Deletion goes through the editor, whose change callback updates area,
                        // trace and label. Exceptions are ignored.
                        editView.deletePoint(selectedIndex);
                    } catch (Exception ignored) {

                    }


                }
            }
        });
        // Starts in AREA mode, matching the white area icon set earlier.
        changeType(MeasureType.AREA);


        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Do nothing
        } else {
            statusbar = UtilsConstants.getStatusBarHeight(this);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) topCenter.getLayoutParams();
            // Pushes the top overlay below the status bar plus 10 px so it is not covered.
            lp.setMargins(0, statusbar + 10, 0, 0);
            topCenter.setLayoutParams(lp);

            navBarHeight = UtilsConstants.getNavigationBarHeight(this);

            DisplayMetrics metrics = new DisplayMetrics();
            DisplayMetrics realMetrics = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(realMetrics);
            // The variable names are swapped: metrics gets the real display size and realMetrics
            // the usable size, so the difference below is the width a side navigation bar takes.
            API17Wrapper.getRealMetrics(this.getWindowManager().getDefaultDisplay(), metrics);
            // Example: a landscape display 1920 px wide with 1794 px usable gives 126 > 0, so the
            // bar is on the right and onMapReady pads that side.
            navBarOnRight = (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                    && metrics.widthPixels - realMetrics.widthPixels > 0);
        }
        typeMap = sharedPreferences.getInt("TYPE_MAP3", typeMap);

        // mMap is normally still null here, since the map arrives later; onMapReady applies
        // typeMap itself.
        if (mMap != null) {
            mMap.setMapType(typeMap);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_show_current_dots, menu);
        return true;
    }

    @Override
    public void onDataChanged() {
        // The editor calls this through DataChangeListener, which startEdit registers, after each
        // change to its points.
        if (editView != null) {
            List<GPoint> points = editView.getPoints();
            // Area and perimeter are computed again from all the editor's points on each change,
            // not adjusted step by step.
            area = Calculator.area(points);
            perimeter = Calculator.length(points, true);
            // The unit panel reads trace and distance: they follow the editor's shape.
            trace.clear();
            for (GPoint p : points) trace.push(new LatLng(p.getLat(), p.getLng()));
            // Narrowed to float to fit the distance field that the unit panel formats.
            distance = (float) perimeter;
            updateAreaLabel();

            final int selected = editView.getSelectedIndex();

            // For a negative index or index 0 the point-name label is hidden; higher indexes leave
            // its visibility as it was.
            if (selected > 0) {
                GPoint gpoint = editView.getPoints().get(selected);

            } else {

                txt_pname.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // save last location

        if (mMap != null) {
            // Saves the camera only when the map exists. The write commits at once so it is on
            // disk before the process can end.
            CameraPosition position = mMap.getCameraPosition();
            if (position != null) {
                SharedPreferences settings = getSharedPreferences("settings",
                        MODE_PRIVATE);
                // "lastLocation" is three '#'-separated fields: the target's latitude and longitude,
                // and the zoom. onRequestPermissionsResult splits on '#' and uses the
                // string only when exactly three parts parse as numbers. The field order and
                // separator here must match that reader.
                settings.edit()
                        .putString(
                                "lastLocation",
                                position.target.latitude + "#"
                                        + position.target.longitude + "#" + position.zoom)
                        .commit();
            }
        }
        // The closed screen takes no more fixes, and the client lets go of it.
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            }
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        mLastLocation = location;
        if (mLastLocation != null) {
            // Reading the camera requires mMap. A zoom of at most 2 means the user still sees the
            // world view.
            if (mMap.getCameraPosition().zoom <= 2) {
                // isFlag makes this a one-time jump. Only the first fix that arrives while the
                // camera's zoom is at most 2 moves the camera. Later fixes only refresh
                // mLastLocation.
                if (isFlag) {
                    isFlag = false;
                    moveCamera(new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude()));
                }
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.mMap = googleMap;
        // From here on, back and home go through the interstitial ad.
        isShowAds=true;
        //init icon marker
        marker = BitmapDescriptorFactory.fromResource(R.drawable.marker);

        SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
        // Applies and re-stores the "mapView" setting. The non-ACTION_VIEW branch below then
        // overrides it with typeMap.
        changeView(settings.getInt("mapView", GoogleMap.MAP_TYPE_NORMAL));
        mMap.setOnMarkerClickListener(
                new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker m) {
                        // Tapping an existing marker adds its position to the trace again.
                        // Returning true keeps the map's default marker behaviour from running.
                        addPoint(m.getPosition());
                        return true;
                    }
                });
        mMap.setOnMyLocationButtonClickListener(
                new GoogleMap.OnMyLocationButtonClickListener() {
                    @Override
                    public boolean onMyLocationButtonClick() {
                        // Returning true stops the default recentring; the callback below decides
                        // whether to recentre or add a vertex.
                        getCurrentLocation(new MyLocationCallback());
                        return true;
                    }

                    class MyLocationCallback implements CallbackLocation {

                        @Override
                        public void gotLocation(Location location) {
                            if (location != null) {
                                LatLng llFrom = new LatLng(location.getLatitude(), location.getLongitude());
                                // If the distance between the fix and the camera target is
                                // below .5, the camera is already there and the fix becomes a
                                // vertex. Otherwise the first tap only recenters, and a second tap
                                // at the same place adds the point.
                                if (SphericalUtil.computeDistanceBetween(llFrom, mMap.getCameraPosition().target) < .5d) {
                                    Toast.makeText(AreaMapsActivity.this, R.string.curent_my_location, Toast.LENGTH_SHORT).show();

                                    addPoint(llFrom);
                                } else {
                                    moveCamera(llFrom);
                                }
                            }
                        }
                    }
                });
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
        } else {
            // The map is padded away from the system bars, so controls and the camera centre sit
            // inside the visible area.
            if (navBarOnRight) {
                mMap.setPadding(drawerSize, statusbar, navBarHeight, 0);
            } else {
                mMap.setPadding(0, statusbar, 0, navBarHeight);
            }
        }
        Intent intent = getIntent();
        // For a VIEW intent the data is handed to UtilsConstants and the setup below is skipped,
        // including startEdit, so editView stays null on that path.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            UtilsConstants.handleIntentData(intent.getData(), this);
        } else {
            mMap.setMapType(typeMap);

            mMap.getUiSettings().setAllGesturesEnabled(true);
            mMap.getUiSettings().setCompassEnabled(true);
            mMap.getUiSettings().setZoomControlsEnabled(false);
            // Requests a fix and, if one is known, recentres while the camera is still at world
            // zoom. Without permission this starts the permission request.
            getCurrentLocation(
                    new CallbackLocation() {
                        @Override
                        public void gotLocation(Location location) {
                            if (location != null) {
                                if (mMap.getCameraPosition().zoom <= 2) {
                                    moveCamera(new LatLng(location.getLatitude(), location.getLongitude()));
                                }
                            }
                        }
                    });
            // Runs after the map type and UI settings, so the editor attaches to a fully set-up
            // map.
            startEdit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // Same behaviour as onBackPressed: the ad is shown only once the map has arrived.
                if (isShowAds) {
                    InstertialUtils.getShareInstance().showInsterstitialAd(new InstertialUtils.AdCloseListener() {
                        @Override
                        public void onAdClosed() {
                            finish();
                        }
                    }, AreaMapsActivity.this);
                } else
                    finish();
                break;


            case R.id.action_units:

                AlertDialog.Builder builderUnit = new AlertDialog.Builder(this);
                // Unlike the panel in onCreate, this dialog also offers yd² (index 4) and ac
                // (index 5), so all six stored indexes have a radio here.
                View viewUnit = LayoutInflater.from(this).inflate(R.layout.dialog_settings_area_units, null);
                builderUnit.setView(viewUnit);
                RadioButton radkm2 = viewUnit.findViewById(R.id.rad_km2);
                RadioButton radm2 = viewUnit.findViewById(R.id.rad_m2);
                RadioButton radfit2 = viewUnit.findViewById(R.id.rad_ft2);
                RadioButton radyd2 = viewUnit.findViewById(R.id.rad_yd2);
                RadioButton radha = viewUnit.findViewById(R.id.rad_ha);
                RadioButton radac = viewUnit.findViewById(R.id.rad_ac);
                ImageView imgClose = viewUnit.findViewById(R.id.img_close);

                final AlertDialog alertDialog = builderUnit.create();
                // Closing with the button changes nothing; only choosing a radio stores a unit.
                imgClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                final int areaUnit = sharedPreferences.getInt("TYPE_AREA_UNIT", 0);
                switch (areaUnit) {
                    case 0:
                        radkm2.setChecked(false);
                        radm2.setChecked(true);
                        radfit2.setChecked(false);
                        radyd2.setChecked(false);
                        radha.setChecked(false);
                        radac.setChecked(false);
                        break;
                    case 1:
                        radkm2.setChecked(false);
                        radm2.setChecked(false);
                        radfit2.setChecked(false);
                        radyd2.setChecked(false);
                        radha.setChecked(true);
                        radac.setChecked(false);
                        break;
                    case 2:
                        radkm2.setChecked(true);
                        radm2.setChecked(false);
                        radfit2.setChecked(false);
                        radyd2.setChecked(false);
                        radha.setChecked(false);
                        radac.setChecked(false);
                        break;
                    case 3:
                        radkm2.setChecked(false);
                        radm2.setChecked(false);
                        radfit2.setChecked(true);
                        radyd2.setChecked(false);
                        radha.setChecked(false);
                        radac.setChecked(false);
                        break;
                    case 4:
                        radkm2.setChecked(false);
                        radm2.setChecked(false);
                        radfit2.setChecked(false);
                        radyd2.setChecked(true);
                        radha.setChecked(false);
                        radac.setChecked(false);
                        break;
                    case 5:
                        radkm2.setChecked(false);
                        radm2.setChecked(false);
                        radfit2.setChecked(false);
                        radyd2.setChecked(false);
                        radha.setChecked(false);
                        radac.setChecked(true);
                        break;
                }
                // Each choice dismisses the dialog, commits its index to both stores, then reloads
                // units and relabels. The order matters, because loadConfig reads what was just
                // written.
                radkm2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        radkm2.setChecked(true);
                        alertDialog.dismiss();
                        editor.putInt("TYPE_AREA_UNIT", 2);
                        editor.commit();

                        Config.getConfigStorage(AreaMapsActivity.this).edit().putInt("default_square_unit", 2).commit();
                        loadConfig();
                        updateAreaLabel();
                    }
                });
                radm2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        radm2.setChecked(true);
                        alertDialog.dismiss();
                        editor.putInt("TYPE_AREA_UNIT", 0);
                        editor.commit();
                        Config.getConfigStorage(AreaMapsActivity.this).edit().putInt("default_square_unit", 0).commit();
                        loadConfig();
                        updateAreaLabel();
                    }
                });
                radfit2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        radfit2.setChecked(true);
                        alertDialog.dismiss();
                        editor.putInt("TYPE_AREA_UNIT", 3);
                        editor.commit();
                        Config.getConfigStorage(AreaMapsActivity.this).edit().putInt("default_square_unit", 3).commit();
                        loadConfig();
                        updateAreaLabel();
                    }
                });
                radyd2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        radyd2.setChecked(true);
                        alertDialog.dismiss();
                        editor.putInt("TYPE_AREA_UNIT", 4);
                        editor.commit();
                        Config.getConfigStorage(AreaMapsActivity.this).edit().putInt("default_square_unit", 4).commit();
                        loadConfig();
                        updateAreaLabel();
                    }
                });

                radha.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        radha.setChecked(true);
                        alertDialog.dismiss();
                        editor.putInt("TYPE_AREA_UNIT", 1);
                        editor.commit();
                        Config.getConfigStorage(AreaMapsActivity.this).edit().putInt("default_square_unit", 1).commit();
                        loadConfig();
                        updateAreaLabel();
                    }
                });
                radac.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        radac.setChecked(true);
                        alertDialog.dismiss();
                        editor.putInt("TYPE_AREA_UNIT", 5);
                        editor.commit();
                        Config.getConfigStorage(AreaMapsActivity.this).edit().putInt("default_square_unit", 5).commit();
                        loadConfig();
                        updateAreaLabel();
                    }
                });

                alertDialog.show();
                break;
            case R.id.acction_current:
                if (mMap != null) {
                    boolean hasLocationPermission = hasLocationPermission();

                    // Shares isShowCurrent with iv_location_map, so the toolbar item and the map
                    // button toggle the same layer.
                    if (hasLocationPermission && (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                        if (!isShowCurrent) {
                            isShowCurrent = true;
                            mMap.setMyLocationEnabled(true);
                        } else {
                            isShowCurrent = false;
                            mMap.setMyLocationEnabled(false);
                        }
                    }
                }
                break;

            default:
                break;
        }

        // Every item is reported as handled, including ones that fall to default.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_LOCATION_PERMISSION:
                // Both results count (coarse, then fine, as passed to requestPermissions), since
                // getCurrentLocation needs both: approximate location alone takes the else branch.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // Both permissions are now granted, so this call builds the client and runs
                    // the parked callback.
                    getCurrentLocation(lastCallbackLocation);

                } else {
                    // On denial the camera falls back to the position saved in onDestroy. Example:
                    // "12.5#-3.25#14.0" moves to (12.5, -3.25) at zoom 14.
                    SharedPreferences settings = getSharedPreferences("settings",
                            MODE_PRIVATE);
                    String lastLocation = settings.getString("lastLocation",
                            null);
                    if (lastLocation != null && lastLocation.contains("#")) {
                        String[] s = lastLocation.split("#");
                        try {
                            // Strings that do not split into exactly three parts are ignored, and
                            // a part that fails to parse is caught and printed.
                            if (s.length == 3) {
                                moveCamera(new LatLng(Double.parseDouble(s[0]), Double.parseDouble(s[1])),
                                        Float.parseFloat(s[2]));
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            default:
                // Other request codes go to the superclass so fragments can still receive their
                // own results.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onRestoreInstanceState(final Bundle b) {
        super.onRestoreInstanceState(b);
        // The map comes after the restore, so this waits for it: the callback runs after
        // onMapReady, which has set up the editor by then.
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                try {
                    // Restores the unit system saved with the instance, overriding the metric=true
                    // set in onCreate.
                    metric = b.getBoolean("metric");
                    // Replaying the saved vertices into the editor rebuilds the polygon, area,
                    // perimeter and trace together, instead of restoring each separately. Any
                    // exception here is caught and printed, so the activity keeps running with
                    // whatever points were added before it.
                    List<LatLng> trace = b.getParcelableArrayList("trace");

                    for (LatLng latLng : trace) {
                        editView.addPointGPS(latLng);
                    }

                    // Missing camera keys read as 0, which happens when the map was null at save
                    // time, so the camera then goes to (0, 0) at zoom 0.
                    mMap.moveCamera(
                            CameraUpdateFactory.newLatLngZoom(
                                    new LatLng(b.getDouble("position-lat"), b
                                            .getDouble("position-lon")), b
                                            .getFloat("position-zoom")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle b) {
        // The stack is copied into an ArrayList because the bundle takes a list of Parcelables;
        // LatLng is Parcelable. Replaying it later rebuilds the polygon.
        b.putParcelableArrayList("trace", new ArrayList<>(trace));
        b.putBoolean("metric", metric);
        // The camera is saved only when the map exists; otherwise the restore reads zeros.
        if (mMap != null) {
            b.putDouble("position-lon", mMap.getCameraPosition().target.longitude);
            b.putDouble("position-lat", mMap.getCameraPosition().target.latitude);
            b.putFloat("position-zoom", mMap.getCameraPosition().zoom);
        }
        super.onSaveInstanceState(b);
    }

    @Override
    public void onSelectedChange(int point) {

    }

    public void startEdit() {

        // Clears the tracked overlays before a new editor takes over the map.
        removeAllPoly();
        if (editView != null) {
            // The old editor is detached from the map before its view is removed, so two editors
            // never act on the map at once.
            editView.edit(null);
        }
        editor_container.removeAllViews();
        editView = new EditPolygon(this);

        editor_container.addView(editView);
        editView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The new editor is attached to the current map, so startEdit must run after onMapReady
        // has set mMap.
        editView.edit(mMap);
        // From now on every edit reaches onDataChanged, which keeps area, trace and label current.
        editView.setDataChangeListener(this);
    }

    public void updateAreaLabel() {
        // Same text as updateValueText but without the null check, so it must run after onCreate
        // has found valueTv and loaded sUnit.
        valueTv.setText(getString(R.string._area) + ": " + formatUnitValue(
                Calculator.convertUnit(area, sUnit), sUnit)
                + sUnit.getName());
    }

    public void updatePeriLabel() {
    }

    /**
     * Modes for the main label. getFormattedString formats each one, and MeasureTypeClickListener
     * cycles through them.
     */
    enum MeasureType {
        DISTANCE, AREA, ELEVATION;
    }

    /**
     * Click listener that removes the last trace vertex by calling removeLast on the activity it
     * was given.
     */
    class RemoveLastListener implements android.view.View.OnClickListener {
        AreaMapsActivity activity;

        RemoveLastListener(AreaMapsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.removeLast();
        }
    }

    class MeasureTypeClickListener implements android.view.View.OnClickListener {
        final AreaMapsActivity activity;

        MeasureTypeClickListener(AreaMapsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            AreaMapsActivity.MeasureType tp;
            // From DISTANCE the next mode is AREA. AREA goes on to ELEVATION only with a
            // connection and PRO_VERSION, and every other case returns to DISTANCE, so without
            // both conditions taps alternate DISTANCE and AREA.
            if (activity.type == MeasureType.DISTANCE) {
                tp = MeasureType.AREA;
            } else if (activity.type == MeasureType.AREA
                    && isNetworkAvailable(AreaMapsActivity.this)
                    && PRO_VERSION) {
                tp = MeasureType.ELEVATION;
            } else {
                tp = MeasureType.DISTANCE;
            }
            activity.changeType(tp);
        }

    }

    /**
     * True only when an active network exists and reports itself both available and connected.
     * With no active network the first check fails and the rest are skipped.
     */
    boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    /**
     * Null until startEdit runs, so every button and callback that uses the editor checks it
     * first.
     */
    public EditableView editView = null;
    /**
     * The area fill drawn by getFormattedString. It is removed before a new one is drawn and when
     * leaving AREA, so at most one stays on the map.
     */
    private Polygon areaOverlay;
    /**
     * Overlays that removeAllPoly removes from the map and clears before a new editor starts.
     */
    private List<Polygon> mPolygonList = new ArrayList<>();
    private List<Polyline> mPolylineList = new ArrayList<>();

}
