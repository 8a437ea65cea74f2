/*
 * Shows a Google map on which the user traces a line and reads its length in a chosen unit, with
 * menus for map type, units, measure mode, search and location. onCreate runs init, which wires
 * every view and asks for the map; onMapReady then stores the map, sets up location handling and
 * calls startEdit to attach an EditPolyline editor. Each time the editor's points change, its
 * listener refreshes trace, distance and editLength, and updateDistLabel redraws the top label. A
 * GoogleApiClient, built on the first location request, feeds fixes into mLastLocation. Settings
 * live in two preference stores: "settings" holds map view, metric flag and last camera, and
 * "RATE_AREA_DISTANCE" holds map type and distance unit.
 */
package com.directions.mapsdrivingdirections.activities;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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

import com.directions.mapsdrivingdirections.InstertialUtils;
import com.directions.mapsdrivingdirections.R;
import com.directions.mapsdrivingdirections.custumwigets.DataChangeListener;
import com.directions.mapsdrivingdirections.custumwigets.EditPolyline;
import com.directions.mapsdrivingdirections.custumwigets.EditableView;
import com.directions.mapsdrivingdirections.models.Point;
import com.directions.mapsdrivingdirections.streetviews.CustomEditText;
import com.directions.mapsdrivingdirections.streetviews.DrawableClickListener;
import com.directions.mapsdrivingdirections.trupiviots.Config;
import com.directions.mapsdrivingdirections.trupiviots.GPoint;
import com.directions.mapsdrivingdirections.trupiviots.Unit;
import com.directions.mapsdrivingdirections.utils.GPSTracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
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
 * Acts as the map's ready callback, the location client's connection callbacks and the fused
 * location listener, so onMapReady, onConnected and onLocationChanged all run on this one instance
 * and share its fields.
 */
