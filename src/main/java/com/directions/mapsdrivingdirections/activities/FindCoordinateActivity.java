package com.directions.mapsdrivingdirections.activities;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.directions.mapsdrivingdirections.InstertialUtils;
import com.directions.mapsdrivingdirections.R;
import com.directions.mapsdrivingdirections.VolleySingleTon;
import com.directions.mapsdrivingdirections.streetviews.CustomEditText;
import com.directions.mapsdrivingdirections.streetviews.DrawableClickListener;
import com.directions.mapsdrivingdirections.utils.ConnectionDetector;
import com.directions.mapsdrivingdirections.utils.Const;
import com.directions.mapsdrivingdirections.utils.DataParser;
import com.directions.mapsdrivingdirections.utils.GPSTracker;
import com.directions.mapsdrivingdirections.utils.PlaceAPI;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.LocationListener;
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
 * The activity itself receives the map-ready, Play services connection and fused-location
 * callbacks, because onCreate, buildGoogleApiClient and onConnected each register this.
 */
public class FindCoordinateActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,LocationListener{
    /**
     * Green device marker, set by getAddressLocation and replaced by getGeoVolley; searchTextRoute
     * reads its position as the route origin and stops early while it is still null.
     */
    private Marker currentMarker;
    private GoogleMap mMap;
    /**
     * Device position from GPSTracker or the first fused location; 0 means no position yet, and
     * the share and search buttons return without doing anything while either value is 0.
     */
    private double latitude = 0, longtitude = 0;
    private GPSTracker gpsTracker;
    private TextView btnSearch;
    private LinearLayout llProgressLoading;
    private TextView tvLoading;
    /**
     * Three-second loading overlay started in onCreate; onFinish nulls this reference.
     */
    private CountDownTimer waitTimer;
    /**
     * Most recently drawn route polyline; searchTextRoute uses whether it is null to choose how it
     * redraws the device marker.
     */
    private Polyline line;
    private boolean isTraffic;
    /**
     * Traffic action item, captured in onCreateOptionsMenu so onOptionsItemSelected can swap its
     * icon.
     */
    private MenuItem menuItem;
    private ImageView imgHydrid,imgNormal,imgSatellite,imgTerrain;
    private CustomEditText etSearch;
    /**
     * formatted_address of the first text-search result; used as the snippet of the destination
     * marker in searchTextRoute and getFetchURLVolley.
     */
    private String originAddress = "";
    private JSONObject jObject;
    /**
     * Route destination, written by searchTextRoute before the directions request and read in that
     * request's response handler to place the destination marker.
     */
    private LatLng latLngDest;
    /**
     * Status of the latest directions response, written by getFetchURLVolley; the search listener
     * declares its own status field, so it never touches this one.
     */
    String status = "";
    String dataRepose;
    private TextView tvDuration, tvDistance,tvDetail;
    private LinearLayout llDetailLocation;
    /**
     * Reverse-geocoded address of the device position, filled by getGeoVolley; while it is null,
     * markers show the curent_my_location string instead.
     */
    private String address = null;
    private String endAddress = null;
    private ImageView imgShare,imgFull;
    private boolean flagFull;
    /**
     * Becomes true once onMapReady has run; from then on, back and home show an interstitial
     * before finishing.
     */
    private boolean isShowAds;
    private LinearLayout llTop;
    private RadioButton radDriving,radTransit,radBycyling,radWalk;
    private Toolbar toolbar;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Set only by the search button; it tells getSearchTextVolley to follow a successful geocode
     * with a route request, and the response clears it when it uses it.
     */
    private boolean flagSearch;
    private boolean colorLine;
    Dialog dialog;
    private Location mLastLocation;
    protected LocationRequest mLocationRequest;
    /**
     * Request code passed to startResolutionForResult and matched in onActivityResult.
     */
    private final int REQUEST_CHECK_SETTINGS = 214;
    private final int REQUEST_ENABLE_GPS = 516;
    private LocationSettingsRequest mLocationSettingsRequest;
    private SettingsClient mSettingsClient;
    int i = 1;
    /**
     * Request code for the fine-location request, matched in onRequestPermissionsResult.
     */
    public final int MY_PERMISSIONS_REQUEST_LOCATION = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Wires every view and listener, then starts map loading; on API 23 and above loading
        // waits for the permission, otherwise it begins at once.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_coordinate);

        llTop = findViewById(R.id.linnear);
        imgShare = findViewById(R.id.img_share);
        llDetailLocation = findViewById(R.id.ll_deatil_location);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        llProgressLoading = findViewById(R.id.ll_progress_loading);
        tvLoading = findViewById(R.id.tv_loading);

