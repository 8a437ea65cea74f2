/*
 * Shows a map alongside a live compass heading, a bubble level and the camera target's coordinates
 * in three formats. onCreate asks for the map asynchronously, builds the fused-location request
 * and callback, wires the views, registers sensors and starts a ticker thread that posts to the
 * handler every second. When the map arrives, onMapReady checks location settings and, with
 * fine-location permission, centers on the last known fix, subscribes to updates and starts a
 * timer that re-centers through getDeviceLocation. Accelerometer events are smoothed into mGravity
 * and move the level ball, while changeCoordinate turns an azimuth into heading text. Several
 * callbacks write the shared mLastLatitude/mLastLongitude/mLastLatLng fields, and onDestroy stops
 * the thread, timer, location updates and sensors.
 */
package com.directions.mapsdrivingdirections.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.directions.mapsdrivingdirections.InstertialUtils;
import com.directions.mapsdrivingdirections.R;
import com.directions.mapsdrivingdirections.custumwigets.Constant;
import com.directions.mapsdrivingdirections.custumwigets.MapString;
import com.directions.mapsdrivingdirections.custumwigets.SensorListenerMaps;
import com.directions.mapsdrivingdirections.custumwigets.TransformLocationMaps;
import com.directions.mapsdrivingdirections.utils.GPSTracker;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import java.util.List;
import java.util.Locale;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.SettingsClient;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;

/**
 * Passed to getMapAsync as the map callback, registered as the camera-idle and my-location-click
 * listener, used as the click listener for the share, SMS, zoom and search icons, and registered
 * with SensorManager for three sensor types.
 */