public class Map4DistanceMapActivity extends AppCompatActivity
        implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {
    /**
     * Alpha 128 of 255 gives a half-transparent black for the segments that addPoint draws between
     * tapped points.
     */
    private static final int COLOR_LINE = Color.argb(128, 0, 0, 0);
    private static final int COLOR_POINT = Color.argb(128, 255, 0, 0);
    /**
     * Stroke width in pixels for each segment polyline that addPoint creates.
     */
    private static final float LINE_WIDTH = 5.0f;
    /**
     * Static, so it is shared by every instance of the screen. It stays null until onMapReady
     * builds it from the marker drawable, and drawMarker uses it as the icon for each point.
     */
    private static BitmapDescriptor marker;
    /**
     * The valueTv tap handler steps from AREA to ELEVATION only when this flag and the pro-user
     * check both hold.
     */
    private static boolean PRO_VERSION = false;
    /**
     * getCurrentLocation asks with this code, and onRequestPermissionsResult handles it.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 0;

    /**
     * Static and built from the default locale; init sets its maximum fraction digits to 0, so
     * values round to whole numbers with locale grouping.
     */
    private static final NumberFormat formatter_no_dec = NumberFormat.getInstance(Locale.getDefault());
    /**
     * Static formatter for the unit panel. init caps it at 2 fraction digits, so in a US locale
     * 1234.567 prints as "1,234.57" and 0.5 as "0.5".
     */
    static final NumberFormat decimalFormat = NumberFormat.getInstance(Locale.getDefault());

    /**
     * Static metric flag. init loads it from the "settings" store, defaulting to true unless the
     * device locale equals Locale.US; it is also written to and read from the saved instance
     * state.
     */
    static boolean metricUnits;
    private Pair<Float, Float> altitude;
    private Polygon areaOverlay;
    private ImageView btnPointList;
    private ImageView btnSavePoint;
    /**
     * Line length in metres. addPoint adds each new segment, removeLast subtracts the last one,
     * clearAll zeroes it, and the editor listener overwrites it with editLength; the unit panel
     * converts it into other units.
     */
    private float distance;
    private int drawerSize;
    private SharedPreferences.Editor editor;
    private FrameLayout editor_container;
    private CustomEditText etSearch;
    /**
     * Length of the editor's line as computed in onDataChanged; updateDistLabel converts and shows
     * it.
     */
    private double editLength;
    /**
     * Area value that updateAreaLabel converts with sUnit.
     */
    private double editArea;
    LocationManager locationManager;
    private GPSTracker gpsTracker;
    private ImageView imgArea;
    private ImageView imgBack;
    private ImageView imgDistance;
    private ImageView imgElevation;
    private ImageView imgLoad;
    private ImageView imgSave;
    private ImageView imgSaveShare;
    private ImageView imgShare;
    private ImageView imgUnit;
    /**
     * Set to true only in onMapReady's non-VIEW branch. While true, the toolbar back button and
     * the system back key show an interstitial and finish the activity only once the ad is closed.
     */
    private boolean isShowAds;
    /**
     * Tracks whether the my-location layer is on; each tap on the current-location menu item flips
     * it.
     */
    private boolean isShowCurrent;
    /**
     * True while the map-type panel opened by llMap is showing. Undo and select reset it to false,
     * so the next llMap tap opens the panel again.
     */
    private boolean isType;
    /**
     * Holds the callback from a getCurrentLocation call made without permission, so
     * onRequestPermissionsResult can resume that same request once the user grants access.
     */
    private CallbackLocation lastCallbackLocation;
    private LinearLayout llArea;
    private LinearLayout llDelete;
    private LinearLayout llDetailLoadArea;
    private LinearLayout llDetailMoreShare;
    private LinearLayout llDetailSave;
    private LinearLayout llDetailShare;
    private LinearLayout llDetailTool;
    private LinearLayout llDistance;
    private LinearLayout llDistanceUnit;
    private LinearLayout llElevation;
    private LinearLayout llMap;
    private LinearLayout llMetricUnit;
    private LinearLayout llSelect;
    private LinearLayout llShare;
    private LinearLayout llTypeMap;
    private LinearLayout llUndo;
    private LinearLayout llUnit;
    private GoogleMap mMap;
    /**
     * Latest fix from onLocationChanged. It is null until the first update arrives, and
     * getCurrentLocation hands it to callbacks as it stands.
     */
    private Location mLastLocation;
    protected LocationRequest mLocationRequest;
    private LocationSettingsRequest mLocationSettingsRequest;
    private GoogleApiClient mGoogleApiClient;
    private SettingsClient mSettingsClient;
    private int navBarHeight;
    private boolean navBarOnRight;
    /**
     * Current measure mode, written only by changeType and read by the valueTv tap handler to pick
     * the next mode.
     */
    private MeasureType type;
    private MenuItem typeMapItem;
    /**
     * Starts as hybrid and is replaced by the "TYPE_MAP3" preference in init; the map-type buttons
     * and result code 205 also change it.
     */
    private int typeMap = GoogleMap.MAP_TYPE_HYBRID;
    /**
     * These three stacks grow and shrink together in addPoint and removeLast: points holds one
     * marker per entry in trace, and lines holds one segment fewer once trace is non-empty. The
     * editor listener rewrites trace alone, leaving points and lines untouched.
     */
    private final Stack<Polyline> lines = new Stack<>();
    /**
     * Request code for the location settings resolution started from init; onActivityResult
     * answers it by asking for the current location again.
     */
    private final int REQUEST_CHECK_SETTINGS = 214;
    private final Stack<Marker> points = new Stack<>();
    private final Stack<LatLng> trace = new Stack<>();
    private int selected = 0;
    private TextView tvChoose;
    private TextView tvDistance;
    private TextView tvErea;
    private TextView tvElevation;
    private TextView tvHybrid;
    private TextView tvNormal;
    private TextView tvSatellite;
    private TextView tvShare;
    private TextView tvTerrain;
    private TextView tvUnit;
    private boolean isLoad = true;
    private boolean isLoad3 = true;
    private TextView txt_area;
    private TextView txt_pname;
    /**
     * Null until startEdit creates the EditPolyline, so every handler that touches it checks for
     * null first.
     */
    public EditableView editView = null;
    /**
     * Linear unit for the distance label and square unit for the area label, both filled by
     * loadConfig from Config's stored defaults.
     */
    private Unit pUnit;
    private Unit sUnit;
    /**
     * Shapes kept here are removed from the map and the lists emptied by removeAllPoly before a
     * new editor starts.
     */
    private List<Polygon> mPolygonList = new ArrayList<>();
    private List<Polyline> mPolylineList = new ArrayList<>();
    /**
     * Lets onLocationChanged centre the camera on the first suitable fix only; it is cleared the
     * first time that move happens.
     */
    private boolean isFlag = true;
    private TextView valueTv;
    private Toolbar toolbar;
    private CountDownTimer waitTimer2;
    private CountDownTimer waitTimer3;
    private SharedPreferences sharedPreferences;
    /**
     * Status bar height in pixels, measured in init. It offsets the top overlay and becomes the
     * map's top padding in onMapReady.
     */
    private int statusbar;

    /**
     * The modes the screen can be in. changeType sets them and the valueTv tap cycles through
     * them.
     */
    enum MeasureType {
        DISTANCE,
        AREA,
        ELEVATION
    }

    /**
     * Dialog button listener that opens the system location source settings screen.
     */
    class LocationSettingsOpenListener implements DialogInterface.OnClickListener {
        final Map4DistanceMapActivity activity;

        LocationSettingsOpenListener(Map4DistanceMapActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface di, int which) {
            // This action string is the value of Settings.ACTION_LOCATION_SOURCE_SETTINGS, so the
            // intent opens the device's location settings page.
            activity.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
        }
    }

    /**
     * Dialog button listener that just closes the dialog.
     */
    class LocationSettingsCancelListener implements DialogInterface.OnClickListener {
        final Map4DistanceMapActivity activity;

        LocationSettingsCancelListener(Map4DistanceMapActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface di, int which) {
            di.cancel();
        }
    }

    /**
     * Leaving AREA mode calls remove() on a non-null overlay. Entering AREA leaves it untouched.
     */
    private void changeType(MeasureType type) {
        this.type = type;

        // updateLabel always redraws the distance label, whichever mode is set, so switching mode
        // does not change what valueTv shows.
        updateLabel();

        if (type != MeasureType.AREA && areaOverlay != null) {
            areaOverlay.remove();
        }
    }

    /**
     * Applies a map type and saves it under "mapView" in the "settings" store. onMapReady calls
     * this with the stored value, and in its non-VIEW branch it then applies typeMap (from
     * "TYPE_MAP3") on top.
     */
    private void changeView(int type) {
        if (mMap != null) {
            mMap.setMapType(type);
        }
        // commit() writes to disk synchronously before returning, so the value is stored before
        // the next line runs.
        getSharedPreferences("settings", MODE_PRIVATE).edit().putInt("mapView", type).commit();
    }

    /**
     * Flat markers lie on the map surface, and the 0.5, 0.5 anchor centres the icon on the point.
     * mMap must be set, so this only works after onMapReady.
     */
    private Marker drawMarker(LatLng loc) {
        return this.mMap.addMarker(new MarkerOptions()
                .position(loc)
                .flat(true)
                .anchor(0.5f, 0.5f)
                .icon(marker));
    }

    /**
     * With permission, a client is built once and only for a non-null callback, which gets the last
     * fix (null before the first one). Without it, on API
     * 23+ the callback is kept for onRequestPermissionsResult. Below API 23 without permission,
     * nothing happens.
     */
    private void getCurrentLocation(CallbackLocation c) {
        if (hasLocationPermission()) {
            if (c != null && this.mGoogleApiClient == null) {
                // connect() only starts connecting; onConnected later starts location updates, and
                // fixes arrive in onLocationChanged, which can centre the camera itself through
                // isFlag.
                buildGoogleApiClient();
            }
            if (c != null) {
                // The callback is invoked synchronously with whatever mLastLocation holds at this
                // moment, so every callback in this class checks for null.
                c.gotLocation(this.mLastLocation);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Stored so the result handler can call back into getCurrentLocation with the same
            // callback after a grant.
            this.lastCallbackLocation = c;
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);
        }
    }

    /**
     * True only when both checks return PackageManager.PERMISSION_GRANTED. Coarse
     * alone is not enough.
     */
    private boolean hasLocationPermission() {
        return androidx.core.content.PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && androidx.core.content.PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Builds the whole screen. setContentView must come first so findViewById works; loadConfig
     * must run before any label update because updateDistLabel reads pUnit; valueTv is assigned
     * before updateLabel and changeType so the label can be drawn. The map itself arrives later
     * through getMapAsync.
     */
    private void init() {
        setContentView(R.layout.activity_map_area);
        // The editor created here is shared by the map-type buttons and the units dialog, which
        // all commit through it.
        this.sharedPreferences = getSharedPreferences("RATE_AREA_DISTANCE", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        loadConfig();
        tvHybrid = findViewById(R.id.tv_hydrid);
        tvTerrain = findViewById(R.id.tv_terrain);
        tvNormal = findViewById(R.id.tv_normal);
        tvSatellite = findViewById(R.id.tv_satallite);
        // Highlights the stored map type's button. A stored value that matches none of the four
        // types leaves all buttons in their layout state.
        typeMap = sharedPreferences.getInt("TYPE_MAP3", typeMap);
        if (typeMap == GoogleMap.MAP_TYPE_HYBRID) {
            tvHybrid.setBackground(ContextCompat.getDrawable(this, R.drawable.rec_btn_selected));
            tvHybrid.setTextColor(ContextCompat.getColor(this, R.color.white));
            tvTerrain.setTextColor(ContextCompat.getColor(this, R.color.black_color));
            tvTerrain.setBackground(ContextCompat.getDrawable(this, R.drawable.reg_normal_btn));
            tvNormal.setTextColor(ContextCompat.getColor(this, R.color.black_color));
            tvNormal.setBackground(ContextCompat.getDrawable(this, R.drawable.reg_normal_btn));
            tvSatellite.setTextColor(ContextCompat.getColor(this, R.color.black_color));
            tvSatellite.setBackground(ContextCompat.getDrawable(this, R.drawable.reg_normal_btn));
        } else if (typeMap == GoogleMap.MAP_TYPE_NORMAL) {
            tvHybrid.setBackground(ContextCompat.getDrawable(this, R.drawable.reg_normal_btn));
            tvHybrid.setTextColor(ContextCompat.getColor(this, R.color.black_color));
            tvTerrain.setTextColor(ContextCompat.getColor(this, R.color.black_color));
            tvTerrain.setBackground(ContextCompat.getDrawable(this, R.drawable.reg_normal_btn));
            tvNormal.setTextColor(ContextCompat.getColor(this, R.color.white));
            tvNormal.setBackground(ContextCompat.getDrawable(this, R.drawable.rec_btn_selected));
            tvSatellite.setTextColor(ContextCompat.getColor(this, R.color.black_color));
            tvSatellite.setBackground(ContextCompat.getDrawable(this, R.drawable.reg_normal_btn));
        } else if (typeMap == GoogleMap.MAP_TYPE_SATELLITE) {
            tvHybrid.setBackground(ContextCompat.getDrawable(this, R.drawable.reg_normal_btn));
            tvHybrid.setTextColor(ContextCompat.getColor(this, R.color.black_color));
            tvTerrain.setTextColor(ContextCompat.getColor(this, R.color.black_color));
            tvTerrain.setBackground(ContextCompat.getDrawable(this, R.drawable.reg_normal_btn));
            tvNormal.setTextColor(ContextCompat.getColor(this, R.color.black_color));
            tvNormal.setBackground(ContextCompat.getDrawable(this, R.drawable.reg_normal_btn));
            tvSatellite.setTextColor(ContextCompat.getColor(this, R.color.white));
            tvSatellite.setBackground(ContextCompat.getDrawable(this, R.drawable.rec_btn_selected));
        } else if (typeMap == GoogleMap.MAP_TYPE_TERRAIN) {
            tvHybrid.setBackground(ContextCompat.getDrawable(this, R.drawable.reg_normal_btn));
            tvHybrid.setTextColor(ContextCompat.getColor(this, R.color.black_color));
            tvTerrain.setTextColor(ContextCompat.getColor(this, R.color.white));
            tvTerrain.setBackground(ContextCompat.getDrawable(this, R.drawable.rec_btn_selected));
            tvNormal.setTextColor(ContextCompat.getColor(this, R.color.black_color));
            tvNormal.setBackground(ContextCompat.getDrawable(this, R.drawable.reg_normal_btn));
            tvSatellite.setTextColor(ContextCompat.getColor(this, R.color.black_color));
            tvSatellite.setBackground(ContextCompat.getDrawable(this, R.drawable.reg_normal_btn));
        }
        // Each of the four map-type buttons highlights itself, greys the other three, applies the
        // type if the map exists and saves it under "TYPE_MAP3".
        tvHybrid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvHybrid.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.rec_btn_selected));
                tvHybrid.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                tvTerrain.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black_color));
                tvTerrain.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.reg_normal_btn));
                tvNormal.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black_color));
                tvNormal.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.reg_normal_btn));
                tvSatellite.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black_color));
                tvSatellite.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.reg_normal_btn));
                // A button can be tapped before onMapReady; the saved value is then applied when
                // the map arrives, because onMapReady uses typeMap.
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
            public void onClick(View view) {
                tvHybrid.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.reg_normal_btn));
                tvHybrid.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black_color));
                tvTerrain.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black_color));
                tvTerrain.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.reg_normal_btn));
                tvNormal.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                tvNormal.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.rec_btn_selected));
                tvSatellite.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black_color));
                tvSatellite.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.reg_normal_btn));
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
            public void onClick(View view) {
                tvHybrid.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.reg_normal_btn));
                tvHybrid.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black_color));
                tvTerrain.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black_color));
                tvTerrain.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.reg_normal_btn));
                tvNormal.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black_color));
                tvNormal.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.reg_normal_btn));
                tvSatellite.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                tvSatellite.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.rec_btn_selected));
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
            public void onClick(View view) {
                tvHybrid.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.reg_normal_btn));
                tvHybrid.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black_color));
                tvTerrain.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                tvTerrain.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.rec_btn_selected));
                tvNormal.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black_color));
                tvNormal.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.reg_normal_btn));
                tvSatellite.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black_color));
                tvSatellite.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.reg_normal_btn));
                if (mMap != null) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                }
                typeMap = GoogleMap.MAP_TYPE_TERRAIN;
                editor.putInt("TYPE_MAP3", typeMap);
                editor.commit();
            }
        });
        llDelete = findViewById(R.id.ll_delete);
        llUndo = findViewById(R.id.ll_undo);
        llSelect = findViewById(R.id.ll_select);
        llDetailTool = findViewById(R.id.ll_detail_tool);
        llMap = findViewById(R.id.ll_map);
        llTypeMap = findViewById(R.id.ll_type_maps);
        tvChoose = findViewById(R.id.tv_choose);
        // The coordinate readout, tool panel and map-type panel all start hidden; select, map and
        // undo taps show or hide them.
        tvChoose.setTextColor(ContextCompat.getColor(this, R.color.cl_menu_street));
        tvChoose.setVisibility(View.GONE);
        llDetailTool.setVisibility(View.GONE);
        llTypeMap.setVisibility(View.GONE);
        // Undo hands the step to the editor, swallows any exception it throws and closes every
        // panel, resetting isType.
        llUndo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editView != null) {
                    isType = false;
                    try {
                        editView.undo();
                    } catch (Exception e) {
                    }
                    tvChoose.setVisibility(View.GONE);
                    llDetailTool.setVisibility(View.GONE);
                    llTypeMap.setVisibility(View.GONE);
                }
            }
        });
        // Moves the editor's selection to the next point and shows its coordinates as
        // "latitude,longitude", for example "48.8566,2.3522". Exceptions from the editor are
        // swallowed.
        llSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editView != null && mMap != null) {
                    try {
                        isType = false;
                        editView.selectNext();
                        tvChoose.setVisibility(View.VISIBLE);
                        llDetailTool.setVisibility(View.VISIBLE);
                        llTypeMap.setVisibility(View.GONE);
                        LatLng latlng = editView.getLatLongiSelected();
                        if (latlng != null) {
                            tvChoose.setText(latlng.latitude + "," + latlng.longitude);
                        }
                    } catch (Exception e2) {
                    }
                }
            }
        });
        // Toggles the map-type panel: the first tap shows it with the tool panel, the next hides
        // both, and isType records which state is on screen.
        llMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isType) {
                    isType = true;
                    tvChoose.setVisibility(View.GONE);
                    llDetailTool.setVisibility(View.VISIBLE);
                    llTypeMap.setVisibility(View.VISIBLE);
                } else {
                    isType = false;
                    tvChoose.setVisibility(View.GONE);
                    llDetailTool.setVisibility(View.GONE);
                    llTypeMap.setVisibility(View.GONE);
                }
            }
        });

        toolbar = findViewById(R.id.toolbar);
        // Installing the toolbar as the action bar is what makes onCreateOptionsMenu's items
        // appear in it.
        setSupportActionBar(toolbar);

        imgBack = toolbar.findViewById(R.id.img_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With ads on, finish waits for the ad's close callback; otherwise the screen
                // closes at once. onBackPressed follows the same rule.
                if (isShowAds) {
                    InstertialUtils.getShareInstance().showInsterstitialAd(new InstertialUtils.AdCloseListener() {
                        @Override
                        public void onAdClosed() {
                            finish();
                        }
                    }, Map4DistanceMapActivity.this);
                } else {
                    finish();
                }
            }
        });
        etSearch = toolbar.findViewById(R.id.et_search);
        // Tapping the right-hand drawable of the search box starts a geocoding task with the
        // trimmed text; empty text is ignored.
        etSearch.setDrawableClickListener(new DrawableClickListener() {
            @Override
            public void onClick(DrawablePosition target) {
                switch (target) {
                    case RIGHT:
                        final String query = etSearch.getText().toString().trim();
                        if (query != null && !query.equals("")) {
                            new Geocoder4Asyntask(Map4DistanceMapActivity.this).execute(query);
                            // Hides the soft keyboard using the window token of the focused view.
                            InputMethodManager in = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            in.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        break;
                    default:
                        break;
                }

            }
        });
        // The keyboard action button searches as well, but passes the view's untrimmed text;
        // returning true marks the action handled.
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                final String query = etSearch.getText().toString().trim();
                if (query != null && !query.equals("")) {
                    new Geocoder4Asyntask(Map4DistanceMapActivity.this).execute(v.getText().toString());
                    InputMethodManager in = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return true;
            }
        });

        // Container that startEdit empties and fills with a fresh EditPolyline.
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
        llDetailMoreShare.setVisibility(View.GONE);
        llDistanceUnit.setVisibility(View.GONE);
        llMetricUnit.setVisibility(View.GONE);
        btnSavePoint = findViewById(R.id.btn_save_point);
        btnPointList = findViewById(R.id.btn_point_list);
        // The point list button starts hidden and is tinted white.
        btnPointList.setVisibility(View.GONE);
        btnPointList.setColorFilter(ContextCompat.getColor(this, R.color.white));
        btnSavePoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mLastLocation != null) {
                    double x = mLastLocation.getLatitude();
                    double y = mLastLocation.getLongitude();
                }
            }
        });
        btnPointList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        imgSave = findViewById(R.id.img_save);
        imgSaveShare = findViewById(R.id.img_dt_share);
        imgLoad = findViewById(R.id.img_load);
        imgSave.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white));
        imgSaveShare.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white));
        imgLoad.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white));
        // Switches to AREA and highlights the area tab, greying the other four tabs and hiding the
        // unit and share panels.
        llArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeType(MeasureType.AREA);
                llDetailMoreShare.setVisibility(View.GONE);

                tvErea.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
                imgArea.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white));
                llDistanceUnit.setVisibility(View.GONE);
                llMetricUnit.setVisibility(View.GONE);

                tvDistance.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                imgDistance.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.black));

                tvUnit.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                imgUnit.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.black));
                tvElevation.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                imgElevation.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.black));
                tvShare.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                imgShare.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.black));

                imgArea.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.oval_erea_selected));
                imgDistance.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.oval_menu));
                imgUnit.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.oval_menu));
                imgElevation.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.oval_menu));
                imgShare.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable
                        .oval_menu));
            }
        });
        // The area tab starts highlighted before any tab is tapped.
        tvErea.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        imgArea.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white));
        imgArea.setBackground(ContextCompat.getDrawable(this, R.drawable.oval_erea_selected));
        llDistance = findViewById(R.id.ll_distance);
        // Switches to DISTANCE and moves the highlight to the distance tab, hiding the unit and
        // share panels.
        llDistance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llDetailMoreShare.setVisibility(View.GONE);
                changeType(MeasureType.DISTANCE);
                tvErea.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                imgArea.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.black));
                llDistanceUnit.setVisibility(View.GONE);
                llMetricUnit.setVisibility(View.GONE);
                tvDistance.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
                imgDistance.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white));
                tvUnit.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                imgUnit.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.black));
                tvElevation.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                imgElevation.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.black));
                tvShare.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                imgShare.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.black));
                imgArea.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.oval_menu));
                imgDistance.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.oval_erea_selected));
                imgUnit.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.oval_menu));
                imgElevation.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.oval_menu));
                imgShare.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable
                        .oval_menu));
            }
        });

        llUnit = findViewById(R.id.ll_unit);
        // Opens the unit panel, which lists the current length and area in several units at once.
        llUnit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llDetailMoreShare.setVisibility(View.GONE);
                // The checkbox comes from the activity layout, and its change listener is set
                // again on each open, replacing the one from the previous open.
                final CheckBox checkBox = findViewById(R.id.metric);
                checkBox.setChecked(metricUnits);
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        metricUnits = !metricUnits;
                        getSharedPreferences("settings", MODE_PRIVATE).edit().putBoolean("metric", isChecked)
                                .commit();
                        updateLabel();
                    }
                });
                // The value returned for trace is treated as square metres below. trace holds the
                // editor's points (see onDataChanged).
                double area = SphericalUtil.computeArea(trace);
                final TextView distanceUnitView = findViewById(R.id.distance_unit);
                final TextView areaView = findViewById(R.id.area);
                ImageView imgClose = findViewById(R.id.img_close);
                // The close icon hides the panel, the distance list and the checkbox together.
                imgClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        llMetricUnit.setVisibility(View.GONE);
                        llDistanceUnit.setVisibility(View.GONE);
                        checkBox.setVisibility(View.GONE);
                    }
                });
                llMetricUnit.setVisibility(View.VISIBLE);
                llDistanceUnit.setVisibility(View.VISIBLE);
                checkBox.setVisibility(View.VISIBLE);
                // Lengths divide metres by fixed factors: 0.3048 per foot, 0.9144 per yard,
                // 1609.344 per mile and 1852 per nautical mile. With distance 1609.344 in a US
                // locale the lines read "1,609.34 m", "1.61 km", "5,280 ft", "1,760 yd", "1 mi"
                // and "0.87 nautical miles". Only metres, feet and yards are clamped at zero.
                NumberFormat formatter = decimalFormat;
                String d = formatter.format(Math.max(0.0f, distance));
                String km = formatter.format(distance / 1000);
                String feet = formatter.format(Math.max(0.0f, distance / 0.3048f));
                String yard = formatter.format(Math.max(0.0, distance / 0.9144));
                String mile = formatter.format(distance / 1609.344f);
                String nautical = formatter.format(distance / 1852.0f);
                distanceUnitView.setText(d + " m\n" + km + " km\n\n"
                        + feet + " ft\n" + yard + " yd\n" + mile + " mi\n" + nautical + " nautical " +
                        "miles");
                // Areas divide square metres by 10000 per hectare, 1e6 per km², 0.09290304 per
                // ft², 4046.8726099 per survey acre and 2.589988110336e6 per mi². For an area of
                // 10000 the panel shows "10,000 m²", "1 ha", "0.01 km²", "107,639.1 ft²", "2.47
                // ac" and "0 mi²", since the formatter keeps two decimals.
                String m2 = formatter.format(Math.max(0.0, area));
                String ha = formatter.format(area / 10000);
                String km2 = formatter.format(area / 1e6);
                String ft2 = formatter.format(Math.max(0.0, area / 0.09290304));
                String ac = formatter.format(area / 4046.8726099);
                String mi2 = formatter.format(area / 2.589988110336E06);
                areaView.setText(m2 + " m²\n" + ha + " ha\n" + km2 + " km²\n\n" +
                        ft2 + " ft²\n" + ac + " ac (U.S. Survey)\n" + mi2 + " mi²");
                tvErea.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                imgArea.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.black));
                distanceUnitView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                imgDistance.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.black));
                tvUnit.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
                imgUnit.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white));
                tvElevation.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                imgElevation.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.black));
                tvShare.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                imgShare.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.black));
                imgArea.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.oval_menu));
                imgDistance.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.oval_menu));
                imgUnit.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.oval_erea_selected));
                imgElevation.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.oval_menu));
                imgShare.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable
                        .oval_menu));
            }
        });
        // Switches to ELEVATION and moves the highlight to the elevation tab, hiding the unit and
        // share panels.
        llElevation = findViewById(R.id.ll_elevation);
        llElevation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeType(MeasureType.ELEVATION);
                llDetailMoreShare.setVisibility(View.GONE);
                llDistanceUnit.setVisibility(View.GONE);
                llMetricUnit.setVisibility(View.GONE);
                tvErea.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                imgArea.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.black));
                tvDistance.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                imgDistance.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.black));
                tvUnit.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                imgUnit.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.black));
                tvElevation.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
                imgElevation.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white));
                tvShare.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                imgShare.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.black));
                imgArea.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.oval_menu));
                imgDistance.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.oval_menu));
                imgUnit.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.oval_menu));
                imgElevation.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.oval_erea_selected));
                imgShare.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable
                        .oval_menu));
            }
        });

        // Shows the extra share panel and moves the highlight to the share tab.
        llShare = findViewById(R.id.ll_share);
        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llDetailMoreShare.setVisibility(View.VISIBLE);
                llDistanceUnit.setVisibility(View.GONE);
                llMetricUnit.setVisibility(View.GONE);
                tvErea.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                imgArea.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.black));
                tvDistance.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                imgDistance.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.black));
                tvUnit.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                imgUnit.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.black));
                tvElevation.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                imgElevation.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.black));
                tvShare.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
                imgShare.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white));
                imgArea.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.oval_menu));
                imgDistance.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.oval_menu));
                imgUnit.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.oval_menu));
                imgElevation.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.oval_menu));
                imgShare.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable
                        .oval_erea_selected));
            }
        });
        // When GPSTracker reports that no location can be obtained, a high-accuracy settings check
        // runs; setAlwaysShow asks Play services to show its enable dialog rather than hide it.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        gpsTracker = new GPSTracker(this);
        if (!gpsTracker.canGetLocation()) {
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
            builder.addLocationRequest(new LocationRequest().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY));
            builder.setAlwaysShow(true);
            mLocationSettingsRequest = builder.build();

            mSettingsClient = LocationServices.getSettingsClient(this);
            mSettingsClient.checkLocationSettings(mLocationSettingsRequest)
                    .addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
                        @Override
                        public void onSuccess(LocationSettingsResponse locationSettingsResponse) {

                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    int statusCode = ((ApiException) e).getStatusCode();
                    String error;
                    switch (statusCode) {
                        // A resolvable failure starts the system dialog, whose answer comes back
                        // to onActivityResult with REQUEST_CHECK_SETTINGS. The early return skips
                        // the log; if sending the intent fails, control falls through to the log.
                        case ConnectionResult.RESOLUTION_REQUIRED:
                            error = ("Unable to execute request.");
                            try {
                                ResolvableApiException rae = (ResolvableApiException) e;
                                rae.startResolutionForResult(Map4DistanceMapActivity.this, REQUEST_CHECK_SETTINGS);
                                return;
                            } catch (IntentSender.SendIntentException sie) {

                            }
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            error =
                                    ("Location settings are inadequate, and cannot be " +
                                            "fixed here. Fix in Settings.");
                            break;
                        // Status codes other than the two handled ones end the handler without
                        // logging.
                        default:
                            return;
                    }
                    Log.e("GPS", error);
                }
            }).addOnCanceledListener(new OnCanceledListener() {
                @Override
                public void onCanceled() {
                    Log.e("GPS", "checkLocationSettings -> onCanceled");
                }
            });
        }
        // These static formatters are configured here, so the unit panel and other readers see 0
        // and 2 fraction digits only after init has run.
        formatter_no_dec.setMaximumFractionDigits(0);
        decimalFormat.setMaximumFractionDigits(2);
        metricUnits = getSharedPreferences("settings", MODE_PRIVATE).getBoolean("metric", !Locale.getDefault
                ().equals(Locale.US));
        // The top overlay whose margin is pushed below the status bar further down.
        View mapUIBar = findViewById(R.id.topCenterOverlay);
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(this);
        // valueTv must be assigned before updateLabel runs, because updateLabel does nothing while
        // it is null.
        valueTv = findViewById(R.id.distance);
        updateLabel();
        // Each tap moves DISTANCE to AREA; AREA goes to ELEVATION only for a pro user with
        // PRO_VERSION set, otherwise back to DISTANCE; ELEVATION goes back to DISTANCE. For
        // example, from AREA as a non-pro user the tap picks DISTANCE.
        valueTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MeasureType newType = MeasureType.DISTANCE;
                if (type == MeasureType.DISTANCE) {
                    newType = MeasureType.AREA;
                } else if (type == MeasureType.AREA) {
                    if (UtilsConstants.isProUser(Map4DistanceMapActivity.this)) {
                        if (PRO_VERSION) {
                            newType = MeasureType.ELEVATION;
                        }
                    }
                }
                changeType(newType);
            }
        });
        // A negative selected index means no point is chosen, so a toast explains that and nothing
        // is deleted; errors from the delete itself are swallowed.
        llDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editView != null) {
                    int sel = editView.getSelectedIndex();
                    if (sel < 0) {
                        Toast.makeText(getApplicationContext(), getString(R.string
                                .no_selected), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        editView.deletePoint(sel);
                    } catch (Exception e) {
                    }
                }
            }
        });
        // The screen starts in DISTANCE mode.
        changeType(MeasureType.DISTANCE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusbar = UtilsConstants.getStatusBarHeight(this);
            FrameLayout.LayoutParams p = (FrameLayout.LayoutParams)
                    mapUIBar.getLayoutParams();
            // The top overlay's top margin is the status bar height plus 10 px, for example 63 +
            // 10 = 73.
            p.setMargins(0, statusbar + 10, 0, 0);
            mapUIBar.setLayoutParams(p);


            // Navigation bar height, later used as the map's right or bottom padding in
            // onMapReady.
            navBarHeight = UtilsConstants.getNavigationBarHeight(this);
            DisplayMetrics realSize = new DisplayMetrics();
            DisplayMetrics size = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(size);
            API17Wrapper.getRealMetrics(getWindowManager().getDefaultDisplay(), realSize);
            // The nav bar counts as on the right when the real width
            // exceeds the usable width, for example 1920 - 1794 = 126 > 0.
            navBarOnRight = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && (realSize
                    .widthPixels - size.widthPixels) > 0;


        }
        // Re-reads the saved map type; it reaches the map here only if the map is already ready,
        // otherwise onMapReady applies typeMap.
        typeMap = sharedPreferences.getInt("TYPE_MAP3", typeMap);
        if (mMap != null) {
            mMap.setMapType(typeMap);
        }


    }

    /**
     * Neither overload checks mMap, so callers must run after onMapReady has set it.
     */
    private void moveCamera(LatLng point, float zoom) {
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(point, zoom));
    }

    private void moveCamera(LatLng point) {
        mMap.moveCamera(CameraUpdateFactory.newLatLng(point));
    }

    /**
     * Uses Locale.US, so the separators are '.' and ',' whatever the device locale. If getValue() is
     * at most 1, no decimals are shown; otherwise exactly 3. Example: 1234.6 gives "1,235" or
     * "1,234.600".
     */
    private String formatUnitValue(double n, Unit u) {
        DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        if (u.getValue() <= 1) df.setMaximumFractionDigits(0);
        else {
            df.setMaximumFractionDigits(3);
            df.setMinimumFractionDigits(3);
        }
        return df.format(n);
    }

    /**
     * Removes every tracked polyline and polygon from the map, then empties both lists so none is
     * removed twice.
     */
    private void removeAllPoly() {
        for (Polyline p : mPolylineList) {
            p.remove();
        }
        mPolylineList.clear();
        for (Polygon p : mPolygonList) {
            p.remove();
        }
        mPolygonList.clear();
    }

    /**
     * Undoes the last addPoint. Example: trace A, B, C with AB = 100 m and BC = 50 m gives
     * distance 150; popping C subtracts the C to B distance, leaving 100. With a single point, the
     * marker and position are popped and nothing is subtracted, since no segment exists.
     */
    private void removeLast() {
        if (!trace.isEmpty()) {
            points.pop().remove();
            LatLng loc = trace.pop();
            if (!trace.isEmpty()) {
                distance -= SphericalUtil.computeDistanceBetween(loc, trace.peek());
            }
            if (!lines.isEmpty()) {
                lines.pop().remove();
            }
            updateLabel();
        }
    }

    /**
     * Registers this activity for connection results and location services, then starts
     * connecting; onConnected or onConnectionFailed follows.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient =
                new GoogleApiClient.Builder(this).addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
        mGoogleApiClient.connect();
    }


    public GoogleMap getMap() {
        return mMap;
    }

    /**
     * Reloads both default units from Config; the units dialog calls it after changing the stored
     * linear unit so the label uses the new unit.
     */
    public void loadConfig() {
        Config config = Config.getInstance(this);
        pUnit = config.getDefaultUnit("default_linear_unit");
        sUnit = config.getDefaultUnit("default_square_unit");
    }

    /**
     * Click listener that undoes the last point through removeLast.
     */
    class RemoveLastClickListener implements View.OnClickListener {

        Map4DistanceMapActivity activity;

        RemoveLastClickListener(Map4DistanceMapActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            this.activity.removeLast();
        }
    }

    /**
     * Adds a point at loc. If a point already exists, a segment from the previous point is drawn
     * and its length added to distance; the marker and position are then pushed. Example: with
     * trace [A] and B 100 m away, lines grows to 1, distance rises by 100 and trace holds 2
     * entries. Needs mMap to be set.
     */
    void addPoint(LatLng loc) {
        if (!trace.isEmpty()) {
            lines.push(mMap.addPolyline(new PolylineOptions().color(COLOR_LINE).width(LINE_WIDTH).add(trace
                    .peek()).add(loc)));
            distance += SphericalUtil.computeDistanceBetween(loc, trace.peek());
        }
        points.push(drawMarker(loc));
        trace.push(loc);
        updateLabel();
    }

    /**
     * mMap.clear() removes every overlay from the map, so the stacks are emptied afterwards,
     * because their markers and lines are no longer on the map.
     */
    void clearAll() {
        mMap.clear();
        trace.clear();
        lines.clear();
        points.clear();
        distance = 0;
        updateLabel();
    }

    /**
     * The null guard covers calls made before init has assigned valueTv; only the distance label
     * is drawn.
     */
    void updateLabel() {
        if (valueTv != null) {
            updateDistLabel();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 201: {
                if (resultCode == RESULT_OK && data != null) {
                    ArrayList<Point> points = (ArrayList<Point>) data.getSerializableExtra("POINT");
                    // Each point goes through addPoint in list order, so segments and distance
                    // build up from the first point to the last.
                    int size = points.size();
                    if (size > 0) {
                        if (mMap != null) {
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
            case REQUEST_CHECK_SETTINGS: {
                // Runs whatever result the settings dialog returned. The camera moves only when
                // zoom is at most 2, so a view the user has already zoomed into is left alone.
                getCurrentLocation(new CallbackLocation() {
                    @Override
                    public void gotLocation(Location location) {
                        if (location != null && mMap.getCameraPosition().zoom <= 2) {
                            moveCamera(new LatLng(location.getLatitude(), location
                                    .getLongitude()));
                        }
                    }
                });
                break;
            }
            case 205: {
                if (resultCode == RESULT_OK && data != null) {
                    // A missing extra gives 0, which is GoogleMap.MAP_TYPE_NONE and matches none
                    // of the icon branches. typeMapItem must already be set by
                    // onCreateOptionsMenu.
                    typeMap = data.getIntExtra("DATA", 0);
                    if (mMap != null) {
                        if (typeMap == GoogleMap.MAP_TYPE_HYBRID) {
                            typeMapItem.setIcon(R.drawable.ic_google_maps_black_24dp);
                        } else if (typeMap == GoogleMap.MAP_TYPE_SATELLITE) {
                            typeMapItem.setIcon(R.drawable.ic_satellite_black_24dp);
                        } else if (typeMap == GoogleMap.MAP_TYPE_NORMAL) {
                            typeMapItem.setIcon(R.drawable.ic_map_black_24dp);
                        } else if (typeMap == GoogleMap.MAP_TYPE_TERRAIN) {
                            typeMapItem.setIcon(R.drawable.ic_terrain_black_24dp);
                        }

                        mMap.setMapType(typeMap);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (isShowAds) {
            InstertialUtils.getShareInstance().showInsterstitialAd(new InstertialUtils.AdCloseListener() {
                @Override
                public void onAdClosed() {
                    finish();
                }
            }, this);
        } else {
            finish();
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(1000 * 2);
        mLocationRequest.setFastestInterval(1000 * 2);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission
                .ACCESS_FINE_LOCATION) == PackageManager
                .PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }

    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
    }

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
        } catch (BadParcelableException e) {

        }
        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_show_current_dots, menu);
        typeMapItem = menu.findItem(R.id.action_type_map);
        if (typeMap == GoogleMap.MAP_TYPE_HYBRID) {
            typeMapItem.setIcon(R.drawable.ic_google_maps_black_24dp);
        } else if (typeMap == GoogleMap.MAP_TYPE_SATELLITE) {
            typeMapItem.setIcon(R.drawable.ic_satellite_black_24dp);
        } else if (typeMap == GoogleMap.MAP_TYPE_NORMAL) {
            typeMapItem.setIcon(R.drawable.ic_map_black_24dp);
        } else if (typeMap == GoogleMap.MAP_TYPE_TERRAIN) {
            typeMapItem.setIcon(R.drawable.ic_terrain_black_24dp);
        }

        if (mMap != null) {
            mMap.setMapType(typeMap);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mMap != null) {
            CameraPosition camera = mMap.getCameraPosition();
            if (camera != null) {
                getSharedPreferences("settings", MODE_PRIVATE).edit().putString("lastLocation", camera
                        .target.latitude + "#" + camera
                        .target.longitude + "#" + camera.zoom).commit();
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
            if (mMap.getCameraPosition().zoom <= 2 && isFlag) {
                isFlag = false;
                moveCamera(new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude()));
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        mMap = map;
        // BitmapDescriptorFactory needs the Maps SDK initialized, which holds once onMapReady
        // runs, so the icon is built here rather than in init.
        marker = BitmapDescriptorFactory.fromResource(R.drawable.marker);
        int type = getSharedPreferences("settings", MODE_PRIVATE).getInt("mapView", GoogleMap.MAP_TYPE_NORMAL);
        changeView(type);
        // Tapping any marker adds a new point at its position; returning true stops the map's
        // default marker behaviour of showing the info window and moving the camera.
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker m) {
                addPoint(m.getPosition());
                return true;
            }
        });
        mMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            @Override
            public boolean onMyLocationButtonClick() {
                // Returning true below replaces the default centring with this callback. Example:
                // a camera target 0.3 m from the fix is under 0.5 m, so a point is added; a target
                // 20 m away only moves the camera.
                getCurrentLocation(new CallbackLocation() {
                    @Override
                    public void gotLocation(Location location) {
                        if (location != null) {
                            LatLng loc = new LatLng(location.getLatitude(), location
                                    .getLongitude());
                            // Camera already centered on the current location: add a point there
                            if (SphericalUtil.computeDistanceBetween(loc, mMap
                                    .getCameraPosition().target) < 0.5) {
                                Toast.makeText(Map4DistanceMapActivity.this, R.string
                                                .marker_on_current_location,
                                        Toast.LENGTH_SHORT).show();
                                addPoint(loc);
                            } else {
                                moveCamera(loc);
                            }
                        }
                    }
                });
                return true;
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // With the navigation bar on the right, padding goes on the right side; otherwise on
            // the bottom. The top always clears the status bar.
            if (navBarOnRight) {
                mMap.setPadding(drawerSize, statusbar, navBarHeight, 0);
            } else {
                mMap.setPadding(0, statusbar, 0, navBarHeight);
            }
        }
        // A VIEW intent's URI is handed to the helper, and in that branch startEdit is not called
        // and isShowAds stays false.
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            Uri uri = getIntent().getData();
            Utils4Contants.handleViewIntent(uri, this);
        } else {
            // typeMap, from "TYPE_MAP3", overrides the "mapView" type that changeView applied
            // above.
            mMap.setMapType(typeMap);
            mMap.getUiSettings().setAllGesturesEnabled(true);
            mMap.getUiSettings().setCompassEnabled(true);
            mMap.getUiSettings().setZoomControlsEnabled(true);

            getCurrentLocation(new CallbackLocation() {
                @Override
                public void gotLocation(Location location) {
                    if (location != null && mMap.getCameraPosition().zoom <= 2) {
                        moveCamera(new LatLng(location.getLatitude(), location.getLongitude()));
                    }
                }
            });

            // startEdit needs mMap to attach the editor, which is why it runs here rather than in
            // init.
            isShowAds = true;
            startEdit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.acction_current: {
                // Requires both location grants through hasLocationPermission; without them the
                // tap changes nothing.
                if (mMap != null && hasLocationPermission() &&
                        (ContextCompat.checkSelfPermission(Map4DistanceMapActivity.this,
                                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager
                                .PERMISSION_GRANTED
                                ||
                                ContextCompat.checkSelfPermission(Map4DistanceMapActivity.this,
                                        Manifest.permission.ACCESS_COARSE_LOCATION) ==
                                        PackageManager.PERMISSION_GRANTED)) {

                    if (isShowCurrent == false) {
                        isShowCurrent = true;
                        // Turning the layer on shows the device location and the my-location
                        // button that onMapReady wired up.
                        mMap.setMyLocationEnabled(true);
                    } else {
                        isShowCurrent = false;
                        mMap.setMyLocationEnabled(false);
                    }

                }
                break;
            }

            case R.id.action_units: {


                // Dialog for the linear unit. Each choice writes the same index to
                // "TYPE_DISTANCE_UNIT" and to Config's "default_linear_unit", then reloads units
                // and redraws the label.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                LayoutInflater inflater = LayoutInflater.from(this);
                View v = inflater.inflate(R.layout.dialog_settings_distance_units, null);
                builder.setView(v);
                RadioButton radkm2 = v.findViewById(R.id.rad_km2);
                RadioButton radm2 = v.findViewById(R.id.rad_m2);
                RadioButton radfit2 = v.findViewById(R.id.rad_ft2);
                RadioButton radyd2 = v.findViewById(R.id.rad_yd2);
                ImageView img_close = v.findViewById(R.id.img_close);
                final AlertDialog alertDialog = builder.create();
                img_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });
                // Index mapping used by the radio buttons: 0 metres (the default), 1 kilometres, 2
                // feet and 3 yards.
                int distanceUnit = sharedPreferences.getInt("TYPE_DISTANCE_UNIT", 0);
                if (distanceUnit == 0) {
                    radkm2.setChecked(false);
                    radm2.setChecked(true);
                    radfit2.setChecked(false);
                    radyd2.setChecked(false);
                } else if (distanceUnit == 1) {
                    radkm2.setChecked(true);
                    radm2.setChecked(false);
                    radfit2.setChecked(false);
                    radyd2.setChecked(false);
                } else if (distanceUnit == 2) {
                    radkm2.setChecked(false);
                    radm2.setChecked(false);
                    radfit2.setChecked(true);
                    radyd2.setChecked(false);
                } else if (distanceUnit == 3) {
                    radkm2.setChecked(false);
                    radm2.setChecked(false);
                    radfit2.setChecked(false);
                    radyd2.setChecked(true);
                }
                radkm2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Every option dismisses the dialog before saving, so the new label shows
                        // once the dialog has closed.
                        radkm2.setChecked(true);
                        alertDialog.dismiss();
                        editor.putInt("TYPE_DISTANCE_UNIT", 1);
                        editor.commit();
                        Config.getConfigStorage(Map4DistanceMapActivity.this).edit().putInt("default_linear_unit", 1).commit();
                        loadConfig();

                        updateDistLabel();
                    }
                });
                radm2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        radm2.setChecked(true);
                        alertDialog.dismiss();
                        editor.putInt("TYPE_DISTANCE_UNIT", 0);
                        editor.commit();
                        Config.getConfigStorage(Map4DistanceMapActivity.this).edit().putInt("default_linear_unit", 0).commit();
                        loadConfig();
                        updateDistLabel();
                    }
                });
                radfit2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        radfit2.setChecked(true);
                        alertDialog.dismiss();
                        editor.putInt("TYPE_DISTANCE_UNIT", 2);
                        editor.commit();
                        Config.getConfigStorage(Map4DistanceMapActivity.this).edit().putInt("default_linear_unit", 2).commit();
                        loadConfig();
                        updateDistLabel();
                    }
                });

                radyd2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        radyd2.setChecked(true);
                        alertDialog.dismiss();
                        editor.putInt("TYPE_DISTANCE_UNIT", 3);
                        editor.commit();
                        Config.getConfigStorage(Map4DistanceMapActivity.this).edit().putInt("default_linear_unit", 3).commit();
                        loadConfig();
                        updateDistLabel();
                    }
                });
                alertDialog.show();


            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
            grantResults) {

        switch (requestCode) {
            case REQUEST_LOCATION_PERMISSION: {
                // Both results (coarse, then fine) must be grants, as getCurrentLocation needs
                // both. On a grant, the saved callback resumes the location lookup.
                if (grantResults.length > 1 && grantResults[0] == PackageManager
                        .PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    getCurrentLocation(lastCallbackLocation);
                } else {
                    String locStr = getSharedPreferences("settings", MODE_PRIVATE).getString("lastLocation",
                            null);
                    // Example: "48.85#2.35#12.0" splits into three parts and moves the camera to
                    // (48.85, 2.35) at zoom 12. Text with any other number of parts is ignored,
                    // and a part that fails to parse is only printed. mMap must be set for the
                    // move.
                    if (locStr != null && locStr.contains("#")) {
                        String[] arr = locStr.split("#");
                        try {
                            if (arr.length == 3) {
                                moveCamera(new LatLng(Double.parseDouble(arr[0]), Double
                                        .parseDouble(arr[1])), Float.parseFloat(arr[2]));
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        // The map comes after the restore, so this waits for it: the callback runs after
        // onMapReady, which has set up the editor by then. The saved trace is replayed into the
        // editor, which rebuilds the line and its length. Any exception is caught and printed,
        // and the steps after it are skipped.
        super.onRestoreInstanceState(savedInstanceState);
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                try {
                    // If the restored trace holds no list, the loop throws, so the camera move
                    // below is skipped as well.
                    metricUnits = savedInstanceState.getBoolean("metric");
                    for (LatLng loc : savedInstanceState.<LatLng>getParcelableArrayList("trace")) {
                        editView.addPointGPS(loc);
                    }
                    // Missing keys read as 0.0 from the Bundle, so a state saved before the map
                    // was ready restores to (0, 0) at zoom 0.
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(savedInstanceState.getDouble
                                    ("position-lat"), savedInstanceState.getDouble("position-lon")),
                            savedInstanceState.getFloat("position-zoom")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // trace is saved so that onRestoreInstanceState can rebuild the points in the editor.
        savedInstanceState.putParcelableArrayList("trace", new ArrayList<>(trace));
        // The metric flag is saved so the restore callback can put it back.
        savedInstanceState.putBoolean("metric", metricUnits);
        // Camera keys are written only when the map exists; the restore callback reads these same
        // three keys.
        if (mMap != null) {
            savedInstanceState.putDouble("position-lon", mMap.getCameraPosition().target.longitude);
            savedInstanceState.putDouble("position-lat", mMap.getCameraPosition().target.latitude);
            savedInstanceState.putFloat("position-zoom", mMap.getCameraPosition().zoom);
        }
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Replaces any current editor. Old polylines and polygons are cleared, the previous editor is
     * detached with edit(null), and a fresh EditPolyline fills the container.
     */
    public void startEdit() {
        removeAllPoly();
        if (editView != null) {
            editView.edit(null);
        }
        editor_container.removeAllViews();
        editView = new EditPolyline(this);
        editor_container.addView(editView);
        editView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Attaching needs mMap, which is why startEdit runs from onMapReady.
        editView.edit(mMap);
        // onDataChanged keeps trace, distance and editLength in step with the editor, so both the
        // label and the unit panel follow edits.
        editView.setDataChangeListener(new DataChangeListener() {

            @Override
            public void onSelectedChange(int index) {
                // Not in use for now
            }

            //points structure has changed:
            @Override
            public void onDataChanged() {
                if (editView != null) {
                    List<GPoint> result = editView.getPoints();
                    // The editor's length becomes editLength here, and the unit panel treats it as
                    // metres once it is copied into distance.
                    editLength = Calculator.length(result, false);
                    // The unit panel reads trace and distance: they follow the editor's line.
                    trace.clear();
                    for (GPoint p : result) trace.push(new LatLng(p.getLat(), p.getLng()));
                    // Narrowed to float to fit the distance field the unit panel reads.
                    distance = (float) editLength;
                    updateDistLabel();
                    int sel = editView.getSelectedIndex();
                    if (sel > 0) {
                        // With a selected index above 0, that point's info text is set on
                        // txt_pname.
                        GPoint n = editView.getPoints().get(sel);
                        txt_pname.setVisibility(View.GONE);
                        txt_pname.setText(n.getInfo());
                    } else {
                        txt_pname.setVisibility(View.GONE);
                    }
                }
            }
        });

        // txt_area is hidden and reset to the distance string followed by ": --" whenever a new
        // editor starts.
        txt_area.setVisibility(View.GONE);
        txt_area.setText(getString(R.string._distance) + ": --");
    }

    /**
     * Converts editArea with sUnit, formats it by sUnit's value and appends the unit name with no
     * space; valueTv and sUnit must be set.
     */
    public void updateAreaLabel() {
        valueTv.setText(getString(R.string._area) + ": " + formatUnitValue(
                Calculator.convertUnit(editArea, sUnit), sUnit) + sUnit.getName());
    }

    /**
     * Converts editLength with pUnit and formats it the same way. The units dialog calls this
     * directly, so valueTv and pUnit must already be set, as they are after init.
     */
    public void updateDistLabel() {
        valueTv.setText(getString(R.string._distance) + ": " + formatUnitValue(
                Calculator.convertUnit(editLength, pUnit), pUnit) + pUnit.getName());

    }

    public void updatePeriLabel() {
    }

}