        // onTick runs at the start and then once per second, and each tick shows the overlay
        // again, so it stays up for about three seconds even if a response hides it sooner;
        // onFinish hides it.
        waitTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                llProgressLoading.setVisibility(View.VISIBLE);
            }
            @Override
            public void onFinish() {
                llProgressLoading.setVisibility(View.GONE);
                // Inside onFinish the countdown is already over, so cancel has no further effect;
                // setting the field to null only drops the reference.
                if (waitTimer != null) {
                    try {
                        waitTimer.cancel();
                        waitTimer = null;
                    } catch (Exception e) {
                    }
                }
            }
        }.start();

        etSearch = findViewById(R.id.et_search);

        // Tapping the right-hand drawable of the search field searches for the clipboard text.
        etSearch.setDrawableClickListener(new DrawableClickListener() {
            @Override
            public void onClick(DrawablePosition target) {
       
                switch (target) {     
                    case RIGHT:
                        // pasteText returns null when the clipboard has no usable text, so nothing
                        // happens in that case.
                        CharSequence s = pasteText();
                        if (s != null && !s.equals("")) {

                            try {
                                // The network check comes before mMap.clear(), so when offline the
                                // map keeps its markers and route.
                                if (!new ConnectionDetector(getApplicationContext()).isConnected()) {
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_occured), Toast.LENGTH_LONG).show();
                                    return;
                                }

                                // Removes every marker and polyline, the device marker included;
                                // getCurrentLocation draws the device marker again from the fields
                                // when the search result arrives.
                                if (mMap != null) {
                                    mMap.clear();
                                }

                                String url = null;

                                try {
                                    String temp = s.toString().trim();
                                    // The trimmed text goes back into the field with the cursor at
                                    // its end, so the field shows exactly what was searched.
                                    etSearch.setText(temp);
                                    etSearch.setSelection(temp.length());
                                    String coordinate = Const.getTempLocation();
                                    // The query is URL-encoded as UTF-8 and combined with
                                    // Const.getTempLocation() by PlaceAPI; Java always supports
                                    // UTF-8, so the catch below is not expected to run, and if it
                                    // did, url would stay null.
                                    url = new PlaceAPI().makeURLFromSearchText(URLEncoder.encode(temp, "utf-8"), coordinate);

                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }

                                try {
                                    // This path leaves flagSearch unchanged, so on its own it
                                    // marks the place without requesting a route.
                                    getSearchTextVolley(url);
                                } catch (Exception e) {
                                }
                                etSearch.clearFocus();
                                // Hides the soft keyboard, which is bound to the search field's
                                // window token, so the map is visible again after the search.
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);

                            } catch (Exception e) {
                                // Reached only for exceptions that the inner try blocks do not
                                // catch, such as a failure while hiding the keyboard.
                                Toast.makeText(getApplicationContext(), "Error format", Toast.LENGTH_LONG).show();

                            }
                        }

                        break;

                    default:
                        break;
                }
            }
        });

        // The keyboard's search action runs the same geocode-only search as the paste path,
        // reading the text already in the field.
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {



                    // Empty text after trimming shows a prompt and puts focus back in the field
                    // instead of sending a request.
                    String temp = etSearch.getText().toString().trim().trim();
                    etSearch.setSelection(temp.length());
                    if (temp.equals("")) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.enter_origin_address), Toast.LENGTH_LONG).show();
                        etSearch.requestFocus();
                        // Returning false leaves the action unconsumed, so the input method still
                        // runs its own handling.
                        return false;
                    } else {
                       
                        if (!new ConnectionDetector(getApplicationContext()).isConnected()) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_occured), Toast.LENGTH_LONG).show();
                            return false;
                        }

                        if (mMap != null) {
                            mMap.clear();
                        }

                        String url = null;

                        try {
                            String temp1 = temp.trim();
                            String coordinate = Const.getTempLocation();
                            // Same URL construction as the paste path, with
                            // Const.getTempLocation() as the second argument.
                            url = new PlaceAPI().makeURLFromSearchText(URLEncoder.encode(temp1, "utf-8"), coordinate);

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        try {                               
                            getSearchTextVolley(url);
                        } catch (Exception e) {
                        }
                        etSearch.clearFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);

                    }

                }
                // The listener returns false in every case, including after a successful search.
                return false;
            }
        });

        imgFull = findViewById(R.id.img_full);
        btnSearch = findViewById(R.id.btnSearch);
        tvDetail = findViewById(R.id.tv_detail);
        tvDetail.setVisibility(View.GONE);
        tvDistance = findViewById(R.id.tv_distance);
        tvDuration = findViewById(R.id.tv_time);
        radDriving = findViewById(R.id.radDriving);
        radTransit = findViewById(R.id.radTransit);
        radBycyling = findViewById(R.id.radBycycle);
        radWalk = findViewById(R.id.radWalking);

        // Driving is the default mode; searchTextRoute checks the buttons in the order driving,
        // bicycling, transit, walking and uses the first one that is checked.
        radDriving.setChecked(true);
        radTransit.setChecked(false);
        radBycyling.setChecked(false);
        radWalk.setChecked(false);

        // The four mode buttons are kept mutually exclusive by hand on touch; returning false lets
        // the normal click handling still run.
        radDriving.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                radDriving.setChecked(true);
                radTransit.setChecked(false);
                radBycyling.setChecked(false);
                radWalk.setChecked(false);
                return false;
            }
        });

        radBycyling.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                radDriving.setChecked(false);
                radTransit.setChecked(false);
                radBycyling.setChecked(true);
                radWalk.setChecked(false);
                return false;
            }
        });

        radTransit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                radDriving.setChecked(false);
                radTransit.setChecked(true);
                radBycyling.setChecked(false);
                radWalk.setChecked(false);
                return false;
            }
        });

        radWalk.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                radDriving.setChecked(false);
                radTransit.setChecked(false);
                radBycyling.setChecked(false);
                radWalk.setChecked(true);
                return false;
            }
        });

       

        // flagFull toggles between a map-only view that hides the top bar, the detail panel and
        // the toolbar, and the normal layout, swapping the button icon each time.
        imgFull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(flagFull==false){
                    flagFull = true;
                    imgFull.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),R.drawable.ic_arrow_collapse_all_white_24dp));
                    llTop.setVisibility(View.GONE);
                    llDetailLocation.setVisibility(View.GONE);
                    toolbar.setVisibility(View.GONE);
                }else{
                   imgFull.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),R.drawable.baseline_zoom_out_map_white_24));
                   llTop.setVisibility(View.VISIBLE);
                   llDetailLocation.setVisibility(View.VISIBLE);
                   toolbar.setVisibility(View.VISIBLE);
                   flagFull = false;
                }
            }
        });

        // Offers the device coordinates either as a plain "lat,lng" pair or as a maps link built
        // from them.
        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no position yet there is nothing to share, so the dialog is not shown.
                if(latitude==0 || longtitude==0){
                    return;
                }
                AlertDialog.Builder build = new AlertDialog.Builder(FindCoordinateActivity.this);
                View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_share_location,null);
                LinearLayout llCoordinate = dialogView.findViewById(R.id.ll_coordinate);
                LinearLayout llLink = dialogView.findViewById(R.id.ll_link);
               
                final TextView tvCoordinate = dialogView.findViewById(R.id.tv_coodinate);
                final TextView tvLink = dialogView.findViewById(R.id.tv_link);
                tvCoordinate.setText(latitude+","+longtitude);
               	tvLink.setText("http://maps.google.com/maps?q="+latitude+","+longtitude+"&iwloc=A");


                build.setView(dialogView);
                build.setTitle("Share Your Location");
                build.setNegativeButton("Close", null);
                // The dialog is declared final so that the two row listeners below can dismiss it.
                final AlertDialog al = build.create();
                al.show();
                
                llCoordinate.setOnClickListener(new View.OnClickListener() {
                	@Override
                	public void onClick(View v) {
                		// The isShowing check makes a second tap after dismissal do nothing;
                		// dismissing before the chooser opens keeps the dialog from reappearing
                		// behind it.
                		if (al != null && al.isShowing()) {
                			al.dismiss();
                			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                			sharingIntent.setType("text/plain");
                			String shareBodyText = latitude+","+longtitude;
                			sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.here_location));
                			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBodyText);
                			startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_via)));
                		}
                	}
                });
                
                // Same as the coordinate row, but the shared text is the maps link instead of the
                // bare pair.
                llLink.setOnClickListener(new View.OnClickListener() {
                	@Override
                	public void onClick(View v) {
                		if (al != null && al.isShowing()) {
                			al.dismiss();
                			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                			sharingIntent.setType("text/plain");
                			String shareBodyText = "http://maps.google.com/maps?q="+latitude+","+longtitude+"&iwloc=A";
                			sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,  getResources().getString(R.string.here_location));
                			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBodyText);
                			startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_via)));
                		}
                	}
                });
            }
        });

        // The search button geocodes the text and then draws a route from the device marker to the
        // result.
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	
            	// The route needs the device position as its origin, so the button does nothing
            	// until latitude and longtitude are set.
            	if(latitude ==0 || longtitude==0){
            		return;
            	}
            	
                try {
                    String temp = etSearch.getText().toString().trim();
                    if (!temp.equals("")) {

                        if (!new ConnectionDetector(getApplicationContext()).isConnected()) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_occured), Toast.LENGTH_LONG).show();
                            return;
                        }

                        if (mMap != null) {
                            mMap.clear();
                        }

                        String url = null;

                        try {
                            String coordinate = Const.getTempLocation();
                            url = new PlaceAPI().makeURLFromSearchText(URLEncoder.encode(temp, "utf-8"), coordinate);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        try {
                            // flagSearch is set before the request is queued, so the response
                            // handler sees it and calls searchTextRoute.
                            flagSearch = true;
                            getSearchTextVolley(url);
                        } catch (Exception e) {
                        }
                        etSearch.clearFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
                    } else {

                        // An empty field only shows a prompt; no request is made.
                        Toast.makeText(getApplicationContext(), getString(R.string.enter_address), Toast.LENGTH_LONG).show();

                    }


                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Error format", Toast.LENGTH_LONG).show();

                }
            }
        });

        imgHydrid = findViewById(R.id.img_hybrid);
        imgNormal = findViewById(R.id.img_normal);
        imgSatellite = findViewById(R.id.img_satellite);
        imgTerrain = findViewById(R.id.img_terrain);

        // The map loads asynchronously, so each map-type button checks for null and does nothing
        // until onMapReady has stored mMap.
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

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ){
            // When the permission is missing, checkLocationPermission starts the request and
            // returns false, and onRequestPermissionsResult loads the map later if the user grants
            // it.
            if(checkLocationPermission(MY_PERMISSIONS_REQUEST_LOCATION)) {
                SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
                // getMapAsync calls onMapReady on this activity once the map is available.
                mapFragment.getMapAsync(this);
            }
        }else {
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The traffic item is kept for the icon swap in onOptionsItemSelected.
        menuItem = menu.findItem(R.id.action_traffic);
        return true;
    }
       
    private CharSequence pasteText() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        try {
            // Any failure, for instance getPrimaryClip() returning null when the clipboard is
            // empty, is caught and turned into a null return.
            return clipboard.getPrimaryClip().getItemAt(0).getText();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (googleMap != null) {
            try {
                this.mMap = googleMap;
                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                // setMyLocationEnabled throws SecurityException without location permission; the
                // outer catch swallows it, and the rest of setup is then skipped.
                mMap.setMyLocationEnabled(true);
                gpsTracker = new GPSTracker(this);
                // The position is reset to 0, the "no position" value, before GPSTracker may
                // supply a new one.
                latitude = 0;
                longtitude = 0;
                if (gpsTracker.canGetLocation()) {
                    longtitude = gpsTracker.getLongitude();
                    latitude = gpsTracker.getLatitude();
                } else {
                    // When GPSTracker cannot provide a location, the loading overlay is hidden and
                    // the settings client checks whether high-accuracy location is turned on.
                    llProgressLoading.setVisibility(View.GONE);
                    LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
                    builder.addLocationRequest(new LocationRequest().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY));
                    // setAlwaysShow asks for the settings dialog to be shown even if the user has
                    // declined it before.
                    builder.setAlwaysShow(true);
                    mLocationSettingsRequest = builder.build();
                    mSettingsClient = LocationServices.getSettingsClient(this);

                    mSettingsClient.checkLocationSettings(mLocationSettingsRequest)
                            .addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
                                @Override
                                public void onSuccess(LocationSettingsResponse response) {

                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    // The check fails with an ApiException; RESOLUTION_REQUIRED
                                    // opens the system dialog, and its result comes back to
                                    // onActivityResult with REQUEST_CHECK_SETTINGS.
                                    int statusCode = ((ApiException) e).getStatusCode();
                                    switch (statusCode) {
                                        case CommonStatusCodes.RESOLUTION_REQUIRED:
                                            try {
                                                // Show the dialog by calling startResolutionForResult(), and check the
                                                // result in onActivityResult().
                                                ResolvableApiException rae = (ResolvableApiException) e;
                                                rae.startResolutionForResult(FindCoordinateActivity.this, REQUEST_CHECK_SETTINGS);
                                            } catch (IntentSender.SendIntentException sie) {
                                                Log.e("GPS", "Unable to execute request.");
                                            }
                                            break;
                                        // When the settings cannot be changed from a dialog, the
                                        // failure is only logged.
                                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                            Log.e("GPS", "Location settings are inadequate, and cannot be " +
                                                    "fixed here. Fix in Settings.");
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
                mMap.getUiSettings().setAllGesturesEnabled(true);
                mMap.getUiSettings().setCompassEnabled(true);
                mMap.getUiSettings().setZoomControlsEnabled(true);
                mMap.getUiSettings().setRotateGesturesEnabled(true);
                mMap.getUiSettings().setTiltGesturesEnabled(true);
                mMap.getUiSettings().setScrollGesturesEnabled(true);

                // From here on, back and home show an interstitial before the activity finishes.
                isShowAds =  true;

                // The null check keeps a repeated onMapReady from creating and connecting a second
                // client.
                if (mGoogleApiClient == null)
                    buildGoogleApiClient();
            } catch (Exception e) {

            }
        }
    }

    protected synchronized void buildGoogleApiClient() {
        // The client connects asynchronously; onConnected is the next step, and onConnectionFailed
        // and onConnectionSuspended are both empty.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }


    @Override
    public void onConnected(Bundle bundle) {
        // Asks for updates every second at balanced accuracy; onLocationChanged removes the
        // request after the first location, so in practice this is a one-time read.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(1000);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        // Without fine-location permission no updates are requested, so onLocationChanged never
        // runs and the device marker is never drawn.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)== PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }

    }


    /**
     * Returns true if fine location is already granted. Otherwise it requests the permission with
     * request code requestCode and returns false, and the answer arrives in onRequestPermissionsResult.
     * Both branches request the permission the same way.
     */
    public boolean checkLocationPermission(int requestCode) {

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        requestCode);


            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        requestCode);
            }
            // Returning false stops onCreate from loading the map; loading then depends on the
            // answer reaching onRequestPermissionsResult.
            return false;
        } else {
            return true;
        }
    }


    /**
     * Counts permission denials, so the explanation dialog appears only for the first denial in
     * this activity instance.
     */
    int times = 0;

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        // The permission is checked again before loading, and getMapAsync leads to
                        // onMapReady, which starts location setup.
                        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
                        mapFragment.getMapAsync(this);
                    }

                } else {
                    // Every denial shows a toast; only the first also shows a dialog whose
                    // Continue button asks for the permission again, and later denials leave the
                    // map unloaded.
                    Toast.makeText(this, "permission denied", Toast.LENGTH_LONG).show();
                    if (times == 0) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(FindCoordinateActivity.this);
                        alertDialogBuilder.setTitle(getString(R.string.grant_permission));
                        alertDialogBuilder.setMessage(getString(R.string.grant_body_location));

                        alertDialogBuilder.setPositiveButton(getString(R.string.acontinue), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(FindCoordinateActivity.this,
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        MY_PERMISSIONS_REQUEST_LOCATION);

                            }
                        });

                        alertDialogBuilder.setNegativeButton(getString(R.string.cancel), null);
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                        times = 1;
                    }
                }
            }
        }
    }
    /**
     * Draws the green device marker at lat,lng and zooms to 12; when offline it stops there after
     * a toast, and when online it also requests the reverse geocode, which replaces this marker
     * with one labelled by the address at zoom 15.
     */
    public void getAddressLocation(double lat, double lng) {
        if (!new ConnectionDetector(getApplicationContext()).isConnected()) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_occured), Toast.LENGTH_LONG).show();
            LatLng latlng_location = new LatLng(lat, lng);
            MarkerOptions option = new MarkerOptions();
            option.position(latlng_location);
            option.title(lat + "," + lng).snippet(address == null ? getResources().getString(R.string.curent_my_location) : address);
            option.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
            option.alpha(1.0f);
            option.zIndex(20);
            // Moving without animation centres on the point first, and the animated zoom to 12
            // then runs around it.
            mMap.moveCamera(CameraUpdateFactory.newLatLng(latlng_location));
            mMap.animateCamera(CameraUpdateFactory.zoomTo(12));
            currentMarker = mMap.addMarker(option);
            return;
        }else{
            LatLng latlng_location = new LatLng(lat, lng);
            MarkerOptions option = new MarkerOptions();
            option.position(latlng_location);
            option.title(lat + "," + lng).snippet(address == null ? getResources().getString(R.string.curent_my_location) : address);
            option.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
            option.alpha(1.0f);
            option.zIndex(20);
            mMap.moveCamera(CameraUpdateFactory.newLatLng(latlng_location));
            mMap.animateCamera(CameraUpdateFactory.zoomTo(12));
            currentMarker = mMap.addMarker(option);

            // The reverse-geocode URL is built from the coordinates and Const.getGeoLocation().
            String coordinate = Const.getGeoLocation();
            String url = new PlaceAPI().makeURLGeoLocation(lat, lng, coordinate);
            try {
                // Request errors are ignored; the marker drawn above stays on the map.
                getGeoVolley(url, lat, lng);
            } catch (Exception e) {
            }

        }

    }

    /**
     * lat, lng and address describe the searched place, while the first marker uses the fields
     * latitude, longtitude and this.address for the device position, which has to be redrawn
     * because the search cleared the map. The camera ends on the place at zoom 15 with its info
     * window open.
     */
    public void getCurrentLocation(double lat, double lng,String address) {

    	LatLng latlng_location = new LatLng(latitude, longtitude);
    	
    	MarkerOptions option = new MarkerOptions();
        option.position(latlng_location);
        option.title(latitude + "," + longtitude).snippet(this.address == null ? getResources().getString(R.string.curent_my_location) : this.address);
        option.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
        option.alpha(1.0f);
        option.zIndex(20);
       
        // This redrawn device marker is not stored in currentMarker.
        mMap.addMarker(option);
    
        LatLng latlng_location1 = new LatLng(lat,lng);
        MarkerOptions option1 = new MarkerOptions();
        option1.position(latlng_location1);
        option1.title(lat + "," + lng).snippet(address);
        option1.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_place));
        option1.alpha(1.0f);
        option1.zIndex(20);
       
        Marker m = mMap.addMarker(option1);
        
          
        // The camera jumps to the searched place at zoom 15, replacing any earlier camera
        // position.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng_location1, 15));
        m.showInfoWindow();
     
        
    }

    /**
     * Reverse-geocodes lat,lon, keeps the first result's formatted_address in address, and then
     * draws the device marker again with that address.
     */
    private void getGeoVolley(String url, double lat, double lon) {

        llProgressLoading.setVisibility(View.VISIBLE);
        tvLoading.setText(getResources().getString(R.string.loading));
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String dataRepose) {
                        llProgressLoading.setVisibility(View.GONE);

                        if (dataRepose != null) {
                            try {
                                if (mMap != null) {
                                    // Clearing before redrawing removes the provisional marker
                                    // that getAddressLocation added, so only one device marker
                                    // remains.
                                    mMap.clear();
                                }

                                JSONObject jo = new JSONObject(dataRepose);
                                String status = jo.getString("status");

                                // Only a response with status "OK" and at least one result changes
                                // address; otherwise address keeps its earlier value.
                                if (status.equals("OK")) {
                                    JSONArray array = jo.getJSONArray("results");
                                    if (array.length() > 0) {
                                        JSONObject jObj = array.getJSONObject(0);
                                        if (jObj.has("formatted_address")) {
                                            address = jObj.getString("formatted_address");
                                        }

                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // If no address was found, the curent_my_location string is stored, so
                        // from here on address is never null and later snippets show either the
                        // address or that label.
                        if(address ==null){
                           address = getResources().getString(R.string.curent_my_location);
                        }

                        LatLng latlng_location = new LatLng(lat, lon);
                        MarkerOptions option = new MarkerOptions();
                        option.position(latlng_location);
                        option.title(lat + "," + lon).snippet(address);
                        option.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
                        option.alpha(1.0f);
                        option.zIndex(20);
                        // The new marker becomes currentMarker, which searchTextRoute later uses
                        // as the route origin.
                        Marker marker = mMap.addMarker(option);
                        if (marker != null) {
                            currentMarker = marker;
                        }
                        // Zoom 15 here replaces the zoom 12 that getAddressLocation started.
                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng_location, 15.0f));
                        marker.showInfoWindow();
                        mMap.getUiSettings().setZoomControlsEnabled(true);
                        mMap.getUiSettings().setAllGesturesEnabled(true);

                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a request error only the overlay is hidden, and the marker from
                        // getAddressLocation stays in place.
                        llProgressLoading.setVisibility(View.GONE);
                    }
                }
        );

        // The request goes on the shared Volley queue, and its listeners run on the main thread,
        // so they can update views and the map directly.
        VolleySingleTon.getInstance().getRequestQueue().add(stringRequest);

    }

    /**
     * Geocodes search text with the URL built by the caller; a successful result is drawn by
     * getCurrentLocation and, when flagSearch is set, continued by searchTextRoute.
     */
    private void getSearchTextVolley(final String url) {
        llProgressLoading.setVisibility(View.VISIBLE);
        tvLoading.setText(getResources().getString(R.string.searching_location));
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    // These listener fields hide the activity's status, latitude and longtitude,
                    // so the geocoded place is kept here and the device position stays unchanged;
                    // each request creates a new listener, so they start again at "" and 0.
                    String status = "";
                    private double latitude = 0;
                    private double longtitude = 0;
                    @Override
                    public void onResponse(String dataRepose) {
                        llProgressLoading.setVisibility(View.GONE);
                        if (dataRepose != null) {
                            try {

                                JSONObject jo = new JSONObject(dataRepose);
                                status = jo.getString("status");

                                // Only the first result, and only when the status is "OK",
                                // supplies the place; a result without geometry leaves the
                                // coordinates at 0,0.
                                if (status.equals("OK")) {
                                    JSONArray array = jo.getJSONArray("results");
                                    // The first result, the best match, gives originAddress and
                                    // the coordinates.
                                    if (array.length() > 0) {
                                        JSONObject jObj = array.getJSONObject(0);
                                        if (jObj.has("formatted_address")) {
                                            originAddress = jObj.getString("formatted_address");
                                        }
                                        if (jObj.has("geometry")) {
                                            JSONObject jGrommetry = jObj.getJSONObject("geometry");
                                            if (jGrommetry.has("location")) {
                                                JSONObject jLocation = jGrommetry.getJSONObject("location");
                                                latitude = jLocation.getDouble("lat");
                                                longtitude = jLocation.getDouble("lng");
                                            }
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        try {
                        // status stays "" when the response is null or its JSON could not be read,
                        // so those cases also show the search error toast.
                        if(status.equals("OK")){
                            getCurrentLocation(latitude, longtitude,originAddress);
                        }else{
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_search_address), Toast.LENGTH_LONG).show();
                            return;
                        }
                        // The flag is cleared before routing, so each button press leads to at
                        // most one route request.
                        if (flagSearch) {
                            flagSearch = false;
                            LatLng destLatLng = new LatLng(latitude, longtitude);
                            // The destination is the geocoded place; searchTextRoute clears the
                            // map again and redraws both markers itself.
                            searchTextRoute(destLatLng, address);
                        }
                        }catch (Exception e){

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        llProgressLoading.setVisibility(View.GONE);
                    }
                }
        );

        VolleySingleTon.getInstance().getRequestQueue().add(stringRequest);

    }

    /**
     * Returns 0 until a location has been received, matching the "no position" value used for
     * latitude and longtitude.
     */
    public double getLat() {
        if (mLastLocation == null) {
            return 0;
        }
        return mLastLocation.getLatitude();
    }

    public double getLon() {

        if (mLastLocation == null) {
            return 0;
        }
        return mLastLocation.getLongitude();
    }
    /**
     * Lets only the first non-null location set the device position; later calls only update
     * mLastLocation.
     */
    private boolean isFlagLocation = true;
    @Override
    public void onLocationChanged(Location location) {
        mLastLocation = location;
        if (location != null && isFlagLocation) {
            isFlagLocation = false;
            latitude = getLat();
            longtitude = getLon();
            // getAddressLocation draws the marker and starts the reverse geocode for this first
            // position.
            getAddressLocation(latitude, longtitude);
            if(mGoogleApiClient!=null){
                // Updates stop after the first location; isFlagLocation would ignore any that are
                // already queued.
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            }


        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Redraws the device marker, adds the destination marker, and requests directions from
     * currentMarker to destionLatLng in the selected mode; when offline it only shows a toast and
     * leaves the map as it is.
     */
    public void searchTextRoute(LatLng destionLatLng, String address) {

        if (!new ConnectionDetector(getApplicationContext()).isConnected()) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_occured), Toast.LENGTH_LONG).show();
            return;
        }

        // Both branches clear the map and redraw the device marker from the fields; the info
        // window opens only when no earlier route exists.
        if (line != null) {
            line.remove();
            mMap.clear();
            LatLng latlng_location = new LatLng(latitude, longtitude);
            MarkerOptions option = new MarkerOptions();
            option.position(latlng_location);
            option.title(latitude + "," + longtitude).snippet(this.address == null ? getResources().getString(R.string.curent_my_location) : this.address);
            option.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
            option.alpha(1.0f);
            option.zIndex(20);
            mMap.addMarker(option);
           
        } else {
            mMap.clear();
            LatLng latlng_location = new LatLng(latitude, longtitude);
            MarkerOptions option = new MarkerOptions();
            option.position(latlng_location);
            option.title(latitude + "," + longtitude).snippet(this.address == null ? getResources().getString(R.string.curent_my_location) : this.address);
            option.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
            option.alpha(1.0f);
            option.zIndex(20);
            Marker m = mMap.addMarker(option);
            m.showInfoWindow();
        }
        // currentMarker is set only once a location has been handled, so without it there is no
        // origin and only the device marker is drawn.
        if (currentMarker == null) {
            return;
        }
        // The origin comes from the stored device marker, not from the latitude and longtitude
        // fields.
        LatLng latLngTemp = currentMarker.getPosition();
        MarkerOptions option = new MarkerOptions();
        // latLngDest must be stored before the request, because the response handler reads it to
        // place the destination marker.
        latLngDest = destionLatLng;
        option.position(destionLatLng);
        option.title(destionLatLng.latitude + "," + destionLatLng.longitude).snippet(this.originAddress);
        option.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_place));
        option.alpha(1.0f);
        option.zIndex(20);
        Marker m = mMap.addMarker(option);
        m.showInfoWindow();
                       try {

                // Each branch differs only in the mode string passed to getUrlDrawRoute:
                // "driving", "bicycling", "transit" or "walking".
                if (radDriving.isChecked()) {

                    String coordinates = Const.getGeoLocation();
                    String mode = "driving";

                    PlaceAPI placeApi = new PlaceAPI();
                    String urlString = placeApi.getUrlDrawRoute(latLngTemp, latLngDest, mode, coordinates);
                    getFetchURLVolley(urlString);
                } else if (radBycyling.isChecked()) {

                    String coordinates = Const.getGeoLocation();
                    String mode = "bicycling";

                    PlaceAPI placeApi = new PlaceAPI();
                    String urlString = placeApi.getUrlDrawRoute(latLngTemp, latLngDest, mode, coordinates);
                    getFetchURLVolley(urlString);


                } else if (radTransit.isChecked()) {

                    String coordinates = Const.getGeoLocation();
                    String mode = "transit";

                    PlaceAPI placeApi = new PlaceAPI();
                    String urlString = placeApi.getUrlDrawRoute(latLngTemp, latLngDest, mode, coordinates);
                    getFetchURLVolley(urlString);

                } else if (radWalk.isChecked()) {

                    String coordinates = Const.getGeoLocation();
                    String mode = "walking";

                    PlaceAPI placeApi = new PlaceAPI();
                    String urlString = placeApi.getUrlDrawRoute(latLngTemp, latLngDest, mode, coordinates);
                    getFetchURLVolley(urlString);

                }

            } catch (Exception e) {

            }

            // The camera first shows the origin at zoom 14; the directions response then moves it
            // to the destination.
            mMap.moveCamera(CameraUpdateFactory.newLatLng(latLngTemp));
            mMap.animateCamera(CameraUpdateFactory.zoomTo(14));
        

    }
    
    /**
     * Sends the directions request, shows the first leg's distance and duration, adds the
     * destination marker, and passes the raw response to ParserTask, which draws the polyline.
     */
    private void getFetchURLVolley(String url) {

        llProgressLoading.setVisibility(View.VISIBLE);
        tvLoading.setText(getResources().getString(R.string.drawing_route));
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String dataRepose) {
                        llProgressLoading.setVisibility(View.GONE);
                        try {
                            if (dataRepose != null && !dataRepose.equals("")) {
                                JSONObject jo = new JSONObject(dataRepose);
                                // This writes the activity's status field, which keeps its value
                                // between responses.
                                status = jo.getString("status");
                                // Only the first route is read; its first leg supplies
                                // end_address.
                                if (status.equals("OK") && jo.has("routes")) {
                                    JSONArray jArray = jo.getJSONArray("routes");
                                    if (jArray.length() > 0) {
                                        JSONObject jObj = jArray.getJSONObject(0);
                                        if (jObj.has("legs")) {
                                            JSONArray jArrayLeg = jObj.getJSONArray("legs");
                                            if (jArrayLeg.length() > 0) {
                                                JSONObject jObjEndLocation = jArrayLeg.getJSONObject(0);
                                                if (jObjEndLocation.has("end_address")) {
                                                    endAddress = jObjEndLocation.getString("end_address");

                                                }

                                                // Each leg overwrites the distance and duration
                                                // text, so the panel shows the last leg; a route
                                                // without waypoints has a single leg, so that is its
                                                // whole length.
                                                for (int j = 0; j < jArrayLeg.length(); j++) {
                                                    JSONObject jObjLeg = jArrayLeg.getJSONObject(j);
                                                    if (jObjLeg.has("distance")) {
                                                        JSONObject jDistance = jObjLeg.getJSONObject("distance");
                                                        tvDistance.setText(jDistance.getString("text"));
                                                    }
                                                    if (jObjLeg.has("duration")) {
                                                        JSONObject jDuration = jObjLeg.getJSONObject("duration");
                                                        tvDuration.setText(jDuration.getString("text"));
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }


                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // A non-empty response is kept in the dataRepose field; only
                        // "ZERO_RESULTS" stops here with a toast, and any other status goes on to
                        // the marker and the parser.
                        if (dataRepose != null && !dataRepose.equals("")) {
                            FindCoordinateActivity.this.dataRepose = dataRepose;
                            if (status.equals("ZERO_RESULTS")) {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_find_route), Toast.LENGTH_LONG).show();
                                return;
                            }

                        } else {
                            // An empty response shows the route error toast and draws nothing.
                            if (dataRepose.equals("")) {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_find_route), Toast.LENGTH_LONG).show();
                                return;
                            }
                        }

                        
                        // The destination marker is added again, on top of the one searchTextRoute
                        // drew, and the camera centres on it at zoom 14; the snippet falls back to
                        // "B" when originAddress is null.
                        MarkerOptions option = new MarkerOptions();
                        option.position(latLngDest);
                        option.title(latLngDest.latitude + "," + latLngDest.longitude).snippet(originAddress == null ? "B" : originAddress);
                        option.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_place));
                        option.alpha(1.0f);
                        option.zIndex(20);
                        
                        Marker m = mMap.addMarker(option);
                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLngDest, 14.0f));
                        m.showInfoWindow();

                        // A new task is created for each response, because an AsyncTask instance
                        // can run only once.
                        ParserTask parserTask = new ParserTask();
                        parserTask.execute(dataRepose);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        llProgressLoading.setVisibility(View.GONE);

                    }
                }
        );

        VolleySingleTon.getInstance().getRequestQueue().add(stringRequest);

    }
    
    /**
     * Parses the directions JSON with DataParser off the main thread into routes, each a list of
     * point maps with string "lat" and "lng" values, then builds a red polyline on the main
     * thread.
     */
    private class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {

        @Override
        protected List<List<HashMap<String, String>>> doInBackground(
                String... jsonData) {

            // Starts as an empty list, so if parsing throws, onPostExecute gets no routes and
            // draws no line.
            List<List<HashMap<String, String>>> routes = new ArrayList<List<HashMap<String, String>>>();

            try {
                // jObject is written here on the background thread.
                jObject = new JSONObject(jsonData[0]);
                Log.d("ParserTask", jsonData[0].toString());
                DataParser parser = new DataParser();
                Log.d("ParserTask", parser.toString());

                
                routes = parser.parse(jObject);
                Log.d("ParserTask", "Executing routes");
                Log.d("ParserTask", routes.toString());

            } catch (Exception e) {
                Log.d("ParserTask", e.toString());
                e.printStackTrace();
            }
            return routes;
        }

        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> routes) {
            ArrayList<LatLng> points;
            PolylineOptions lineOptions = null;
            // lineOptions is replaced on every pass, so only the options built in the last pass
            // are added below; with a single route, that route is the one drawn.
            for (int i = 0; i < routes.size(); i++) {
                points = new ArrayList<LatLng>();
                lineOptions = new PolylineOptions();
                List<HashMap<String, String>> path = routes.get(i);
               	for (int j = 0; j < path.size(); j++) {
                       HashMap<String, String> point = path.get(j);
                       
                       // Each point's coordinates are parsed from strings; one value that is not a
                       // number would throw here, on the main thread.
                       double lat = Double.parseDouble(point.get("lat"));
                       double lng = Double.parseDouble(point.get("lng"));
                       LatLng position = new LatLng(lat, lng);

                       points.add(position);
                   }
                   lineOptions.addAll(points);
                   lineOptions.width(10);
                   lineOptions.color(Color.RED);

                
                Log.d("onPostExecute", "onPostExecute lineoptions decoded");

            }


            // lineOptions stays null only when routes is empty.
            if (lineOptions != null) {
                // The stored polyline makes the next searchTextRoute take its line != null branch.
                line = mMap.addPolyline(lineOptions);
                
            } else {
                Log.d("onPostExecute", "without Polylines drawn");
            }

            // Hides the overlay that getFetchURLVolley showed, once the polyline has been drawn or
            // skipped.
            llProgressLoading.setVisibility(View.GONE);
        }
       
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so the menu click is always consumed here.
        int id = item.getItemId();
        
        switch (id) {
            case R.id.action_traffic:

                // Each tap flips traffic display on the map and swaps the icon between the undo
                // and traffic drawables.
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

            case android.R.id.home:
            	// Once the map is ready, the activity finishes only from the ad's close callback;
            	// before that it finishes at once.
            	if(isShowAds){
            		InstertialUtils.getShareInstance().showInsterstitialAd(new InstertialUtils.AdCloseListener() {
                          @Override
                          public void onAdClosed() {
                              finish();
                          }
                      }, this);
            	}else{
                      finish();
            	}
                break;


        }
        return true;
    }

    /**
     * The location client ends with this screen, also when it closes before the first fix.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mGoogleApiClient != null) {
            // removeLocationUpdates needs a connected client, so it is called only while
            // connected; disconnect runs in either case.
            if (mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            }
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; the activity finishes itself, after the interstitial
        // closes once isShowAds is true.
        if(isShowAds){
            InstertialUtils.getShareInstance().showInsterstitialAd(new InstertialUtils.AdCloseListener() {
                @Override
                public void onAdClosed() {
                    finish();
                }
            }, this);
        }else{
            finish();
        }

    }

     @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the cancelled result of the location-settings dialog is handled: it shows
        // GPSTracker's settings alert, and gpsTracker is already set because onMapReady creates it
        // before starting the settings check.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            if (resultCode == Activity.RESULT_CANCELED) {
                Log.e("GPS", "User denied to access location");
                gpsTracker.showSettingsAlert(this);
            }
        }
    }

}
