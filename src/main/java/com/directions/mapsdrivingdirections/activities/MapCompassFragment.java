/*
 * Shows a map screen that combines a coordinate readout, a compass heading, a bubble level and a
 * ticking local and UTC clock. When the map camera stops, its target is formatted three ways into
 * the latitude and longitude text views. Accelerometer readings are smoothed, turned into pixel
 * offsets and animated onto the ball image, while SensorListenerMaps calls back changeCoordinate
 * with an azimuth for the direction labels. A background thread posts a message every second to a
 * main-thread handler that rewrites the time views. Fused location callbacks, map taps and
 * last-location lookups all write the shared mLastLatitude, mLastLongitude and mLastLatLng fields.
 * Views, sensors and the location request are set up in onCreateView before onMapReady starts
 * location updates; onDestroyView releases sensors and updates, and onDestroy stops the clock
 * thread.
 */
package com.directions.mapsdrivingdirections.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.directions.mapsdrivingdirections.R;
import com.directions.mapsdrivingdirections.custumwigets.Constant;
import com.directions.mapsdrivingdirections.custumwigets.MapString;
import com.directions.mapsdrivingdirections.custumwigets.SensorListenerMaps;
import com.directions.mapsdrivingdirections.custumwigets.TransformLocationMaps;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * The fragment is its own callback for map readiness, camera idling, sensor events,
 * SensorListenerMaps updates, clicks and taps on the my-location dot, so all of that work arrives
 * through the methods below.
 */
