/*
 * Shows a map that marks places of the type held in mapsType around either the device's first
 * location fix or an address the user searches for, and draws a driving route to any tapped
 * marker. onCreate wires the views and loads the map only once fine-location permission is held.
 * onMapReady then sets up the map, its marker listeners and the location client, and the first fix
 * in onLocationChanged places the current-position marker, starts an address lookup and runs the
 * nearby search through getPlaceVolley. Text search and suggestion taps go through
 * getSearchTextVolley, which marks the found address and runs the same nearby search around it.
 * Network replies arrive in Volley callbacks that share places, currentMarker, origin, tempOrigin,
 * tempDest and line with the marker listeners, and route replies are parsed off the UI thread by
 * ParserTask before one polyline is drawn.
 */
package com.directions.mapsdrivingdirections.activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.directions.mapsdrivingdirections.InstertialUtils;
import com.directions.mapsdrivingdirections.R;
import com.directions.mapsdrivingdirections.VolleySingleTon;
import com.directions.mapsdrivingdirections.adapters.AutoCompleteAdapter;
import com.directions.mapsdrivingdirections.models.AutoComplete;
import com.directions.mapsdrivingdirections.models.MapsType;
import com.directions.mapsdrivingdirections.models.Place;
import com.directions.mapsdrivingdirections.streetviews.CustomEditText;
import com.directions.mapsdrivingdirections.streetviews.DrawableClickListener;
import com.directions.mapsdrivingdirections.streetviews.RecyclerItemClickListener;
import com.directions.mapsdrivingdirections.utils.ConnectionDetector;
import com.directions.mapsdrivingdirections.utils.Const;
import com.directions.mapsdrivingdirections.utils.DataParser;
import com.directions.mapsdrivingdirections.utils.GPSTracker;
import com.directions.mapsdrivingdirections.utils.PlaceAPI;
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
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives map-ready, location-client connection and location-update callbacks itself, so the map,
 * the client and the first fix all meet in the fields of this one object.
 */