public class MapsCompassActivity extends AppCompatActivity implements OnMapReadyCallback, LocationListener,
        GoogleMap.OnCameraIdleListener, SensorListenerMaps.EditText, View.OnClickListener, GoogleMap.OnMyLocationClickListener, SensorEventListener {

    /**
     * Bundle keys under which onSaveInstanceState stores the camera position and the last known
     * location.
     */
    private static final String KEY_CAMERA_POSITION = "camera_position";
    private static final String KEY_LOCATION = "location";
    /**
     * Request code for the fine-location prompt sent by askPerLocation and by onMapReady's else
     * branch; onRequestPermissionsResult reacts only to this code.
     */
    private static final int REQUEST_ID_ACCESS_COURSE_FINE_LOCATION = 100;
    /**
     * Null until onMapReady assigns it, so the click and menu handlers check it before touching
     * the map.
     */
    public GoogleMap mMap;
    /**
     * Overwritten by every getDeviceLocation result, including null, so it holds the outcome of
     * the most recent lookup.
     */
    public Location location;
    public String destination;
    private LinearLayout mLinearLayout;
    private TextView txtLon1, txtLon2, txtLon3, txtLat1, txtLat2, txtLat3, txtNumDirection;
    private ImageView imgLocationMaps, ivBall, imgShare, imgSMS;
    private TextView txtHanding, txtDirection;
    private SupportMapFragment mMapFragment;
    /**
     * Assigned from the first successful last-location fetch in onMapReady; onLocationChanged
     * later copies new fixes into this same object.
     */
    public Location mLastKnownLocation;
    /**
     * Together with mLastLongitude and mLastLatLng, written by locationCallback, onMapReady's
     * last-location listener, onLocationChanged and onMyLocationClick; whichever runs last wins.
     */
    public double mLastLatitude;
    public double mLastLongitude;
    public LatLng mLastLatLng;
    /**
     * Created lazily by the handler, and replaced with a new instance on every tap of the
     * my-location icon.
     */
    public TransformLocationMaps transformLocationMaps;
    public DateTime dateTime;
    public final DateTimeFormatter dateFormat = DateTimeFormat.forPattern("dd.MM.yyyy");
    public final DateTimeFormatter dayOfWeekFormat = DateTimeFormat.forPattern("EEE");
    /**
     * gmtFormat and localFormat are assigned in onCreate before initData starts the ticker thread,
     * so the handler never sees them null.
     */
    public DateTimeFormatter gmtFormat;
    public DateTimeFormatter localFormat;
    public Location currentLocation;
    public List<String> listStep;
    public Marker marker;
    private View viewBundle;
    private FusedLocationProviderClient mFusedLocationProviderClient;
    private LocationCallback locationCallback;
    private LocationRequest locationRequest;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        @SuppressLint("SetTextI18n")
        public void handleMessage(Message msg) {
            // Formats the current time with each formatter; any exception is printed and the
            // location step below still runs.
            try {
                dateTime = new DateTime();
                getString(R.string.local);
                dateTime.toString(localFormat);
                getString(R.string.GMT);
                dateTime.toString(gmtFormat);

                dateTime.toString(dayOfWeekFormat).toUpperCase();
                dateTime.toString(dateFormat);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // These are this class's own flags (MapCompassFragment, which has the same ones, is not
            // built); nothing sets either of them.
            // currentLocation is filled only once, from the first non-null location; later
            // locations do not replace it.
            if (isGpsEnabled && isNetworkEnabled) {
                // Built once here and reused on later ticks unless a tap on the my-location icon
                // swaps in a new instance.
                if (transformLocationMaps == null) {
                    transformLocationMaps = new TransformLocationMaps(getApplicationContext());
                }
                if (currentLocation == null && transformLocationMaps.getLocation() != null) {
                    currentLocation = transformLocationMaps.getLocation();
                }
            }
        }
    };
    /**
     * Slides the view from (fromPosition[0], fromPosition[1]) to (toPosition[0], toPosition[1]) in
     * pixels; fillAfter holds it at the end point, because a TranslateAnimation does not move the
     * view's layout position.
     */
    private static void animate(View view, double[] fromPosition, double[] toPosition, int duration) {
        try {
            // Doubles are narrowed to float here; callers pass offsets in pixels.
            TranslateAnimation anim = new TranslateAnimation((float) fromPosition[0], (float) toPosition[0],
                    (float) fromPosition[1], (float) toPosition[1]);
            anim.setDuration(duration);
            anim.setFillEnabled(true);
            anim.setFillAfter(true);

            view.startAnimation(anim);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This loop wakes once a second and posts to the handler, so handleMessage runs about every
     * 1000 ms. It ends when onDestroy interrupts it.
     */
    Thread thread = new Thread(new Runnable() {
        @Override
        public void run() {
            while (true) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
                // Message.obtain reuses a pooled message; handleMessage does not read obj, so the
                // message only serves as a wake-up signal.
                Message msg = Message.obtain();
                msg.obj = "";
                handler.sendMessage(msg);
            }
        }
    });

    public void navigateRoad(double start_latitude, double start_longitude) {
    }

    /**
     * Set together with mOriginLong only from the first last-location fetch in onMapReady; a value
     * of 0 is read as "not set yet".
     */
    public double mOriginLat;

    public double mOriginLong;
    /**
     * Only request code 113 with RESULT_OK is acted on. If both origin coordinates are non-zero
     * they are used; otherwise the latest fix is. For example, mOriginLat 51.5 with mOriginLong
     * 0.0 falls back to mLastLatitude/mLastLongitude, since an exact 0 counts as unset.
     */
    @Override
    public void onActivityResult(final int requestCodeGps, final int resultCodeGps, final Intent data) {
        super.onActivityResult(requestCodeGps, resultCodeGps, data);

        switch (requestCodeGps) {
            case 113:
                if (resultCodeGps == RESULT_OK) {
                    if (mOriginLat != 0 && mOriginLong != 0) {
                        navigateRoad(mOriginLat, mOriginLong);
                    } else {
                        navigateRoad(mLastLatitude, mLastLongitude);
                    }
                }
                break;
        }
    }

    private LocationSettingsRequest mLocationSettingsRequest;
    private SettingsClient mSettingsClient;
    /**
     * Request code passed to startResolutionForResult when the location-settings check in
     * onMapReady needs the user to act.
     */
    private final int REQUEST_CHECK_SETTINGS = 214;

    /**
     * Static, so both flags are shared by every instance of this activity in the process, and
     * their values outlast the activity.
     */
    public static boolean isGpsEnabled = false;
    public static boolean isNetworkEnabled = false;
    private GPSTracker gpsTracker;

    private Constant nameAddressModel;
    private Toolbar toolbar;

    /**
     * current* hold the ball's target pixel offset from the latest reading; start* hold the offset
     * the previous animation ended at, where the next one begins.
     */
    private double currentInclinationX, currentInclinationY, startInclinationY, startInclinationX;
    /**
     * Null until the first accelerometer event; lowPass then returns that event's cloned array,
     * and later calls update it in place.
     */
    private float[] mGravity;

    String status = "";
    private boolean isShowAds;

    /**
     * Counts the first three re-centering moves in getDeviceLocation; it stops increasing at 3, so
     * the byte cannot overflow.
     */
    private byte countTimes;
    /**
     * Created only in onMapReady's permission branch, so it can still be null when onDestroy runs,
     * which is why that method checks it.
     */
    private CountDownTimer newtimer;
    private SensorListenerMaps sensorListenerMaps;

    /**
     * On API 23 and above, asks for fine location with code 123 when it is missing; it returns at
     * once without waiting for the answer.
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,}, 123);
            }
        }
    }

    /**
     * requestLocationUpdates in onMapReady passes both locationRequest and locationCallback, so
     * they must exist before the map arrives; onCreate builds them in the same pass that asks for
     * the map.
     */
    private void initGgMapLocationCallback() {
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // An interval of 0 asks the fused provider for updates as often as it can deliver them.
        locationRequest.setInterval(0);
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                if (locationResult != null) {
                    // Each location in a batch overwrites the fields, so after a batch of three
                    // they hold the third, the newest.
                    for (Location location : locationResult.getLocations()) {
                        if (location != null) {
                            mLastLatitude = location.getLatitude();
                            mLastLongitude = location.getLongitude();
                            mLastLatLng = new LatLng(mLastLatitude, mLastLongitude);
                        }
                    }
                }
            }
        };
    }

    /**
     * Copies the current camera and changes only the bearing, so target, zoom and tilt stay as
     * they were.
     */
    private void updateCameraBearing(GoogleMap googleMap, float bearing) {
        if (googleMap == null) return;
        CameraPosition camPos = CameraPosition
                .builder(
                        googleMap.getCameraPosition() // current Camera
                )
                .bearing(bearing)

                .build();
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(camPos));
    }

    @Override
    public void updateRoll(double xSquared, double xySquared) {

    }

    @Override
    public void onStatusChanged(String possibleGpsProvider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String possibleGpsProvider) {

    }

    @Override
    public void onProviderDisabled(String possibleGpsProvider) {

    }

    @Override
    public void updateMagnetic(double magnitude) {
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_compass_maps);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Formatters are set before initData starts the ticker thread that uses them.
        localFormat = DateTimeFormat.forPattern("HH:mm:ss");
        gmtFormat = DateTimeFormat.forPattern("HH:mm:ss").withZone(DateTimeZone.UTC);
        initAutoComplete();
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        initGgMapLocationCallback();
        initView();
        // Must follow initView, because it sets a listener on imgLocationMaps, which initView
        // looks up.
        initViewAction();
        initData();
    }

    /**
     * Thread.start throws if the thread was already started; the catch keeps that from crashing
     * onCreate.
     */
    private void initData() {
        nameAddressModel = new Constant(this);
        try {
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the layout has no map fragment, no map is requested and mMap stays null for the life of
     * the activity.
     */
    private void initAutoComplete() {
        mMapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map_fragment);
        if (mMapFragment != null) {
            mMapFragment.getMapAsync(this);
        }
    }

    /**
     * Uses code 100, so a grant makes onRequestPermissionsResult request the map again and
     * onMapReady re-runs with permission.
     */
    private void askPerLocation() {
        // With Android Level >= 23, you have to ask the user
        // for permission to access GPS.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Check if we have GPS access permission
            int accessFineLocation = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION);

            if (accessFineLocation != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this, new
                        String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_ID_ACCESS_COURSE_FINE_LOCATION);
            }


        }
    }

    private void initView() {
        txtLat1 = findViewById(R.id.tv_lat1);
        txtLon1 = findViewById(R.id.tv_lon1);
        txtLat2 = findViewById(R.id.tv_lat2);
        txtLon2 = findViewById(R.id.tv_lon2);
        txtLat3 = findViewById(R.id.tv_lat3);
        txtLon3 = findViewById(R.id.tv_lon3);
        txtHanding = findViewById(R.id.tv_handing);

        mLinearLayout = findViewById(R.id.ll_my_location);
        ImageView compassView = findViewById(R.id.iv_compass_map);
        imgSMS = findViewById(R.id.img_sms);
        imgShare = findViewById(R.id.iv_share_map);
        imgShare.setOnClickListener(this);

        imgSMS.setOnClickListener(this);

        imgLocationMaps = findViewById(R.id.iv_location_map);
        ivBall = findViewById(R.id.iv_ball_maps);
        ImageView ivNeedle = findViewById(R.id.iv_balance_map);
        txtDirection = findViewById(R.id.tv_direction_map);
        viewBundle = findViewById(R.id.rl_bundle);
        txtNumDirection = findViewById(R.id.tv_number_direction);

        // The activity is passed both as context and as the callback that receives azimuth and
        // roll values.
        sensorListenerMaps = new SensorListenerMaps(MapsCompassActivity.this, MapsCompassActivity.this);
        sensorListenerMaps.arrowView = compassView;
        sensorListenerMaps.ivNeedle = ivNeedle;
        // Writes the metric default only when the setting is missing or empty, so later reads
        // always find a value.
        if (MapString.getSetting(this, Constant.UNIT_MEASURE) == null || MapString.getSetting(this, Constant.UNIT_MEASURE).equals("")) {
            MapString.saveSettings(this, Constant.UNIT_MEASURE, Constant.METRIC);
        }

        // Same default-on-empty rule, with a fixed value for the "magnetic" key.
        if (MapString.getSetting(this, "magnetic") == null || MapString.getSetting(this, "magnetic").equals("")) {
            MapString.saveSettings(this, "magnetic", "magnetic");
        }
        SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        Sensor accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // All three sensors report to onSensorChanged, which acts only on accelerometer events;
        // orientation and magnetometer events are ignored there.
        sensorManager.registerListener(this, orientationSensor, SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(this, accelerometerSensor, SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(this, magnetometerSensor, SensorManager.SENSOR_DELAY_GAME);
        // Started after arrowView and ivNeedle are assigned, so both views are set when it begins;
        // onDestroy stops it.
        sensorListenerMaps.start();
        askPerLocation();
    }

    private void initViewAction() {
        ImageView ivSearch = findViewById(R.id.iv_search_maps);
        ImageView zoom_in = findViewById(R.id.iv_zoom_in_maps);
        ImageView zoom_out = findViewById(R.id.iv_zoom_out_maps);
        // Each tap builds a fresh TransformLocationMaps, then re-centers only if the map exists
        // and an earlier getDeviceLocation result was non-null; errors are swallowed.
        imgLocationMaps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transformLocationMaps = new TransformLocationMaps(getApplicationContext());
                if (mMap != null && location != null) {
                    try {
                        getDeviceLocation();
                    } catch (Exception e) {
                    }
                }
            }
        });
        ivSearch.setOnClickListener(this);
        zoom_in.setOnClickListener(this);
        zoom_out.setOnClickListener(this);
    }


    /**
     * Turns the smoothed gravity vector into a pixel offset for the level ball: it normalizes to a
     * unit vector, then scales by the free half-width of the bubble area.
     */
    private void getInclinations() {
        // If all three readings are 0 the norm is 0 and every component below becomes NaN.
        double norm_of_g = Math.sqrt(mGravity[0] * mGravity[0] + mGravity[1] * mGravity[1] + mGravity[2] * mGravity[2]);

// Normalize the accelerometer vector
        double gravX = mGravity[0];
        double gravY = mGravity[1];
        double gravZ = mGravity[2];
        double[] g = {gravX / norm_of_g, gravY / norm_of_g, gravZ / norm_of_g};
        currentInclinationX = -Math.toDegrees(Math.asin(g[0]));
        currentInclinationY = Math.toDegrees(Math.asin(g[1]));
        // Largest travel from center that keeps the ball inside the bubble view, in whole pixels.
        // For example, a bundle 300 px wide and a ball 40 px wide give 150 - 20 = 130, so g[0] =
        // 0.5 sets currentInclinationX to -65.
        int w = viewBundle.getWidth() / 2 - ivBall.getWidth() / 2;
        currentInclinationX = w * -g[0];
        currentInclinationY = w * g[1];
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        Sensor sensor = event.sensor;
        if (sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Cloned because the framework may reuse the event's values array for later events.
            float[] values = event.values.clone();

            // Low-pass filter
            mGravity = lowPass(values, mGravity, 0.30f);
            getInclinations();
            // Moves the ball over 210 ms from the last end point to the negated offsets, which is
            // (w*g[0], -w*g[1]) in pixels; the end point is then saved as the next start.
            animate(ivBall, new double[]{startInclinationX, startInclinationY}, new double[]{-currentInclinationX, -currentInclinationY}, 210);
            startInclinationX = -currentInclinationX;
            startInclinationY = -currentInclinationY;
        }
    }

    /**
     * Exponential smoothing: each component moves the given fraction of the way toward the new
     * reading. With 0.30, an output of 0 and two inputs of 10 give 3, then 5.1. With a null output
     * the input array is returned as is.
     */
    private float[] lowPass(float[] input, float[] output, float amountOfFiltering) {
        if (output == null) return input;

        for (int i = 0; i < input.length; i++) {
            output[i] = output[i] + amountOfFiltering * (input[i] - output[i]);
        }
        return output;
    }




    /**
     * The cast truncates toward zero, so 359.7 shows as 359 followed by the degree sign U+00B0.
     */
    private void updateHanging(float degree) {
        try {
            txtHanding.setText("" + (int) degree + (char) 0x00B0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears everything on the map, draws the decoded route as a red, 8-pixel geodesic line, puts
     * a marker on the last point, and centers at zoom 12 on the first point. It needs at least one
     * decoded point, because positions.get(0) throws on an empty list.
     */
    public void drawPath(String encodedPolyline) {
        if (mMap != null) {
            mMap.clear();
        }
        List<LatLng> positions = GoogleDirectionMap.decodePoly(encodedPolyline);
        PolylineOptions line = new PolylineOptions();
        line.color(Color.RED);
        line.width(8);
        line.geodesic(true);
        for (int i = 0; i < positions.size(); i++) {
            line.add(positions.get(i));
        }
        mMap.addPolyline(line);

        CameraPosition review = new CameraPosition.Builder().target(positions.get(0)).zoom(12).build();
        mMap.moveCamera(CameraUpdateFactory.newCameraPosition(review));

        mMap.addMarker(new MarkerOptions().position(new LatLng(positions.get(positions.size() - 1).latitude, positions.get(positions.size() - 1).longitude)));

        // Same target and zoom as the moveCamera above, so this animation ends where the camera
        // already is.
        CameraPosition newPosition = new CameraPosition.Builder().target(review.target).zoom(review.zoom).build();
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(newPosition));
    }

    /**
     * setAllGesturesEnabled(true) comes last and turns on every gesture, whatever the single
     * setters did before it.
     */
    private void setupGoogleMapScreenSettings(GoogleMap mMap) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission();
            mMap.setMyLocationEnabled(true);
        }
        UiSettings mUiSettings = mMap.getUiSettings();
        mUiSettings.setCompassEnabled(true);
        mUiSettings.setMyLocationButtonEnabled(true);
        mUiSettings.setScrollGesturesEnabled(true);
        mUiSettings.setZoomGesturesEnabled(true);
        mUiSettings.setTiltGesturesEnabled(true);
        mUiSettings.setRotateGesturesEnabled(true);
        mUiSettings.setAllGesturesEnabled(true);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.mMap = googleMap;
        this.mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        this.mMap.setOnCameraIdleListener(this);
        this.mMap.getUiSettings().setCompassEnabled(true);
        // These two are reversed by setupGoogleMapScreenSettings further down, which re-enables
        // rotate gestures and the my-location button whenever fine location is granted.
        this.mMap.getUiSettings().setRotateGesturesEnabled(false);
        this.mMap.getUiSettings().setMyLocationButtonEnabled(false);
        gpsTracker = new GPSTracker(this);
        // The settings check runs only when GPSTracker reports that it cannot get a location.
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
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            // The cast assumes the failure is an ApiException; RESOLUTION_REQUIRED
                            // opens the system dialog, while SETTINGS_CHANGE_UNAVAILABLE is only
                            // logged.
                            int statusCode = ((ApiException) e).getStatusCode();
                            switch (statusCode) {
                                // resolution required
                                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                    try {
                                        ResolvableApiException rae = (ResolvableApiException) e;
                                        rae.startResolutionForResult(MapsCompassActivity.this, REQUEST_CHECK_SETTINGS);
                                    } catch (IntentSender.SendIntentException sie) {
                                        Log.e("GPS", "Unable to execute request.");
                                    }
                                    break;
                                // settings change unavailable
                                case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                    String errorMessage = "Location settings are inadequate, and cannot be "
                                            + "fixed here. Fix in Settings.";
                                    Log.e("GPS", errorMessage);
                            }
                        }
                    })
                    .addOnCanceledListener(new OnCanceledListener() {
                        @Override
                        public void onCanceled() {
                            Log.e("GPS", "checkLocationSettings -> onCanceled");
                        }
                    });
        }
        // The rest of the setup needs fine location; without it this method ends here, and a later
        // grant under code 100 makes onRequestPermissionsResult call getMapAsync so this runs
        // again.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {

            mMap.setMyLocationEnabled(true);
            mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
            mFusedLocationProviderClient.getLastLocation()
                    .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                        @SuppressLint("NewApi")
                        @Override
                        public void onSuccess(Location location) {

                        }
                    });
            setupGoogleMapScreenSettings(mMap);
            mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                }
            });
            mMap.setOnMyLocationClickListener(this);
            // Needs coarse as well as fine location; if only fine is held, the else branch asks
            // for fine location again with code 100.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                mFusedLocationProviderClient.getLastLocation()
                        .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                            @Override
                            public void onSuccess(Location location) {
                                // On API levels below 23 a fetched location is ignored, so the
                                // origin fields and the camera stay unset.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (location != null) {
                                        mLastKnownLocation = location;
                                        mLastLatitude = mLastKnownLocation.getLatitude();
                                        // This is the only place mOriginLat and mOriginLong are
                                        // written, so they keep the first fetched fix.
                                        mOriginLat = mLastKnownLocation.getLatitude();
                                        mLastLongitude = mLastKnownLocation.getLongitude();
                                        mOriginLong = mLastKnownLocation.getLongitude();
                                        mLastLatLng = new LatLng(mLastLatitude, mLastLongitude);
                                        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                                                .target(mLastLatLng)
                                                .zoom(12).build()));
                                        try {
                                            // getFromLocation can throw, for example when no
                                            // geocoder backend is reachable; the catch keeps the
                                            // camera move above in place.
                                            Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
                                            // The looked-up addresses are not used
                                            geocoder.getFromLocation(mLastLatitude, mLastLongitude, 1).isEmpty();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        });
            } else {
                ActivityCompat.requestPermissions(this, new
                        String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_ID_ACCESS_COURSE_FINE_LOCATION);
            }
            // Updates arrive on the main looper, so locationCallback writes the shared coordinate
            // fields on the UI thread alongside the other callbacks.
            mFusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            // The timer runs for 5,600,000 ms (about 93 minutes), or until onDestroy, and ticks every
            // 3000 ms, so getDeviceLocation runs up to about 1866 times. Errors on a tick are swallowed so the next
            // tick still runs.
            newtimer = new CountDownTimer(5600000, 3000) {

                public void onTick(long millisUntilFinished) {
                    try {

                        getDeviceLocation();
                    } catch (Exception e) {

                    }
                }

                public void onFinish() {

                }
            };
            newtimer.start();
        }
    }

    /**
     * Re-centers on the newest last-known location. The first three non-null results zoom to 14
     * and raise countTimes from 0 to 3; from the fourth on, the camera keeps the user's current
     * zoom. The first non-null result also enables the interstitial ad on exit.
     */
    @SuppressLint("MissingPermission")
    public void getDeviceLocation() {

        mFusedLocationProviderClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location mLastKnownLocation) {
                // Assigned before the null check, so a null result clears location and blocks the
                // my-location icon until a later fix.
                location = mLastKnownLocation;
                if (mLastKnownLocation != null) {
                    if (countTimes == 0) {
                        isShowAds = true;
                    }
                    if (countTimes > 2) {
                        float currentZoom = mMap.getCameraPosition().zoom;
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mLastKnownLocation.getLatitude(), mLastKnownLocation.getLongitude()), currentZoom));
                    } else if (countTimes == 0 || countTimes == 1 || countTimes == 2) {
                        countTimes++;
                        float currentZoom = 14;
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mLastKnownLocation.getLatitude(), mLastKnownLocation.getLongitude()), currentZoom));
                    }
                }
            }
        });
    }

    /**
     * Runs when the camera stops moving and refreshes the three rows of coordinate text for the
     * camera target, not for the device position.
     */
    @Override
    public void onCameraIdle() {
        Double lat = mMap.getCameraPosition().target.latitude;
        Double lon = mMap.getCameraPosition().target.longitude;
        // Index 0 is used as the latitude text and index 1 as the longitude text, here and for the
        // second formatter below.
        String[] Lat_and_Lon = MapString.getFormattedLocationInDegree(lat, lon);
        String Lat = Lat_and_Lon[0];
        String Lon = Lat_and_Lon[1];
        txtLat3.setText(Lat);
        txtLon3.setText(Lon);
        // String.format without a locale uses the default one, so the decimal separator can be a
        // comma; %f prints six decimals.
        txtLat2.setText(String.format("%f\u00B0", lat));
        txtLon2.setText(String.format("%f\u00B0", lon));
        String[] Lat_and_Lon1 = MapString.getFormattedLocationInDegree1(lat, lon);
        String Lat1 = Lat_and_Lon1[0];
        String Lon1 = Lat_and_Lon1[1];
        txtLat1.setText(Lat1);
        txtLon1.setText(Lon1);
    }

    @Override
    public void onBackPressed() {
        // isShowAds becomes true only after getDeviceLocation gets its first fix; until then back
        // finishes at once, without an ad.
        if (isShowAds){
            InstertialUtils.getShareInstance().showInsterstitialAd(new InstertialUtils.AdCloseListener() {
                @Override
                public void onAdClosed() {
                    // finish runs only when the ad's close listener fires.
                    MapsCompassActivity.this.finish();
                }
            }, this);
        }else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Share and SMS both build a place link from the camera target, not the device fix; with
        // Locale.US, %f prints six decimals with a dot, so 48.8584 becomes 48.858400.
        switch (v.getId()) {
            case R.id.iv_share_map:
                try {
                    if (mMap != null) {
                        CameraPosition camera = mMap.getCameraPosition();
                        LatLng latLng = camera.target;
                        String latitude1 = String.format(Locale.US, "%f", latLng.latitude).replace(",", ".");
                        String longitude1 = String.format(Locale.US, "%f", latLng.longitude).replace(",", ".");
                        String uri = String.format(Locale.US, "http://www.google.com/maps/place/%s,%s", latitude1, longitude1);
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, uri);
                        startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_location)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.img_sms:
                if (mMap != null) {
                    CameraPosition camera = mMap.getCameraPosition();
                    LatLng latLng = camera.target;
                    String latitude1 = String.format(Locale.US, "%f", latLng.latitude).replace(",", ".");
                    String longitude1 = String.format(Locale.US, "%f", latLng.longitude).replace(",", ".");
                    String uri = String.format(Locale.US, "http://www.google.com/maps/place/%s,%s", latitude1, longitude1);
                    // The empty smsto: recipient leaves the number for the user to choose; the
                    // link travels in the sms_body extra.
                    Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                    i.putExtra("sms_body", uri);
                    startActivity(i);
                }
                break;
            case R.id.iv_zoom_in_maps:
                try {
                    if (mMap != null) {
                        // zoomIn and zoomOut change the zoom by one level each tap.
                        mMap.animateCamera(CameraUpdateFactory.zoomIn());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.iv_zoom_out_maps:
                try {
                    if (mMap != null) {
                        mMap.animateCamera(CameraUpdateFactory.zoomOut());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Only code 100 is handled here; askPerLocation asks with it. Code 123, from checkPermission,
     * gets no follow-up. On a grant the map is requested again, so onMapReady runs with permission in
     * place.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_ID_ACCESS_COURSE_FINE_LOCATION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mMapFragment = (SupportMapFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.map_fragment);
                if (mMapFragment != null) {
                    mMapFragment.getMapAsync(this);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMap != null) {
            outState.putParcelable(KEY_CAMERA_POSITION, mMap.getCameraPosition());
            outState.putParcelable(KEY_LOCATION, mLastKnownLocation);
            super.onSaveInstanceState(outState);
        }
    }

    @Override
    public void changeCoordinate(float azimuth) {
        // The cast truncates, so 45.9 shows as 45.
        txtNumDirection.setText("" + (int) azimuth);
        if ((azimuth >= 0 && azimuth < 23) || (azimuth <= 360 && azimuth > 337)) {
            txtDirection.setText("\u00B0N");
            updateHanging(azimuth);
        } else if (azimuth >= 293 && azimuth <= 337) {
            txtDirection.setText("\u00B0NW");
            updateHanging(azimuth);
        } else if (azimuth >= 248 && azimuth <= 292) {
            txtDirection.setText("\u00B0W");
            updateHanging(azimuth);
        } else if (azimuth >= 203 && azimuth <= 247) {
            txtDirection.setText("\u00B0SW");
            updateHanging(azimuth);
        } else if (azimuth >= 158 && azimuth <= 202) {
            txtDirection.setText("\u00B0S");
            updateHanging(azimuth);
        } else if (azimuth >= 113 && azimuth <= 157) {
            txtDirection.setText("\u00B0SE");
            updateHanging(azimuth);
        } else if (azimuth >= 68 && azimuth <= 112) {
            txtDirection.setText("\u00B0E");
            updateHanging(azimuth);
        } else if (azimuth >= 23 && azimuth <= 67) {
            txtDirection.setText("\u00B0NE");
            updateHanging(azimuth);
        } else {
            updateHanging(azimuth);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            mLastKnownLocation.set(location);
            mLastLatitude = location.getLatitude();
            mLastLongitude = location.getLongitude();
            mLastLatLng = new LatLng(mLastLatitude, mLastLongitude);
            GeomagneticField geomagneticField = new GeomagneticField((float) location.getLatitude(),
                    (float) location.getLongitude(), (float) location.getAltitude(), System.currentTimeMillis());
        }
    }

    @Override
    public void onMyLocationClick(Location location) {

        if (location != null) {
            mLastLatitude = location.getLatitude();
            mLastLongitude = location.getLongitude();
            mLastLatLng = new LatLng(mLastLatitude, mLastLongitude);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Cycles NORMAL to TERRAIN to SATELLITE to HYBRID and back to NORMAL; any other type,
            // such as NONE, is left as it is.
            case R.id.action_type_map:
                if (mMap != null) {
                    int typeMap = mMap.getMapType();
                    if (typeMap == GoogleMap.MAP_TYPE_HYBRID) {
                        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    } else if (typeMap == GoogleMap.MAP_TYPE_TERRAIN) {
                        mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    } else if (typeMap == GoogleMap.MAP_TYPE_NORMAL) {
                        mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                    } else if (typeMap == GoogleMap.MAP_TYPE_SATELLITE) {
                        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    }
                }
                break;
            // Up navigation follows the same ad-then-finish rule as onBackPressed.
            case android.R.id.home:
                if (isShowAds){
                    InstertialUtils.getShareInstance().showInsterstitialAd(new InstertialUtils.AdCloseListener() {
                        @Override
                        public void onAdClosed() {
                            MapsCompassActivity.this.finish();
                        }
                    }, this);
                }else {
                    finish();
                }
                break;
        }
        // Returns true for every item, so unhandled items are also reported as consumed.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_coordinate, menu);
        return true;
    }

    @Override
    public void onPause() {
        if (mMapFragment != null) {
            mMapFragment.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Interrupting the ticker makes its sleep throw, and run returns; the timer, the fused
        // updates and every sensor registered with this listener are then released.
        super.onDestroy();
        thread.interrupt();
        if (newtimer != null) newtimer.cancel();
        mFusedLocationProviderClient.removeLocationUpdates(locationCallback);
        ((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(this);
        // Pairs with the start call in initView.
        sensorListenerMaps.stop();
    }
}