public class MapCompassFragment extends Fragment implements OnMapReadyCallback, GoogleMap.OnCameraIdleListener, LocationListener, SensorEventListener,
        SensorListenerMaps.EditText, View.OnClickListener, GoogleMap.OnMyLocationClickListener {
    private ImageView imgSMS;
    private ImageView imgShare;
    /**
     * Static, so every instance sees the same values; the clock handler only builds a
     * TransformLocationMaps and reads its location while both flags are true.
     */
    public static boolean isGpsEnabled;
    public static boolean isNetworkEnabled;
    public String destination;
    public EditText edtDes;
    /**
     * Filled only by a successful getDeviceLocation lookup; the location button recenters the map
     * only once this is non-null.
     */
    public Location location;
    public DateTime dateTime;
    public TransformLocationMaps transformLocationMaps;
    private static final int REQUEST_ID_ACCESS_COURSE_FINE_LOCATION = 100;
    private static final String KEY_CAMERA_POSITION = "camera_position";
    private static final String KEY_LOCATION = "location";
    public Marker marker;
    public GoogleMap mMap;
    private View viewBundle;
    public TextView txtLocalTime;
    public TextView txtGmtTime;
    public TextView txtDay;
    /**
     * Origin from the first last-known fix in onMapReady; onActivityResult treats an exact 0.0 in
     * either field as no origin and falls back to mLastLatitude and mLastLongitude.
     */
    public double mOriginLat;
    public double mOriginLong;
    public Location currentLocation;
    private Constant nameAddressModel;
    private MapFragment mMapFragment;
    private LinearLayout mLinearLayout;
    private TextView txtDirection;
    private ImageView ivBall;
    private TextView txtLat1;
    private TextView txtLat2;
    private TextView txtLat3;
    private TextView txtLon1;
    private TextView txtLon2;
    private TextView txtLon3;
    private ImageView ivShowToolbar;
    private TextView txtNumDirection;
    public List<String> listStep;
    /**
     * These last-position fields are written by the fused location callback, onLocationChanged,
     * onMyLocationClick and the last-location lookup in onMapReady, all on the main thread, so
     * whichever ran most recently wins.
     */
    public Location mLastKnownLocation;
    public double mLastLatitude;
    public double mLastLongitude;
    public LatLng mLastLatLng;
    /**
     * The request and callback are built in initGgMapLocationCallback during onCreateView and must
     * exist before onMapReady passes them to requestLocationUpdates; the callback is removed again
     * in onDestroyView.
     */
    private FusedLocationProviderClient mFusedLocationProviderClient;
    private LocationRequest locationRequest;
    private LocationCallback locationCallback;
    /**
     * Built in initView with this fragment as its callback target, started there and stopped in
     * onDestroyView; its azimuth reports arrive in changeCoordinate.
     */
    private SensorListenerMaps sensorListenerMaps;

    /**
     * Registered in onMapReady, so mMap is set whenever this runs after the user pans or zooms.
     */
    @Override
    public void onCameraIdle() {
        Double lat = mMap.getCameraPosition().target.latitude;
        Double lon = mMap.getCameraPosition().target.longitude;

        // The first MapString format goes to the third row and the second format to the first row,
        // while the middle row shows raw decimal degrees; %f prints six decimals in the default
        // locale, so a latitude of 21.0285 shows as 21.028500° with a dot or a comma depending on
        // that locale.
        String[] minuteText = MapString.getFormattedLocationInDegree(lat, lon);
        txtLat3.setText(minuteText[0]);
        txtLon3.setText(minuteText[1]);
        txtLat2.setText(String.format("%f°", lat));
        txtLon2.setText(String.format("%f°", lon));
        String[] normalText = MapString.getFormattedLocationInDegree1(lat, lon);
        txtLat1.setText(normalText[0]);
        txtLon1.setText(normalText[1]);
    }

    /**
     * Smoothed accelerometer vector, null until the first accelerometer event; lowPass then
     * updates it in place.
     */
    private float[] mGravity;
    /**
     * The current values are pixel offsets from getInclinations, while the start values hold the
     * negated offsets the ball was last animated to, so each animation starts where the previous
     * one ended.
     */
    private double currentInclinationX;
    private double currentInclinationY;
    private double startInclinationX;
    private double startInclinationY;
    private TextView txtHanding;

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    // Static method to really animate the View
    private static void animate(final View v, double[] from, double[] to, int duration) {
        // The animation moves from (from[0], from[1]) to (to[0], to[1]) in pixels relative to the
        // view's layout position; fill-after keeps the view drawn at the end point, which is why
        // onSensorChanged passes the previous end as the next start. Any exception is printed and
        // the view is left as it was.
        try {
            final TranslateAnimation anim = new TranslateAnimation((float) from[0], (float) to[0], (float) from[1], (float) to[1]);

            anim.setDuration(duration);
            anim.setFillEnabled(true);
            anim.setFillAfter(true);
            v.startAnimation(anim);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Below API 23 location permission is granted at install time, so nothing is asked; otherwise
     * only fine location is requested, and only when it is missing.
     */
    private void askPerLocation() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(c(), Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(c(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION,}, 1);
            }
        }
    }

    /**
     * Exponential smoothing: each component moves alpha of the way toward the new reading, e.g.
     * with alpha 0.3, a stored 9.0 and a reading of 10.0 give 9.0 + 0.3 × 1.0 = 9.3. When output
     * is null the input array itself is returned and becomes the stored state, and later calls
     * overwrite that array in place.
     */
    private float[] lowPass(float[] input, float[] output, float alpha) {
        if (output == null)
            return input;
        for (int i = 0; i < input.length; i++) {
            output[i] = output[i] + alpha * (input[i] - output[i]);
        }
        return output;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Orientation and magnetic events registered in initView also arrive here but are ignored;
        // only accelerometer readings move the ball.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // The clone matters because on the first call lowPass returns the array it was given,
            // which would otherwise make mGravity the framework's event buffer.
            mGravity = lowPass(event.values.clone(), mGravity, 0.3f);
            getInclinations();
            // The ball is moved to the negated offsets over 210 ms; with currentInclinationX at
            // -85 and currentInclinationY at 85 it goes to (85, -85).
            animate(ivBall, new double[]{startInclinationX, startInclinationY}, new double[]{-currentInclinationX, -currentInclinationY}, 210);
            startInclinationX = -currentInclinationX;
            startInclinationY = -currentInclinationY;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Nhận tọa độ GPS khi di chuyển/
     *
     * @param location Vị trí hiện tại
     */
    @Override
    public void onLocationChanged(Location location) {
        // Null fixes are ignored; a non-null one refreshes the shared last-position fields.
        if (location != null) {
            // Location.set copies into the existing object, so this needs mLastKnownLocation to
            // have been assigned first, which only the last-location lookup in onMapReady does.
            mLastKnownLocation.set(location);
            mLastLatitude = location.getLatitude();
            mLastLongitude = location.getLongitude();
            mLastLatLng = new LatLng(mLastLatitude, mLastLongitude);
            new GeomagneticField(
                    (float) location.getLatitude(), (float) location.getLongitude(),
                    (float) location.getAltitude(), System.currentTimeMillis()
                    );
        }
    }

    /**
     * Chuyển hướng và di chuyển con trỏ
     */
    @Override
    public void changeCoordinate(float azimuth) {
        // The azimuth is truncated, not rounded, so 89.9 shows as 89.
        txtNumDirection.setText("" + (int) azimuth);
        // Each branch covers a sector of about 45 degrees centered on a compass point, with north
        // split across both ends of the range: 10 and 350 both give °N, 300 falls in 293 to 337
        // and gives °NW, and 100 falls in 68 to 112 and gives °E.
        if (azimuth >= 0 && azimuth < 23 || (azimuth <= 360 && azimuth > 337)) {
            txtDirection.setText("°N");
        } else if (azimuth >= 293 && azimuth <= 337) {
            txtDirection.setText("°NW");
        } else if (azimuth >= 248 && azimuth <= 292) {
            txtDirection.setText("°W");
        } else if (azimuth >= 203 && azimuth <= 247) {
            txtDirection.setText("°SW");
        } else if (azimuth >= 158 && azimuth <= 202) {
            txtDirection.setText("°S");
        } else if (azimuth >= 113 && azimuth <= 157) {
            txtDirection.setText("°SE");
        } else if (azimuth >= 68 && azimuth <= 112) {
            txtDirection.setText("°E");
        } else if (azimuth >= 23 && azimuth <= 67) {
            txtDirection.setText("°NE");
        }
        // The heading text gets the same truncated azimuth with a degree sign.
        updateHanging(azimuth);
    }

    /**
     * Tính toán độ lắc lư của hướng di chuyển
     */
    private void getInclinations() {
        // Dividing by the vector length puts each component between -1 and 1; e.g. a smoothed
        // reading of (0, 4.9, 8.5) has a length near 9.81 and a y share near 0.5. Requires
        // mGravity to be set, which onSensorChanged does before calling this.
        double norm_Of_g = Math.sqrt(mGravity[0] * mGravity[0] + mGravity[1]
                * mGravity[1] + mGravity[2] * mGravity[2]);
        // Normalize the accelerometer vector
        double[] normalized = new double[3];
        normalized[0] = mGravity[0] / norm_Of_g;
        normalized[1] = mGravity[1] / norm_Of_g;
        normalized[2] = mGravity[2] / norm_Of_g;
        currentInclinationX = -Math.toDegrees(Math.asin(normalized[0]));
        currentInclinationY = Math.toDegrees(Math.asin(normalized[1]));
        // Maximum travel from the center is half the container width minus half the ball width,
        // using integer division on the pixel widths; a 400 px container and a 60 px ball give 200
        // - 30 = 170. Before layout both widths are 0, so the offsets are 0.
        double changePointX = (double) (viewBundle.getWidth() / 2 - ivBall.getWidth() / 2);
        // The final values are pixel offsets: a normalized x of 0.5 and y of 0.5 with a 170 px
        // range give -85 for X and 85 for Y.
        currentInclinationX = -normalized[0] * changePointX;
        currentInclinationY = changePointX * normalized[1];
    }

    @Override
    public void updateRoll(double xSquared, double xySquared) {

    }

    @Override
    public void updateMagnetic(double magnetic) {

    }

    /**
     * The heading is truncated to whole degrees; any exception from setting the text is printed
     * and ignored.
     */
    private void updateHanging(float update) {
        try {
            txtHanding.setText((int) update + "°");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joda formatters are immutable, so these can be shared; the date prints as two-digit day,
     * two-digit month and four-digit year separated by dots, and the weekday as a short name that
     * the handler upper-cases.
     */
    public final DateTimeFormatter dateFormat = DateTimeFormat.forPattern("dd.MM.yyyy");
    public final DateTimeFormatter dayOfWeekFormat = DateTimeFormat.forPattern("EEE");
    /**
     * Created during field initialization with the no-argument constructor, so it is bound to the
     * looper of the thread constructing the fragment, normally the main thread, and the worker
     * thread's messages are handled there where views may be touched. The message content is never
     * read; each message is just a tick.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        @SuppressLint("SetTextI18n")
        public void handleMessage(Message msg) {
            try {
                // One DateTime per tick gives the current instant in the default zone; localFormat
                // prints it in that zone and gmtFormat in UTC.
                dateTime = new DateTime();

                // localFormat and gmtFormat are declared below this handler, but field
                // initializers finish before any message can be handled, so they are set by the
                // time this runs.
                txtLocalTime.setText(getString(R.string.local)+" "+dateTime.toString(localFormat));
                txtGmtTime.setText(getString(R.string.GMT)+" "+dateTime.toString(gmtFormat));

                txtDay.setText(dateTime.toString(dayOfWeekFormat).toUpperCase()+" "+dateTime.toString(dateFormat));

            } catch (Exception e) {
               e.printStackTrace();
            }
            // With both flags set, a TransformLocationMaps is created once and its location copied
            // into currentLocation only while currentLocation is still null, so the first non-null
            // value is kept on later ticks.
            if (isGpsEnabled && isNetworkEnabled) {
                if (transformLocationMaps == null) {
                    transformLocationMaps = new TransformLocationMaps(c());
                }
                if (currentLocation == null && transformLocationMaps.getLocation() != null) {
                    currentLocation = transformLocationMaps.getLocation();
                }
            }

        }
    };
    /**
     * Posts one tick per second until onDestroy interrupts it.
     */
    Thread thread = new Thread(new Runnable() {
        @Override
        public void run() {
            // Sleeping before each post makes the first tick arrive one second after start; an
            // interrupt during sleep ends the loop by returning.
            while (true) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
                // Message.obtain reuses a pooled message; the obj value is not read by the
                // handler.
                Message msg = Message.obtain();
                msg.obj = "";
                handler.sendMessage(msg);
            }
        }
    });
    /**
     * The same pattern printed in two zones: on a device at UTC+7, a local reading of 14:00:00
     * shows as 07:00:00 GMT.
     */
    public  final  DateTimeFormatter localFormat = DateTimeFormat.forPattern("HH:mm:ss");
    public  final  DateTimeFormatter gmtFormat = DateTimeFormat.forPattern("HH:mm:ss").withZone(DateTimeZone.UTC);

    /**
     * The call order matters: the fused client and location callback must exist before onMapReady
     * uses them, and initView must bind ivShowToolbar and the other views before initData touches
     * them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map_google, container, false);
        // Without this the fragment's onCreateOptionsMenu is not called and the coordinate menu
        // never appears.
        setHasOptionsMenu(true);
        checkPermission();
        initAutoComplete();

        mFusedLocationProviderClient= LocationServices.getFusedLocationProviderClient(c());
        initGgMapLocationCallback();
        initView(view);
        initViewAction(view);
        initData(view);
        initView(view);

        return view;
    }

    /**
     * The map fragment is looked up through the activity's fragment manager, and if it is found
     * getMapAsync delivers onMapReady later on the main thread.
     */
    private void initData(View view) {
        ivShowToolbar.setImageResource(R.drawable.ic_expand);
        nameAddressModel = new Constant(c());
        mMapFragment = ((MapFragment) c().getFragmentManager().findFragmentById(R.id.map_fragment));
        if (mMapFragment != null) {
            mMapFragment.getMapAsync(this);
        }
        // Thread.start throws IllegalThreadStateException on a second call, so if this runs again
        // on the same fragment instance the clock keeps its first thread and the exception is only
        // printed.
        try {
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    @SuppressLint("NewApi")
    private void initAutoComplete() {
        MapFragment mapFragment = (MapFragment)c().getFragmentManager().
                findFragmentById(R.id.map_fragment);
        mMapFragment = mapFragment;
        if (mMapFragment != null) {
            mMapFragment.getMapAsync(this);
        }
    }

    private void initGgMapLocationCallback() {
        // High accuracy with an interval of 0 asks for fixes as fast as the provider can deliver
        // them.
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(0);
        locationCallback = new LocationCallback() {

            @SuppressLint("NewApi")
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // Each non-null location in the batch overwrites the last-position fields in turn,
                // so the last one in the list is what remains.
                if (locationResult != null) {
                    List<Location> listLocation = locationResult.getLocations();
                    for (Location location : listLocation) {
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
     * Routes the search, zoom, map-type, location and title-bar views to onClick, which picks the
     * action by view id.
     */
    private void initViewAction(View view) {
        ImageView imageView = view.findViewById(R.id.iv_search_maps);
        ImageView imageView1 = view.findViewById(R.id.iv_zoom_in_maps);
        ImageView imageView2 = view.findViewById(R.id.iv_zoom_out_maps);
        ImageView imageView3 = view.findViewById(R.id.iv_type_map);
        ImageView imageView4 = view.findViewById(R.id.iv_location_map);
        RelativeLayout relativeLayout = view.findViewById(R.id.rl_show_title);
        imageView.setOnClickListener(this);
        imageView1.setOnClickListener(this);
        imageView2.setOnClickListener(this);
        imageView3.setOnClickListener(this);
        imageView4.setOnClickListener(this);
        relativeLayout.setOnClickListener(this);

    }

    /**
     * Binds the clock, coordinate, heading and toolbar views, hands the compass and needle images
     * to SensorListenerMaps, seeds two settings and registers this fragment for three sensor
     * types.
     */
    private void initView(View view) {
        txtLocalTime = view.findViewById(R.id.tv_local_time);
        txtGmtTime = view.findViewById(R.id.tv_gmt_time);
        txtDay = view.findViewById(R.id.tv_day);
        txtLat1 = view.findViewById(R.id.tv_lat1);
        txtLon1 = view.findViewById(R.id.tv_lon1);
        txtLat2 = view.findViewById(R.id.tv_lat2);
        txtLon2 = view.findViewById(R.id.tv_lon2);
        txtLat3 = view.findViewById(R.id.tv_lat3);
        txtLon3 = view.findViewById(R.id.tv_lon3);
        txtHanding = view.findViewById(R.id.tv_handing);

        mLinearLayout = view.findViewById(R.id.ll_my_location);
        ivShowToolbar = view.findViewById(R.id.iv_show_title);
        ImageView compassView = view.findViewById(R.id.iv_compass_map);
        imgSMS = view.findViewById(R.id.img_sms);
        imgShare = view.findViewById(R.id.iv_share_map);

        imgSMS.setOnClickListener(this);
        imgShare.setOnClickListener(this);
        ivBall = view.findViewById(R.id.iv_ball_maps);
        txtDirection = view.findViewById(R.id.tv_direction_map);
        viewBundle = view.findViewById(R.id.rl_bundle);
        txtNumDirection = view.findViewById(R.id.tv_number_direction);
        sensorListenerMaps = new SensorListenerMaps(c(), this);
        sensorListenerMaps.arrowView = compassView;

        sensorListenerMaps.ivNeedle = view.findViewById(R.id.iv_balance_map);

        // Defaults are written only when the stored value is null or empty, so an existing choice
        // is kept; the unit default is Constant.METRIC.
        if (MapString.getSetting(c(), Constant.UNIT_MEASURE) == null || MapString.getSetting(c(), Constant.UNIT_MEASURE).equals("")) {
            MapString.saveSettings(c(), Constant.UNIT_MEASURE, Constant.METRIC);
        }

        if (MapString.getSetting(c(), "magnetic") == null || MapString.getSetting(c(), "magnetic").equals("")) {
            MapString.saveSettings(c(), "magnetic", "magnetic");
        }
        SensorManager sensorManager = (SensorManager) c().getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        Sensor sensor1 = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor sensor2 = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // SENSOR_DELAY_GAME gives a fairly fast event rate; this fragment stays registered for all
        // three sensors until onDestroyView unregisters it.
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(this, sensor1, SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(this, sensor2, SensorManager.SENSOR_DELAY_GAME);

        sensorListenerMaps.start();
        askPerLocation();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 113 is handled; other results are passed to the superclass and
        // otherwise ignored.
        if (requestCode != 113) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            destination = edtDes.getText().toString();
            // Either coordinate being exactly 0.0 counts as no origin: with mOriginLat at 0.0 the
            // route starts from mLastLatitude and mLastLongitude instead.
            if ((mOriginLat != 0.0D) && (mOriginLong != 0.0D)) {
                navigateRoad(mOriginLat, mOriginLong);
            } else {
                navigateRoad(mLastLatitude, mLastLongitude);
            }
        }
    }

    public void navigateRoad(double latitude, double longitude) {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_coordinate, menu);
    }

    /**
     * The detail dialog is inflated with no parent and shown without buttons; the method returns
     * true for every item, so each selection counts as handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_type_map) {
            AlertDialog.Builder builder = new AlertDialog.Builder(c());
            builder.setView(LayoutInflater
                    .from(c())
                    .inflate(R.layout.dialog_detail_coordinate, null));
            builder.create().show();
        }
        return true;
    }


    /**
     * Everything after the UI settings runs only when fine location is granted; without it the map
     * keeps just the camera listener and these settings, and onRequestPermissionsResult can call
     * getMapAsync again to come back here.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setOnCameraIdleListener(this);
        mMap.getUiSettings().setCompassEnabled(true);
        // When permission is granted, setupGoogleMapScreenSettings below turns rotation gestures
        // and the my-location button back on, so these two settings only last without the
        // permission.
        mMap.getUiSettings().setRotateGesturesEnabled(false);
        mMap.getUiSettings().setMyLocationButtonEnabled(false);

        if (ContextCompat.checkSelfPermission(c(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);
            mFusedLocationProviderClient= LocationServices.getFusedLocationProviderClient(c());
            mFusedLocationProviderClient.getLastLocation().addOnSuccessListener(c(), new OnSuccessListener<Location>() {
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

            // The zoom-12 camera move and the origin fields come from this lookup, which needs
            // both fine and coarse grants; on devices below API 23 its result is not used.
            if ((ContextCompat.checkSelfPermission(c(), Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED)
                    && (ContextCompat.checkSelfPermission(c(), Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED)) {
                mFusedLocationProviderClient.getLastLocation().addOnSuccessListener(c(), new OnSuccessListener<Location>() {

                    @Override
                    public void onSuccess(Location location) {


                        // Got last known location. In some rare situations this can be null.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (location != null) {
                                mLastKnownLocation = location;
                                mOriginLat = mLastKnownLocation.getLatitude();
                                mOriginLong = mLastKnownLocation.getLongitude();
                                mLastLatitude = mOriginLat;
                                mLastLongitude = mOriginLong;
                                mLastLatLng = new LatLng(mLastLatitude, mLastLongitude);
                                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(mLastLatLng).zoom(12).build()));
                                try {
                                    Geocoder geocoder = new Geocoder(c(), Locale.getDefault());
                                    geocoder.getFromLocation(mLastLatitude, mLastLongitude, 1).isEmpty();
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                            }
                        }

                    }
                });

            } else {
                ActivityCompat.requestPermissions(c(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_ID_ACCESS_COURSE_FINE_LOCATION);
            }
            // Updates are delivered on the main looper, so the callback writes the shared fields
            // on the same thread that reads them for the UI.
            mFusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback,
                    Looper.getMainLooper());
            Display display = c().getWindowManager().getDefaultDisplay();
            DisplayMetrics displaymetrics = new DisplayMetrics();
            display.getMetrics(displaymetrics);

            // This local Handler hides the clock field of the same name; it runs on the main
            // thread and recenters the map after 500 ms, ignoring any exception.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        getDeviceLocation();
                    } catch (Exception ignored) {
                    }
                }
            }, 500);
        }
    }

    /**
     * The parameter shadows the mMap field but receives the same map; setAllGesturesEnabled(true)
     * leaves every gesture on, including the rotation turned off in onMapReady.
     */
    private void setupGoogleMapScreenSettings(GoogleMap mMap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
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

    /**
     * Check and get user permission
     */
    private void checkPermission() {
        // Collects the missing permissions, only fine location and only from API 23 on, and asks
        // only if the list is not empty.
        ArrayList<String> permissions = new ArrayList<String>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(c(), Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
        }
        if (!permissions.isEmpty()) {
            // Fragment.requestPermissions routes the result to this fragment's
            // onRequestPermissionsResult, which asks for the map again on a grant.
            requestPermissions(permissions.toArray(new String[permissions.size()]), REQUEST_ID_ACCESS_COURSE_FINE_LOCATION);
        }
    }

    /**
     * Dispatches on the clicked view's id; zoom buttons change the level by one step, and the map
     * actions do nothing until onMapReady has set mMap.
     */
    @Override
    public void onClick(View view) {
        int i = view.getId();
        switch (i) {
            default:
                break;
            case R.id.iv_zoom_out_maps:
                try {
                    if (mMap != null) {
                        mMap.animateCamera(CameraUpdateFactory.zoomOut());
                    }
                } catch (Exception localException2) {
                    localException2.printStackTrace();
                    return;
                }
                break;
            case R.id.iv_zoom_in_maps:
                try {
                    if (mMap != null) {
                        mMap.animateCamera(CameraUpdateFactory.zoomIn());
                    }
                } catch (Exception localException1) {
                    localException1.printStackTrace();
                    return;
                }
                break;
            case R.id.iv_type_map:
                // Cycle map type: normal (1) -> hybrid (4) -> satellite (2) -> terrain (3) -> normal
                if (mMap != null) {
                    // A map type outside these four, such as none, is left unchanged.
                    int typeMap = mMap.getMapType();
                    if (typeMap == GoogleMap.MAP_TYPE_NORMAL) {
                        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    } else if (typeMap == GoogleMap.MAP_TYPE_HYBRID) {
                        mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    } else if (typeMap == GoogleMap.MAP_TYPE_TERRAIN) {
                        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    } else if (typeMap == GoogleMap.MAP_TYPE_SATELLITE) {
                        mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                    }
                }
                break;
            case R.id.iv_share_map:
                try {
                    if (mMap != null) {
                        LatLng latLng = mMap.getCameraPosition().target;
                        // Locale.US makes %f print a dot and six decimals, e.g. 21.0285 becomes
                        // 21.028500, and the two coordinates are joined with a comma into a place
                        // link for the camera target.
                        String strMaps = String.format(Locale.US, "http://www.google.com/maps/place/%s,%s",
                                String.format(Locale.US, "%f", latLng.latitude).replace(",", "."),
                                String.format(Locale.US, "%f", latLng.longitude).replace(",", "."));
                        // The plain-text link goes through a system chooser titled with the
                        // share_location string; any exception here is printed.
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, strMaps);
                        startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_location)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.img_sms:
                if (mMap != null) {
                    LatLng latLng = mMap.getCameraPosition().target;
                    String strMaps = String.format(Locale.US, "http://www.google.com/maps/place/%s,%s",
                            String.format(Locale.US, "%f", latLng.latitude).replace(",", "."),
                            String.format(Locale.US, "%f", latLng.longitude).replace(",", "."));
                    // An smsto URI with no number opens a messaging app with the link prefilled in
                    // sms_body and the recipient left for the user.
                    Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                    sendIntent.putExtra("sms_body", strMaps);
                    startActivity(sendIntent);
                }
                break;
            case R.id.rl_show_title:
                // isShown is true only when the layout and all its ancestors are visible, so the
                // toggle either hides it and shows the expand icon, or shows it with the collapse
                // icon.
                if (mLinearLayout.isShown()) {
                    mLinearLayout.setVisibility(View.GONE);
                    ivShowToolbar.setImageResource(R.drawable.ic_expand);
                } else {
                    mLinearLayout.setVisibility(View.VISIBLE);
                    ivShowToolbar.setImageResource(R.drawable.ic_collasse);
                }
                break;
            case R.id.iv_location_map:
                // A new TransformLocationMaps is built on every press; the map recenters only when
                // mMap is ready and location already holds a fix from an earlier
                // getDeviceLocation, such as the delayed one scheduled in onMapReady.
                transformLocationMaps = new TransformLocationMaps(c());
                if (mMap != null && location != null) {
                    try {
                        getDeviceLocation();
                    } catch (Exception e) {
                    }
                }
                break;

        }
    }

    /**
     * Tapping the my-location dot refreshes the shared last-position fields; a null location is
     * ignored.
     */
    @Override
    public void onMyLocationClick(Location location) {
        if (location != null) {
            mLastLatitude = location.getLatitude();
            mLastLongitude = location.getLongitude();
            mLastLatLng = new LatLng(mLastLatitude, mLastLongitude);
        }
    }

    /**
     * Both callers reach this only after a fine-location grant: onMapReady calls it inside its
     * permission check, and the location button needs location, which only this method sets. The
     * success listener is tied to the activity; a null last location leaves the camera where it
     * is, otherwise the fix is stored and the camera animates to it at zoom 12.
     */
    @SuppressLint("MissingPermission")
    public void getDeviceLocation() {
        /*
         * Get the best and most recent location of the device, which may be null in rare
         * cases when a location is not available.
         */
        mFusedLocationProviderClient.getLastLocation().addOnSuccessListener(c(), new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                // Set the map's camera position to the current location of the device.
                if (location != null) {
                    MapCompassFragment.this.location = location;
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(MapCompassFragment.this.location.getLatitude(),
                            MapCompassFragment.this.location.getLongitude()), 12));
                }

            }
        });

    }

    @Override
    public void onPause() {
        // Forwards the pause to the map fragment when one was found.
        if (mMapFragment != null) {
            mMapFragment.onPause();

        }
        super.onPause();
    }

    /**
     * unregisterListener with only the listener removes it from all three sensors registered in
     * initView; the clock thread keeps ticking until onDestroy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((SensorManager) c().getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
        sensorListenerMaps.stop();
        mFusedLocationProviderClient.removeLocationUpdates(locationCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Interrupting wakes the thread from its sleep, which makes its loop return.
        thread.interrupt();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant for code 100 re-registers the map callback. The code 1 of askPerLocation
        // goes to the activity, not here.
        if (requestCode == REQUEST_ID_ACCESS_COURSE_FINE_LOCATION
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && mMapFragment != null) {
            mMapFragment.getMapAsync(this);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only once the map is ready: the camera position and mLastKnownLocation, which may
        // still be null, go under KEY_CAMERA_POSITION and KEY_LOCATION.
        if (mMap != null) {
            outState.putParcelable(KEY_CAMERA_POSITION, mMap.getCameraPosition());
            outState.putParcelable(KEY_LOCATION, mLastKnownLocation);
            super.onSaveInstanceState(outState);
        }
    }

    /**
     * Replaces whatever is on the map with the decoded route: a red 8 px geodesic line, a camera
     * at the first point at zoom 12 and a marker on the last point. The decoded list must be
     * non-empty and mMap set, since the polyline, camera and marker calls use them directly; e.g.
     * with three points the camera targets point 0 and the marker sits on point 2.
     */
    public void drawPath(String encodedPath) {
        if (mMap != null) {
            mMap.clear();
        }
        List<LatLng> list = GoogleDirectionMap.decodePoly(encodedPath);
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.color(Color.RED);
        polylineOptions.width(8.0F);
        polylineOptions.geodesic(true);
        for (int i = 0; i < list.size(); i++) {
            polylineOptions.add(list.get(i));
        }
        mMap.addPolyline(polylineOptions);
        // The camera jumps to this position at once, and the later animateCamera targets the same
        // position.
        CameraPosition cameraPosition = new CameraPosition.Builder().target(list.get(0)).zoom(12.0F).build();
        mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        int j = list.size() - 1;
        mMap.addMarker((new MarkerOptions().position(new LatLng(list.get(j).latitude
                , list.get(j).longitude))));
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

}