public class NearbyActivity extends AppCompatActivity implements OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    private Toolbar toolbar;
    private ImageView imgFull;
    private TextView tvSub;
    private ImageView imgList;
    private CustomEditText etRadius;
    private RadioGroup radGroup;
    private CustomEditText etSearch;
    private RadioButton radYourLocation;
    private RadioButton radAnyLocation;
    private RecyclerView recyclerView;
    private ImageView imgNormal;
    private ImageView imgHydrid;
    private ImageView imgSatellite;
    private ImageView imgTerrain;
    private LinearLayout llProgressLoading;
    private TextView tvLoading;
    private MapsType mapsType;
    /**
     * Keeps the loading overlay up for about the first three seconds after creation; it cancels
     * itself and is set to null when it finishes.
     */
    private CountDownTimer waitTimer;
    private CountDownTimer waitTimer2;
    /**
     * True while the full-view toggle has hidden the radio group; the imgFull click flips it and
     * swaps the icon.
     */
    private boolean flagFull;
    /**
     * Set just before etSearch text is changed in code, so the text watcher skips that one change
     * instead of fetching suggestions for it. The watcher (while the field is focused) and any
     * focus change reset it to false.
     */
    private boolean flagOrigin = false;
    /**
     * origin is the route start in your-location mode, copied from currentMarker on each marker
     * tap. tempOrigin is the searched point used as the start in any-location mode. dest and
     * tempDest hold the tapped marker, and tempDest also lets a repeat tap on the same marker be
     * skipped.
     */
    private LatLng origin, dest, tempOrigin, tempDest;
    /**
     * Formatted address of the best match of the last text search, shown as the snippet of the
     * searched marker; it keeps its previous value when a new match has none.
     */
    String originAddress = "";
    private MenuItem menuItem;
    /**
     * Traffic layer state; onOptionsItemSelected swaps the menu icon to match it.
     */
    private boolean isTraffic;
    private LinearLayout llAnyLocation;
    private TextView tvResult;
    /**
     * True until the first location fix has been handled, so onLocationChanged starts the address
     * lookup and nearby search only once; nothing sets it back to true.
     */
    private boolean isFlagLocation = true;

    /**
     * Suggestion list shared by reference with the adapter; it is cleared and refilled in place,
     * and the adapter is notified after each change.
     */
    private ArrayList<AutoComplete> autoCompletes;
    private AutoCompleteAdapter adapter;
    private SettingsClient mSettingsClient;
    protected LocationRequest mLocationRequest;
    private LocationSettingsRequest mLocationSettingsRequest;
    private GoogleMap mMap;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Latest fix from the location client; getLat and getLon read from it.
     */
    private Location mLastLocation;

    /**
     * Device position, preset from GPSTracker in onMapReady and overwritten by the first fix; the
     * list screen receives it as its LOCATION extra. Zero until either source supplies a value.
     */
    private double latitude = 0, longtitude = 0;
    private int flagsAds;
    /**
     * Set once a nearby search returns more than two places and never cleared; when true, back and
     * home show an interstitial ad first and finish the screen only when it is closed.
     */
    private boolean isShowAds;
    /**
     * Address from the geo lookup for the device position; while it is null, markers use the
     * curent_my_location string instead.
     */
    private String address = null;
    private GPSTracker gpsTracker;
    /**
     * Polyline options of the route last built by ParserTask.
     */
    private PolylineOptions lineOptions = null;
    /**
     * Route now on the map; a marker tap removes it before asking for a new one, so at most one
     * route shows.
     */
    private Polyline line;
    /**
     * Places from the latest nearby search, in response order. The info-window click matches
     * marker titles against their names, and imgList passes the list to ListNearPlacesActivity.
     */
    private ArrayList<Place> places;
    /**
     * Request code for the location-settings resolution dialog started in onMapReady, matched
     * again in onActivityResult.
     */
    private final int REQUEST_CHECK_SETTINGS = 214;
    private final int REQUEST_ENABLE_GPS = 516;

    public NearbyActivity() {
    }

    /**
     * True when the input is made only of ASCII digits, so "500" passes while "1.5" and "-20"
     * fail. The * also lets the empty string pass, which is why callers test for an empty radius
     * first.
     */
    private boolean checkIsNumber(String input){
        return input.matches("^[0-9]*$");
    }
    /**
     * Builds a client with the location services API and this activity as both connection
     * listeners, then starts connecting. The connection completes asynchronously; on success
     * onConnected starts location updates.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }
    /**
     * Marks the given position with a green marker at zoom 12 and stores it as currentMarker, the
     * route origin. Offline it only toasts and keeps that marker. Online it also starts
     * getGeoVolley, whose reply replaces the marker with one showing the looked-up address.
     */
    public void getAddressLocation(double latitude, double longtitude) {
        ConnectionDetector detector = new ConnectionDetector(getApplicationContext());
        boolean isConnected = detector.isConnected();
        // The offline branch builds the same marker as the online path below, so the screen still
        // has a current-position marker and marker taps can still pick an origin.
        if(!isConnected){
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_occured), Toast.LENGTH_LONG).show();
            LatLng currentLocation = new LatLng(latitude, longtitude);
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(currentLocation);
            // The title is the raw "lat,lng" text; the snippet falls back to the
            // curent_my_location string while no address is known.
            markerOptions.title(latitude + "," + longtitude).snippet((address == null ? getResources().getString(R.string.curent_my_location) : address));
            markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
            markerOptions.alpha(1.0f);
            markerOptions.zIndex(20.0f);
            // The camera centers first and then animates to zoom 12, so the marker ends up in the
            // middle of the view.
            mMap.moveCamera(CameraUpdateFactory.newLatLng(currentLocation));
            mMap.animateCamera(CameraUpdateFactory.zoomTo(12));
            // currentMarker is what marker taps read as the origin, and what getGeoVolley removes
            // when its reply arrives.
            this.currentMarker = mMap.addMarker(markerOptions);
            return ;
        }
        LatLng currentLocation = new LatLng(latitude, longtitude);
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(currentLocation);
        markerOptions.title(latitude + "," + longtitude).snippet((address == null ? getResources().getString(R.string.curent_my_location) : address));
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
        markerOptions.alpha(1.0f);
        markerOptions.zIndex(20.0f);
        mMap.moveCamera(CameraUpdateFactory.newLatLng(currentLocation));
        mMap.animateCamera(CameraUpdateFactory.zoomTo(12));
        this.currentMarker = mMap.addMarker(markerOptions);
        // The key from Const.getGeoLocation and the coordinates make the lookup URL. Any exception
        // while queuing the request is swallowed, and the marker above stays.
        String api = Const.getGeoLocation();
        String url = new PlaceAPI().makeURLGeoLocation(latitude, longtitude, api);
        try {
            getGeoVolley(url, latitude, longtitude);
        }catch (Exception ex){

        }
    }
    /**
     * Marks a searched address with a green marker at zoom 15 and opens its info window. Unlike
     * getAddressLocation it does not set currentMarker, so the device marker stays the origin in
     * your-location mode.
     */
    public void getCurrentLocation(double latitude, double longtitude, String address) {
        LatLng currentLocation = new LatLng(latitude, longtitude);
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(currentLocation);
        markerOptions.title(latitude + "," + longtitude).snippet(address);
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
        markerOptions.alpha(1.0f);
        markerOptions.zIndex(20.0f);
        // showInfoWindow opens the snippet at once, so the found address is visible without a tap.
        Marker m = mMap.addMarker(markerOptions);
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 15));
        m.showInfoWindow();
    }
    private boolean isLoad = true;
    /**
     * Runs once the map fragment has a map. It sets the map type and gestures, reads an initial
     * position, checks location settings, builds the location client if needed and installs the
     * marker and info-window listeners. Any exception in this setup is caught at the end and ends
     * the rest of the setup silently.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (googleMap != null) {
            try {
                mMap = googleMap;
                // Starts in hybrid mode; the four map-type buttons from onCreate switch it later.
                mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                mMap.getUiSettings().setAllGesturesEnabled(true);
                mMap.getUiSettings().setCompassEnabled(true);
                mMap.getUiSettings().setMapToolbarEnabled(true);
                mMap.getUiSettings().setZoomControlsEnabled(true);
                mMap.getUiSettings().setRotateGesturesEnabled(true);
                mMap.getUiSettings().setTiltGesturesEnabled(true);
                mMap.getUiSettings().setScrollGesturesEnabled(true);
                // Reached only after the permission check in onCreate or
                // onRequestPermissionsResult has passed, or below Android M, where the permission
                // is granted at install.
                mMap.setMyLocationEnabled(true);

                // The position is reset and then read from GPSTracker, so it stays zero when
                // GPSTracker cannot supply one; the first fix in onLocationChanged overwrites
                // these values.
                gpsTracker = new GPSTracker(NearbyActivity.this);
                longtitude = 0;
                latitude = 0;
                if (gpsTracker.canGetLocation()) {
                    longtitude = gpsTracker.getLongitude();
                    latitude = gpsTracker.getLatitude();
                } else {
                    // Without a position, the loading overlay is hidden and the location settings
                    // are checked against a high-accuracy request; setAlwaysShow(true) asks that
                    // the system dialog be shown when the settings can be resolved.
                    llProgressLoading.setVisibility(View.GONE);
                    LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
                    builder.addLocationRequest(new LocationRequest()
                            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY));
                    builder.setAlwaysShow(true);
                    mLocationSettingsRequest = builder.build();
                    mSettingsClient = LocationServices.getSettingsClient(this);

                    mSettingsClient
                            .checkLocationSettings(mLocationSettingsRequest)
                            .addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
                                @Override
                                public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    // The status code selects the handling:
                                    // SETTINGS_CHANGE_UNAVAILABLE is only logged,
                                    // RESOLUTION_REQUIRED opens the system dialog, and any other
                                    // code is ignored.
                                    int statusCode = ((ApiException) e).getStatusCode();
                                    switch (statusCode) {
                                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                            String errorMessage = "Location settings are inadequate, and cannot be " +
                                                    "fixed here. Fix in Settings.";
                                            Log.e("GPS", errorMessage);
                                            break;
                                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                            try {
                                                // Show the dialog by calling startResolutionForResult(), and check the
                                                // result in onActivityResult().
                                                ResolvableApiException rae = (ResolvableApiException) e;
                                                rae.startResolutionForResult(NearbyActivity.this, REQUEST_CHECK_SETTINGS);
                                            } catch (IntentSender.SendIntentException sie) {
                                                errorMessage = "Unable to execute request.";
                                                Log.e("GPS", errorMessage);
                                            }
                                            break;
                                    }
                                }
                            }).addOnCanceledListener(new OnCanceledListener() {
                        @Override
                        public void onCanceled() {
                            Log.e("GPS", "checkLocationSettings -> onCanceled");

                        }
                    });
                }

                // The client is built only on the first call, so a repeated onMapReady does not
                // create a second client.
                if (mGoogleApiClient == null) {
                    buildGoogleApiClient();
                }
                // Tapping any marker asks for a driving route from the current origin to it. Every
                // path returns false, so the map also runs its default marker behavior of
                // centering on the marker and opening its info window.
                mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        // No route is possible before the current-position marker exists.
                        if(currentMarker == null){
                            return false;
                        }
                        // In your-location mode origin follows currentMarker on each tap. In
                        // any-location mode origin keeps whatever it last held, and tempOrigin is
                        // the start used.
                        if (!radAnyLocation.isChecked()) {
                            origin = currentMarker.getPosition();
                        }
                        dest = marker.getPosition();
                        // A tap is handled only when it lands on a different position from the
                        // last handled one: tapping A, then A again, does nothing the second time,
                        // while A, B, A handles all three. Equality is exact on both coordinates.
                        if (tempDest == null || tempDest.latitude != dest.latitude || tempDest.longitude != dest.longitude) {
                            // tempDest is updated before the origin check below, so even a skipped
                            // tap on the origin marker counts as the last destination.
                            tempDest = dest;
                            try {
                                if(origin != null) {
                                    // If origin and destination are equal, for example when the
                                    // current-position marker itself is tapped, no route is
                                    // requested. getFetchURLVolley shows the loading overlay
                                    // when one is.
                                    if (origin.latitude == dest.latitude && origin.longitude == dest.longitude) {
                                        return false;
                                    }
                                }
                            } catch (Exception ex) {

                                return false;
                            }
                            try {
                                String url = "";
                                if (origin != null && dest != null) {
                                    // The old route is removed before the request is sent, so the
                                    // map shows no route while the new one loads.
                                    if (line != null) {
                                        line.remove();
                                    }
                                    // In any-location mode the route runs from the searched point
                                    // to the tapped marker. Nothing is requested before a search
                                    // has set tempOrigin, or when the tapped marker is the
                                    // searched point itself.
                                    if (radAnyLocation.isChecked()) {
                                        if (tempOrigin != null) {
                                            if (tempOrigin.latitude == tempDest.latitude && tempOrigin.longitude == tempDest.longitude) {
                                                return false;
                                            }
                                            url = new PlaceAPI().getUrlDrawRoute(tempOrigin, tempDest, "driving", Const.getGeoLocation());
                                            getFetchURLVolley(url);
                                        }
                                    } else {
                                        url = new PlaceAPI().getUrlDrawRoute(origin, dest, "driving", Const.getGeoLocation());
                                        getFetchURLVolley(url);
                                    }
                                } else if(tempOrigin != null && dest != null) {
                                    if (line != null) {
                                        line.remove();
                                    }
                                    if (radAnyLocation.isChecked()) {
                                        if (tempOrigin != null) {
                                            if (tempOrigin.latitude == tempDest.latitude && tempOrigin.longitude == tempDest.longitude) {
                                                return false;
                                            }
                                            url = new PlaceAPI().getUrlDrawRoute(tempOrigin, tempDest, "driving", Const.getGeoLocation());
                                            getFetchURLVolley(url);
                                        }
                                    } else {
                                        url = new PlaceAPI().getUrlDrawRoute(origin, dest, "driving", Const.getGeoLocation());
                                        getFetchURLVolley(url);
                                    }
                                }
                            } catch (Exception e) {

                            }
                            // The camera recenters on origin at zoom 14 right after the request is
                            // queued; the route appears later, when ParserTask draws it.
                            if (origin != null) {
                                mMap.moveCamera(CameraUpdateFactory.newLatLng(origin));
                            }
                            mMap.animateCamera(CameraUpdateFactory.zoomTo(14));
                            return false;
                        }
                        return false;
                    }
                });
                // Tapping a place marker's info window opens DetailsPlacesActivity for that place.
                // The marker is matched by comparing its title with the names in places, so the
                // first place with that name wins, and a tap on currentMarker's own window opens
                // nothing.
                mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker marker) {
                        if(marker != null) {
                            marker.hideInfoWindow();
                            // With no current-position marker nothing opens, even when places were
                            // found.
                            int lenNearBy = places.size();
                            if (currentMarker == null) {
                                return;
                            }
                            if (lenNearBy > 0) {
                                try {
                                    if (!marker.equals(currentMarker)) {
                                        for (int i = 0; i < lenNearBy; i++) {
                                            if (marker.getTitle().equals(places.get(i).getName())) {
                                                String placeID = places.get(i).getPlaceID();
                                                // A matched place with no ID ends the search without
                                                // opening a screen.
                                                if (placeID != null) {
                                                    Intent intent = new Intent(NearbyActivity.this, DetailsPlacesActivity.class);
                                                    intent.putExtra("PlaceID", placeID);
                                                    startActivity(intent);
                                                }
                                                return;
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    return;
                                }
                            }
                        }
                    }
                });
            } catch (Exception ex) {

            }
        }
    }
    /**
     * Becomes 1 after the explanation dialog has been shown once, so later denials only toast.
     */
    int times = 0;
    /**
     * Returns true only when fine location is already granted. Otherwise it requests the
     * permission with the given code and returns false, and the map then loads from
     * onRequestPermissionsResult; both rationale branches send the same request.
     */
    public boolean checkLocationPermission(int MY_PERMISSIONS_REQUEST_LOCATION) {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Keeps the traffic item so its icon can be swapped when the layer is toggled; returning true
     * lets the menu show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        menuItem = menu.findItem(R.id.action_traffic);
        return true;
    }

    /**
     * Handles the home arrow and the traffic item, and returns true for every item, including
     * unknown ones, so each selection counts as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Home acts like back: with isShowAds set, the interstitial is shown first and the
            // screen finishes once it closes.
            case android.R.id.home:
                if (isShowAds) {
                    InstertialUtils.getShareInstance().showInsterstitialAd(new InstertialUtils.AdCloseListener() {
                        @Override
                        public void onAdClosed() {
                            finish();
                        }
                    }, NearbyActivity.this);
                } else {
                    finish();
                }
                break;
            // Flips isTraffic and swaps the icon even before the map is ready; only the map call
            // waits for mMap.
            case R.id.action_traffic:
                if (!isTraffic) {
                    menuItem.setIcon(R.drawable.baseline_undo_white_24);
                    if (mMap != null) {
                        mMap.setTrafficEnabled(true);
                    }
                    isTraffic = true;
                } else {
                    isTraffic = false;
                    menuItem.setIcon(R.drawable.baseline_traffic_white_24);
                    if (mMap != null) {
                        mMap.setTrafficEnabled(false);
                    }
                }
                break;
        }
        return true;
    }
    public final int MY_PERMISSIONS_REQUEST_LOCATION = 100;
    /**
     * Binds the views, reads the MAPS_TYPE and RADIUS extras, installs all view listeners and
     * loads the map if the location permission is already held. The starting intent must carry
     * these extras, or getExtras returns null and the first read throws.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby);
        places = new ArrayList<>();
        Bundle bundle = getIntent().getExtras();
        mapsType = (MapsType) bundle.getSerializable("MAPS_TYPE");
        String radius = bundle.getString("RADIUS");
        toolbar = findViewById(R.id.toolbar);
        imgFull = findViewById(R.id.img_full);
        tvSub = toolbar.findViewById(R.id.tv_sub);
        imgList = findViewById(R.id.img_list);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        radGroup = findViewById(R.id.radGroup);
        llAnyLocation = findViewById(R.id.ll_any_location);
        // The any-location panel stays hidden until the any-location radio is touched.
        llAnyLocation.setVisibility(View.GONE);
        tvResult = findViewById(R.id.tv_result);
        etRadius = toolbar.findViewById(R.id.et_radius);
        // Only the right-side drawable reacts, and only with a toast; a tap on the left one does
        // nothing.
        etRadius.setDrawableClickListener(new DrawableClickListener() {
            @Override
            public void onClick(DrawablePosition target) {
                switch (target) {
                    case LEFT:
                        break;

                    case RIGHT:
                        Toast.makeText(getApplicationContext(), "We will release in the next version", Toast.LENGTH_LONG).show();
                        break;

                    default:
                        break;
                }
            }
        });
        // Toggles the radio group's visibility and swaps the icon between its expand and collapse
        // states.
        imgFull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!flagFull) {
                    flagFull = true;
                    imgFull.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_arrow_collapse_all_white_24dp));
                    radGroup.setVisibility(View.GONE);
                } else {
                    imgFull.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.baseline_zoom_out_map_white_24));
                    radGroup.setVisibility(View.VISIBLE);
                    flagFull = false;
                }
            }
        });
        etSearch = findViewById(R.id.et_search);
        radYourLocation = findViewById(R.id.rad_your_location);
        radAnyLocation = findViewById(R.id.rad_any_location);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        autoCompletes = new ArrayList<>();
        // The adapter holds the same autoCompletes list, so later clear and add calls on it change
        // what is shown once the adapter is notified.
        adapter = new AutoCompleteAdapter(this, autoCompletes);
        recyclerView.setAdapter(adapter);
        imgHydrid = findViewById(R.id.img_hybrid);
        imgNormal = findViewById(R.id.img_normal);
        imgSatellite = findViewById(R.id.img_satellite);
        imgTerrain = findViewById(R.id.img_terrain);
        // Each map-type button is ignored until onMapReady has set mMap.
        imgNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMap != null) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
            }
        });
        imgHydrid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMap != null) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                }
            }
        });
        imgTerrain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMap != null) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                }
            }
        });
        imgSatellite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMap != null) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                }
            }
        });
        llProgressLoading = findViewById(R.id.ll_progress_loading);
        tvLoading = findViewById(R.id.tv_loading);
        // Runs for three seconds in one-second ticks. The first tick fires at start and makes the
        // overlay visible, and onFinish hides it and drops the timer.
        waitTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                llProgressLoading.setVisibility(View.VISIBLE);
            }
            @Override
            public void onFinish() {
                llProgressLoading.setVisibility(View.GONE);
                if (waitTimer != null) {
                    try {
                        waitTimer.cancel();
                        waitTimer = null;
                    } catch (Exception ex) {

                    }
                }
            }
        };
        waitTimer.start();
        // The radio buttons take every touch event (down, move and up) themselves and return true,
        // so the RadioGroup's own checking never runs; the listener sets both buttons and the
        // panel directly. Touching your-location hides the any-location panel.
        radYourLocation.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                radYourLocation.setChecked(true);
                radAnyLocation.setChecked(false);
                llAnyLocation.setVisibility(View.GONE);
                return true;
            }
        });
        // Touching any-location shows the panel and makes later searches and routes start from the
        // searched point.
        radAnyLocation.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                radYourLocation.setChecked(false);
                radAnyLocation.setChecked(true);
                llAnyLocation.setVisibility(View.VISIBLE);
                return true;
            }
        });
        tvSub.setText(mapsType.getName());
        // A missing RADIUS extra becomes the text "null" here, which fails the digit check before
        // any search.
        etRadius.setText(radius + "");
        etRadius.clearFocus();
        // The right drawable is the close icon set by the text watcher; tapping it clears the
        // query and the result text and removes the icon.
        etSearch.setDrawableClickListener(new DrawableClickListener() {
            @Override
            public void onClick(DrawablePosition target) {
                switch (target) {
                    case LEFT:
                        break;
                    case RIGHT:
                        etSearch.setCompoundDrawables(null, null, null, null);
                        etSearch.setText("");
                        tvResult.setText("");
                        break;
                    default:
                        break;
                }
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Fetches suggestions only while etSearch has focus, so text set in code after a
            // search, which clears focus, does not trigger a lookup. A trimmed query longer than
            // five characters shows the close icon, echoes the query in tvResult and asks for
            // suggestions: "Paris" (five) clears the list, "London" (six) fetches.
            @Override
            public void afterTextChanged(Editable s) {
                if (etSearch.hasFocus()) {
                    try {
                        // One change set in code is skipped here, and the flag is consumed so the
                        // next typed change is handled.
                        if (flagOrigin) {
                            flagOrigin = false;
                            return;
                        }
                        String query = s.toString().trim();
                        if (!query.equals("") && query.length() > 5) {
                            Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_close_white_24dp);
                            int imgHeight = drawable.getIntrinsicHeight();
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), imgHeight);
                            etSearch.setCompoundDrawables(null, null, drawable, null);
                            tvResult.setText(query);
                            getAutoCompleteAddress(s.toString().trim());
                        } else {
                            tvResult.setText("");
                            etSearch.setCompoundDrawables(null, null, null, null);
                            autoCompletes.clear();
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception ex) {

                    }
                }
            }
        });
        // Only the search action starts a search; other actions pass through, and returning false
        // leaves the editor's default handling in place.
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                String url = null;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String query = etSearch.getText().toString().trim();
                    query = query.trim();
                    etSearch.setSelection(query.length());
                    if (query.equals("")) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.enter_origin_address), Toast.LENGTH_LONG).show();
                        etSearch.requestFocus();
                    } else {
                        ConnectionDetector connectionDetector = new ConnectionDetector(getApplicationContext());
                        boolean isConnect = connectionDetector.isConnected();
                        // When online, every marker and route is cleared from the map before the
                        // new search, and the suggestion list is emptied.
                        if (isConnect) {
                            if (mMap != null) {
                                mMap.clear();
                            }
                            try {
                                // flagOrigin is set before setText so the watcher does not fetch
                                // suggestions for text given to it here.
                                flagOrigin = true;
                                etSearch.setText(query);
                                autoCompletes.clear();
                                adapter.notifyDataSetChanged();
                                String api = Const.getKeyNearMe();
                                // The query is URL-encoded as UTF-8, so "New York" becomes
                                // "New+York". If encoding fails, url stays null and is still
                                // handed on.
                                url = new PlaceAPI().makeURLFromSearchText(URLEncoder.encode(query.trim(), "utf-8"), api);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            try {
                                flagsAds = 1;
                                getSearchTextVolley(url);
                            } catch (Exception e) {

                            }
                            // Focus leaves the field and the keyboard closes, which also keeps the
                            // watcher from reacting to later changes made in code.
                            etSearch.clearFocus();
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_occured), Toast.LENGTH_LONG).show();
                        }
                    }
                }
                return false;
            }
        });
        // Tapping a suggestion runs the same search as the keyboard action, using the suggestion's
        // full description as the query.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(NearbyActivity.this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String url = null;
                // The size check guards against a tap arriving after the list has been cleared.
                if (autoCompletes.size() > 0) {
                    String query = autoCompletes.get(position).getName();
                    if (query != null && !query.equals("")) {
                        // The flag goes up before setText for the same reason as in the keyboard
                        // path; the list is cleared at once, so a second tap finds it empty.
                        flagOrigin = true;
                        tvResult.setText(query);
                        etSearch.setText(query);
                        autoCompletes.clear();
                        adapter.notifyDataSetChanged();
                        query = query.trim();
                        etSearch.setSelection(query.length());
                        // Only a description made of whitespace can reach this branch, since empty
                        // names were rejected above.
                        if (query.equals("")) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.enter_origin_address), Toast.LENGTH_LONG).show();
                            etSearch.requestFocus();
                        } else {
                            ConnectionDetector connectionDetector = new ConnectionDetector(getApplicationContext());
                            boolean isConnect = connectionDetector.isConnected();
                            if (isConnect) {
                                if (mMap != null) {
                                    mMap.clear();
                                }
                                try {
                                    String api = Const.getKeyNearMe();
                                    url = new PlaceAPI().makeURLFromSearchText(URLEncoder.encode(query.trim(), "utf-8"), api);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    flagsAds = 1;
                                    getSearchTextVolley(url);
                                } catch (Exception e) {

                                }
                                etSearch.clearFocus();
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
                            } else {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_occured), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
            }
        }));
        etSearch.clearFocus();
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // Any focus change drops a pending flagOrigin, so a skip left over from a change made
        // while unfocused cannot swallow the next typed character. Gaining focus with empty text
        // removes the trailing icon.
        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (flagOrigin) {
                    flagOrigin = false;
                }
                if (hasFocus) {
                    String address = etSearch.getText().toString().trim();
                    if (address != null && address.equals("")) {
                        Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_select_search_black_24dp);
                        int imgHeight = drawable.getIntrinsicHeight();
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), imgHeight);
                        etSearch.setCompoundDrawables(null, null, null, null);
                    }
                }
            }
        });
        // Below Android M the permission check is skipped by short-circuit and the map loads at
        // once. Otherwise the map loads here only if the permission is already granted, and else
        // after the grant in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkLocationPermission(MY_PERMISSIONS_REQUEST_LOCATION)) {
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map);
            mapFragment.getMapAsync(NearbyActivity.this);
        }
        // Sends places and the device position, as "lat,lng", inside a bundle under EXTRA_PLACES;
        // with no places yet it only toasts. The position is the device one even after an address
        // search, because that search keeps its coordinates in its own listener.
        imgList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int len = places.size();
                if (len > 0) {
                    Intent intent = new Intent(NearbyActivity.this, ListNearPlacesActivity.class);
                    Bundle extras = new Bundle();
                    extras.putSerializable("PLACE", places);
                    extras.putString("LOCATION", latitude + "," + longtitude);

                    intent.putExtra("EXTRA_PLACES", extras);
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_search_place), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    /**
     * Handles only the result of the location-settings dialog started in onMapReady; a decline
     * shows the GPSTracker settings alert. gpsTracker is already set by then, since onMapReady
     * creates it before starting the dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            // RESULT_CANCELED means the user declined the location-settings
            // dialog.
            if (resultCode == RESULT_CANCELED) {
                Log.e("GPS", "User denied to access location");
                gpsTracker.showSettingsAlert(this);
            }
        }
    }

    /**
     * On a grant the permission is checked again and the map is loaded. A denial, or empty results
     * from a cancelled request, toasts and, the first time only, shows a dialog whose continue
     * button asks again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                                .findFragmentById(R.id.map);
                        mapFragment.getMapAsync(NearbyActivity.this);

                    }

                } else {
                    Toast.makeText(this, "permission denied", Toast.LENGTH_LONG).show();
                    if(times == 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(getString(R.string.grant_permission));
                        builder.setMessage(getString(R.string.grant_body_location));
                        builder.setPositiveButton(getString(R.string.acontinue), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(NearbyActivity.this,
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        MY_PERMISSIONS_REQUEST_LOCATION);
                            }

                        });
                        builder.setNegativeButton(getString(R.string.cancel), null);
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                        times = 1;
                    }
                }
                return;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The location client ends with this screen, also when it closes before the first fix.
        if (mGoogleApiClient != null) {
            // removeLocationUpdates needs a connected client, so it runs only when connected;
            // disconnect is called either way.
            if (mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            }
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Same exit as the home item in onOptionsItemSelected.
     */
    @Override
    public void onBackPressed() {
        if (isShowAds) {
            InstertialUtils.getShareInstance().showInsterstitialAd(new InstertialUtils.AdCloseListener() {
                @Override
                public void onAdClosed() {
                    finish();
                }
            }, NearbyActivity.this);
        } else {
            finish();
        }
    }
    /**
     * Once connected, asks for updates every second at balanced power, delivered to
     * onLocationChanged. Without fine-location permission no updates are requested, so no nearby
     * search starts from a fix.
     */
    @Override
    public void onConnected(Bundle bundle) {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(1000);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Handles only the first fix: it stores the position, marks it, starts its address lookup and
     * stops further updates, then validates the radius and runs the nearby search. Because
     * isFlagLocation is already false and updates are removed, a radius rejected here is not
     * retried on later fixes, and the search field is then the way to search.
     */
    @Override
    public void onLocationChanged(Location location) {
        mLastLocation = location;
        if (mLastLocation != null) {
            if (isFlagLocation) {
                isFlagLocation = false;
                latitude = getLat();
                longtitude = getLon();
                getAddressLocation(latitude, longtitude);
                // stop location updates
                if (mGoogleApiClient != null) {
                    LocationServices.FusedLocationApi.removeLocationUpdates(
                            mGoogleApiClient, this);
                }
                String geoLocation = Const.getGeoLocation();
                // The radius must be present, at least two characters long and made of digits
                // only: "5" fails the length check, "1.5" fails the digit check, and "50" passes
                // and is parsed to 50.0.
                String radius = etRadius.getText().toString().trim();
                if (radius.equals("")) {
                    Toast.makeText(getApplicationContext(), getString(R.string.pls_enter_radius), Toast.LENGTH_LONG).show();
                    etRadius.requestFocus();
                    return;
                } else {
                    if (radius.length() < 2) {
                        Toast.makeText(getApplicationContext(), getString(R.string.invalid_enter_radius), Toast.LENGTH_LONG).show();
                        etRadius.requestFocus();
                        return;
                    }
                    if (!checkIsNumber(radius)) {
                        Toast.makeText(getApplicationContext(), getString(R.string.radius_invalid), Toast.LENGTH_LONG).show();
                        etRadius.requestFocus();
                        return;
                    }
                }
                double radiusData = Double.parseDouble(radius);
                // The URL is built from the device position, the radius, mapsType's sign and the
                // Const.getGeoLocation key.
                String url = new PlaceAPI().makeUrl(latitude, longtitude,
                        (radiusData == 0 ? 0 : radiusData),
                        mapsType.getSign(), geoLocation);
                // Connectivity is checked only after the marker and lookup above; when offline,
                // the marker remains and no search runs.
                ConnectionDetector connectionDetector = new ConnectionDetector(NearbyActivity.this);
                boolean isConnect = connectionDetector.isConnected();
                if (!isConnect) {
                    Toast.makeText(NearbyActivity.this, getResources().getString(R.string.network_occured), Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    getPlaceVolley(url);
                } catch (Exception ex) {

                }
            }
        }
    }
    /**
     * Returns 0.0 when no fix has arrived; getLat works the same way for latitude.
     */
    private double getLon() {
        double longitude = 0.0;
        if (mLastLocation != null) {
            longitude = mLastLocation.getLongitude();
        }
        return longitude;
    }
    private double getLat() {
        double latitude = 0.0;
        if (mLastLocation != null) {
            latitude = mLastLocation.getLatitude();
        }
        return latitude;
    }

    /**
     * Fetches suggestions for the partial address. Only on an OK status with predictions does it
     * replace the list with each prediction's description. Any other status, a parse error or a
     * network error leaves the current list as it was.
     */
    private void getAutoCompleteAddress(String address) {
        String api = Const.getKeyNearMe();
        String url = new PlaceAPI().makeAutoCompleteURL(address, api);
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        // status is read first; a reply without it throws JSONException, which is
                        // printed and otherwise ignored.
                        JSONObject responseObject = new JSONObject(response);
                        String status = responseObject.getString("status");
                        if (status.equals("OK")) {
                            if (responseObject.has("predictions")) {
                                autoCompletes.clear();
                                JSONArray predictions = responseObject.getJSONArray("predictions");
                                int len = predictions.length();
                                for (int i = 0; i < len; i++) {
                                    JSONObject jsonObject = predictions.getJSONObject(i);
                                    AutoComplete autoComplete = new AutoComplete();
                                    autoComplete.setName(jsonObject.getString("description"));
                                    autoCompletes.add(autoComplete);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        try {
            // Queue failures are swallowed, so a failed request shows nothing to the user.
            VolleySingleTon.getInstance().getRequestQueue().add(jsonObjectRequest);
        } catch (Exception e) {

        }
    }

    /**
     * Looks up the address of the device position while the overlay shows. The reply replaces
     * currentMarker with a new green marker whose snippet is the first result's formatted_address,
     * at zoom 15 with its info window open. On a network error only the overlay is hidden, and the
     * marker from getAddressLocation stays.
     */
    private void getGeoVolley(String url, final double lat, final double lon) {
        llProgressLoading.setVisibility(View.VISIBLE);
        tvLoading.setText(getResources().getString(R.string.loading));
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                llProgressLoading.setVisibility(View.GONE);
                if (response != null) {
                    try {
                        if (mMap != null) {
                            // The marker added by getAddressLocation is removed first, so only one
                            // current-position marker remains.
                            NearbyActivity.this.currentMarker.remove();
                        }
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");
                        // Only the first result of an OK reply is read; any other status keeps the
                        // previous address.
                        if (status.equals("OK")) {
                            JSONArray results = jsonObject.getJSONArray("results");
                            if (results.length() > 0) {
                                jsonObject = results.getJSONObject(0);
                                if (jsonObject.has("formatted_address")) {
                                    address = jsonObject.getString("formatted_address");
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // When there is still no address, for example when the status is not OK, the
                // curent_my_location string is stored and used, and address keeps it afterwards.
                if(address == null) {
                    address = getResources().getString(R.string.curent_my_location);
                }
                LatLng currentLocation = new LatLng(lat, lon);
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(currentLocation);

                markerOptions.title(lat + "," + lon).snippet(address);
                markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
                markerOptions.alpha(1.0f);
                markerOptions.zIndex(20.0f);

                Marker m = mMap.addMarker(markerOptions);
                // currentMarker moves to the new marker only when one was added.
                if (m != null) {
                    NearbyActivity.this.currentMarker = m;
                }
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 15));
                m.showInfoWindow();
                mMap.getUiSettings().setZoomControlsEnabled(true);
                mMap.getUiSettings().setAllGesturesEnabled(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                llProgressLoading.setVisibility(View.GONE);
            }
        });
        VolleySingleTon.getInstance().getRequestQueue().add(jsonObjectRequest);
    }
    /**
     * The device-position marker: getAddressLocation sets it and getGeoVolley replaces it. Marker
     * taps read its position as the route origin, and the info-window listener ignores it.
     */
    private Marker currentMarker;
    /**
     * Runs a nearby search for the given URL, rebuilding places from the reply and adding one
     * place marker per result. Markers are added on top of whatever the map shows; the search
     * paths clear the map before calling. Network errors only hide the overlay.
     */
    public void getPlaceVolley(String url) {
        llProgressLoading.setVisibility(View.VISIBLE);
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                llProgressLoading.setVisibility(View.GONE);
                if (response != null) {
                    try {
                        // places is emptied before parsing, so a reply that fails to parse leaves
                        // it holding only the entries read before the failure.
                        places.clear();
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray results = jsonObject.getJSONArray("results");
                        int len = results.length();
                        for (int i = 0; i < len; i++) {
                            jsonObject = results.getJSONObject(i);
                            // getString yields the nested object as JSON text, which is parsed
                            // back into an object; location is handled the same way.
                            JSONObject geometry = new JSONObject(jsonObject.getString("geometry"));
                            JSONObject result = new JSONObject(geometry.getString("location"));
                            Place nearBy = new Place();
                            nearBy.setLatitude(result.getDouble("lat"));
                            nearBy.setLongtitude(result.getDouble("lng"));
                            // Each field is required: a result missing name, vicinity or place_id
                            // throws and ends the loop, so earlier results stay in places and on
                            // the map, and isShowAds is not set. For example, if the third of five
                            // results has no vicinity, two places remain.
                            nearBy.setName(jsonObject.getString("name"));
                            nearBy.setVicinity(jsonObject.getString("vicinity"));
                            nearBy.setPlaceID(jsonObject.getString("place_id"));
                            places.add(nearBy);

                            MarkerOptions markerOptions = new MarkerOptions();
                            LatLng latLng = new LatLng(nearBy.getLatitude(), nearBy.getLongtitude());
                            markerOptions.position(latLng);
                            markerOptions.title(nearBy.getName()).snippet(nearBy.getVicinity());
                            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_place));
                            markerOptions.zIndex(20.0f);
                            markerOptions.alpha(1.0f);
                            mMap.addMarker(markerOptions);
                        }
                        // Ads on exit turn on only after a full parse of at least three results,
                        // and the flag is never turned off.
                        if(len > 2) {
                            isShowAds = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                llProgressLoading.setVisibility(View.GONE);
            }
        });
        VolleySingleTon.getInstance().getRequestQueue().add(jsonObjectRequest);
    }
    /**
     * Asks for a route and hands the reply to ParserTask. The reply's status is stored in the
     * status field. ZERO_RESULTS toasts and draws nothing; any other value, including a status
     * left from an earlier reply when this one cannot be read, goes on to parsing.
     */
    private void getFetchURLVolley(String url) {
        llProgressLoading.setVisibility(View.VISIBLE);
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                llProgressLoading.setVisibility(View.GONE);
                if (response != null) {
                    try {
                        JSONObject dir = new JSONObject(response);
                        status = dir.getString("status");
                    } catch (Exception ex) {

                    }
                }
                if (status.equals("ZERO_RESULTS")) {
                    Toast.makeText(getApplicationContext(), "No found", Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    new ParserTask().execute(response);
                } catch (Exception ex) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                llProgressLoading.setVisibility(View.GONE);
            }
        });
        VolleySingleTon.getInstance().getRequestQueue().add(jsonObjectRequest);
    }
    /**
     * Status of the latest route reply; it starts empty and persists between requests.
     */
    private String status = "";
    /**
     * Searches for a typed address while the overlay shows the searching_location text. The first
     * result's coordinates get a marker, and the nearby search then runs around them. A non-OK
     * status toasts error_search_address, and network errors only hide the overlay.
     */
    private void getSearchTextVolley(String url) {
        llProgressLoading.setVisibility(View.VISIBLE);
        tvLoading.setText(getResources().getString(R.string.searching_location));
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            // These listener fields shadow the activity's status, latitude and longtitude, so a
            // searched position never overwrites the device position sent to the list screen; they
            // start at empty and zero for every request.
            String status = "";
            private double latitude = 0, longtitude = 0;
            @Override
            public void onResponse(String response) {
                llProgressLoading.setVisibility(View.GONE);
                if (response != null) {
                    try {
                        JSONObject responseObject = new JSONObject(response);
                        status = responseObject.getString("status");
                        if (status.equals("OK")) {
                            JSONArray results = responseObject.getJSONArray("results");
                            // The first result, the best match, gives originAddress and the
                            // coordinates that the marker and nearby search use.
                            if (results.length() > 0) {
                                JSONObject jsonObject = results.getJSONObject(0);
                                if (jsonObject.has("formatted_address")) {
                                    // originAddress is the activity field and is not reset, so a
                                    // match without formatted_address reuses the previous search's
                                    // address.
                                    originAddress = jsonObject.getString("formatted_address");
                                }
                                if (jsonObject.has("geometry")) {
                                    jsonObject = jsonObject.getJSONObject("geometry");
                                    if (jsonObject.has("location")) {
                                        jsonObject = jsonObject.getJSONObject("location");
                                        latitude = jsonObject.getDouble("lat");
                                        longtitude = jsonObject.getDouble("lng");
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            // Any exception from here on is swallowed, so a failing step ends the search without a
            // message.
            try {
                    if (status.equals("OK")) {
                    // The searched point gets its own marker; in any-location mode it also becomes
                    // tempOrigin, the start of routes to tapped markers.
                    getCurrentLocation(latitude, longtitude, originAddress);
                    if (radAnyLocation.isChecked()) {
                        tempOrigin = new LatLng(latitude, longtitude);
                    }
                    String api = Const.getKeyNearMe();
                    // Same radius rules as onLocationChanged; a rejected radius leaves the
                    // searched marker shown but runs no nearby search.
                    String radius =  etRadius.getText().toString().trim();
                    if(radius.equals("")){
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.pls_enter_radius), Toast.LENGTH_LONG).show();
                        etRadius.requestFocus();
                        return;
                    }
                    else{
                        if(radius.length() < 2){
                            Toast.makeText(getApplicationContext(),
                                    getString(R.string.invalid_enter_radius), Toast.LENGTH_LONG).show();
                            etRadius.requestFocus();
                            return;
                        }
                        if(!checkIsNumber(radius)){
                            Toast.makeText(getApplicationContext(),
                                    getString(R.string.radius_invalid), Toast.LENGTH_LONG).show();
                            etRadius.requestFocus();
                            return;
                        }
                    }
                    String url = "";
                    double radiusData = Double.parseDouble(radius);
                    // The search is centered on tempOrigin in any-location mode and on origin in
                    // your-location mode, using the Const.getKeyNearMe key; connectivity is
                    // checked after the URL is built.
                    if (radAnyLocation.isChecked()) {
                        url = new PlaceAPI().makeUrl(tempOrigin.latitude, tempOrigin.longitude,
                                (radiusData == 0 ? 0 : radiusData),
                                mapsType.getSign(), api);
                        ConnectionDetector connectionDetector = new ConnectionDetector(NearbyActivity.this);
                        boolean isConnect = connectionDetector.isConnected();
                        if (!isConnect) {
                            Toast.makeText(NearbyActivity.this, getResources().getString(R.string.network_occured), Toast.LENGTH_LONG).show();
                            return;
                        }
                    } else {
                        url = new PlaceAPI().makeUrl(origin.latitude, origin.longitude,
                                (radiusData == 0 ? 0 : radiusData),
                                mapsType.getSign(), api);
                        ConnectionDetector connectionDetector = new ConnectionDetector(NearbyActivity.this);
                        boolean isConnect = connectionDetector.isConnected();
                        if (!isConnect) {
                            Toast.makeText(NearbyActivity.this, getResources().getString(R.string.network_occured), Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    getPlaceVolley(url);
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_search_address), Toast.LENGTH_LONG).show();
                }
            } catch (Exception ex) {

            }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                llProgressLoading.setVisibility(View.GONE);
            }
        });
        VolleySingleTon.getInstance().getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * Turns a route reply into map lines: doInBackground runs DataParser on a worker thread, and
     * onPostExecute, on the UI thread, builds the polylines and draws one.
     */
    private class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {
        // Parsing the data in non-ui thread
        @Override
        protected List<List<HashMap<String, String>>> doInBackground(String... jsonData) {
            // A null or malformed reply, or a parser failure, is caught and yields null.
            JSONObject jObject;
            List<List<HashMap<String, String>>> routes = null;
            try {
                jObject = new JSONObject(jsonData[0]);
                DataParser parser = new DataParser();

                // Starts parsing data
                routes = parser.parse(jObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return routes;
        }

        // Executes in UI thread, after the parsing process
        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {
            // Parsing failed, nothing to draw
            if (result == null) {
                llProgressLoading.setVisibility(View.GONE);
                return;
            }
            // Traversing through all the routes
            for (int i = 0; i < result.size(); i++) {
                // Each route gets a fresh point list and fresh options, so lineOptions ends up
                // holding the last route; each point map's lat and lng strings are parsed to
                // doubles.
                ArrayList<LatLng> points = new ArrayList<LatLng>();
                lineOptions = new PolylineOptions();
                // Fetching i-th route
                List<HashMap<String, String>> path = result.get(i);

                // Fetching all the points in i-th route
                for (int j = 0; j < path.size(); j++) {
                    HashMap<String, String> point = path.get(j);

                    double lat = Double.parseDouble(point.get("lat"));
                    double lng = Double.parseDouble(point.get("lng"));
                    LatLng position = new LatLng(lat, lng);

                    points.add(position);
                }

                // Adding all the points in the route to LineOptions
                lineOptions.addAll(points);
                // Every route is styled 10 pixels wide in red.
                lineOptions.width(10);
                lineOptions.color(Color.RED);
            }

            // Drawing the last route's polyline on the map
            if (lineOptions != null) {
                // line keeps the drawn route so the next marker tap can remove it.
                line = mMap.addPolyline(lineOptions);
            }
            // The overlay shown by getFetchURLVolley is hidden once drawing ends.
            llProgressLoading.setVisibility(View.GONE);
        }
    }

}
