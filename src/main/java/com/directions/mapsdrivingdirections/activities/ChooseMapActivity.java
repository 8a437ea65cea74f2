/*
 * Shows a map and the saved history list, and returns a point the user picks to the caller.
 * onCreate reads any starting point from the intent and loads history from DatabaseAdapter. It
 * asks for the map once fine-location permission is held. onMapReady then takes a fix from
 * GPSTracker or, failing that, checks the location settings. With a nonzero point it draws a
 * hybrid map with a marker and refuses taps exactly on that marker. With a zero point it lets any
 * tap through and connects a GoogleApiClient, whose first location update drops a marker through
 * getAddressLocation.
 */
package com.directions.mapsdrivingdirections.activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.directions.mapsdrivingdirections.R;
import com.directions.mapsdrivingdirections.adapters.DatabaseAdapter;
import com.directions.mapsdrivingdirections.adapters.HistoryAdapter;
import com.directions.mapsdrivingdirections.models.History;
import com.directions.mapsdrivingdirections.streetviews.RecyclerItemClickListener;
import com.directions.mapsdrivingdirections.utils.ConnectionDetector;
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
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lets the user pick a location by tapping the map or a history entry. The choice goes back to the
 * caller as the "EXTRA_ADDRESS" extra, its point as "LATITUDE"/"LONGITUDE", with RESULT_OK, and
 * then the activity finishes.
 */
public class ChooseMapActivity extends AppCompatActivity implements OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Null until onMapReady stores the map, which is why onLocationChanged checks it before
     * clearing.
     */
    private GoogleMap mMap = null;
    /**
     * Current point in degrees: first the intent extras (0 when absent), then overwritten by
     * GPSTracker in onMapReady or by the first location update; 0 in either coordinate sends
     * onMapReady down the no-location branch.
     */
    private double latitude;
    private double longitude;
    private GPSTracker gpsTracker;
    private Toolbar toolbar;
    private SettingsClient mSettingsClient;
    protected LocationRequest mLocationRequest;
    private LocationSettingsRequest mLocationSettingsRequest;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Latest fix from the fused provider; getLat and getLon read it and fall back to 0 while it is
     * null.
     */
    private Location mLastLocation;
    /**
     * True until the first location fix has been turned into a marker, so later calls to
     * onLocationChanged never clear the map again.
     */
    private boolean isFlagLocation = true;

    private ImageView imgDeleteAll;
    private TextView tvCountItem;
    private DatabaseAdapter dbAdapter;
    private RecyclerView recyclerView;
    private HistoryAdapter historyAdapter;
    /**
     * Same list instance handed to HistoryAdapter, so clearing it in place and calling
     * notifyDataSetChanged empties the shown rows; item clicks index into it by adapter position.
     */
    private ArrayList<History> histories;
    private LinearLayout llHistory;

    /**
     * Builds the client with this activity as connection and failure callbacks and starts
     * connecting; connect returns at once and the outcome arrives later in onConnected or
     * onConnectionFailed.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Asks for updates every 1000 ms at balanced power; onLocationChanged removes the request
        // after the first fix, so in practice one update is used.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(1000);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        // Without fine-location permission no updates are requested, so onLocationChanged is never
        // reached and no marker is placed from it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {
        mLastLocation = location;
        if (mLastLocation != null) {

            // getLat and getLon read mLastLocation, which was just set, so the fields now hold the
            // new fix.
            latitude = getLat();
            longitude = getLon();

            // Updates are removed as soon as a fix arrives, before the flag check, so the request
            // ends after its first result.
            if (mGoogleApiClient != null) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);

                // Only the first fix clears the map and places the green current-location marker.
                if (isFlagLocation){
                    isFlagLocation = false;
                    if (mMap != null){
                        mMap.clear();
                    }
                    getAddressLocation(latitude, longitude);
                }
            }
        }
    }

    /**
     * Returns 0 while no fix has arrived, the same value onMapReady reads as an unknown point.
     */
    public double getLat() {
        double lat = 0;
        if (mLastLocation != null) {
            lat = mLastLocation.getLatitude();
        }
        return lat;
    }

    public double getLon(){
        double lon = 0;
        if (mLastLocation != null) {
            lon = mLastLocation.getLongitude();
        }
        return lon;
    }

    /**
     * Reverse-geocodes one result in the device locale and joins its address lines, each followed
     * by a newline. Returns an empty string when no list comes back or when any exception is
     * thrown, including an empty result list failing at get(0).
     */
    public String getCompleteAddressString(Context context, double latitude, double longitude) {
        String strAdd = "";
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null) {
                Address returnedAddress = addresses.get(0);
                StringBuilder strReturnedAddress = new StringBuilder("");

                if(returnedAddress.getMaxAddressLineIndex() != 0) {

                    for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
                        strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n");
                    }
                }else {

                    if(returnedAddress.getAddressLine(0) != null && !returnedAddress.getAddressLine(0).equals("")){
                        strReturnedAddress.append(returnedAddress.getAddressLine(0)).append("\n");
                    }
                }
                strAdd = strReturnedAddress.toString();
            } else {
                return "";
            }
        } catch (Exception e) {
            // Any failure in the lookup, such as an IOException from the geocoder, lands here and
            // leaves strAdd as the empty string.
            e.printStackTrace();
            Log.w("", "My Current loction address,"
                    + "Canont get Address!");
        }
        return strAdd;
    }


    /**
     * Places the green current-location marker at the given point and zooms to level 12. Both
     * branches build the same marker; the offline one only shows a network toast first. The title
     * is the raw pair, for example 10.5 and 106.7 give "10.5,106.7". In this class it is called
     * only from onLocationChanged, whose client is built in onMapReady, so mMap is set by then.
     */
    public void getAddressLocation(double lat, double lng) {
        LatLng position = null;
        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
        boolean isInternetPresent = cd.isConnected();
        if (!isInternetPresent) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_occured), Toast.LENGTH_LONG).show();

            position = new LatLng(lat, lng);
            MarkerOptions options = new MarkerOptions();
            options.position(position);
            options.title(lat + "," + lng);
            options.snippet(getResources().getString(R.string.curent_my_location));
            options.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
            options.alpha(1.0f);
            options.zIndex(20.0f);
            // The camera moves first and then animates the zoom, so the view ends centred on the
            // point at level 12.
            mMap.moveCamera(CameraUpdateFactory.newLatLng(position));

            //// Zooms in to current location
            float zoomLevel = 12;
            mMap.animateCamera(CameraUpdateFactory.zoomTo(zoomLevel));
            mMap.addMarker(options);

        }else{
             position = new LatLng(lat, lng);
            MarkerOptions options = new MarkerOptions();
            options.position(position);
            options.title(lat + "," + lng);
            options.snippet(getResources().getString(R.string.curent_my_location));
            options.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
            options.alpha(1.0f);
            options.zIndex(20.0f);
            mMap.moveCamera(CameraUpdateFactory.newLatLng(position));

            //// Zooms in to current location
            float zoomLevel = 12;
            mMap.animateCamera(CameraUpdateFactory.zoomTo(zoomLevel));
            mMap.addMarker(options);

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_map);
        this.toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        dbAdapter = new DatabaseAdapter(this);

        Intent mIntent = getIntent();
        // Missing extras default to 0, which onMapReady treats as no starting point.
        if (mIntent != null) {
            this.latitude = mIntent.getDoubleExtra("LATITUDE", 0);
            this.longitude = mIntent.getDoubleExtra("LONGITUDE", 0);
        }

        // request permission location
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkLocationPermission(ChooseMapActivity.this, 200)) {
                SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.map);
                mapFragment.getMapAsync(this);
            }
        } else {
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
        }

        // setup recyclerview
        recyclerView = findViewById(R.id.recycler_view);

        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        // History is read once, when the screen is created.
        histories = dbAdapter.getListHistory();
        llHistory  = findViewById(R.id.ll_history);
        tvCountItem = findViewById(R.id.tv_history);

        imgDeleteAll = findViewById(R.id.img_delete_all);

        // The adapter and the touch listener below share the histories list, so a row position
        // maps straight to an entry.
        historyAdapter = new HistoryAdapter(this, histories);
        recyclerView.setAdapter(historyAdapter);

        // The header shows the count, for example three rows give "Recent History(3)"; the delete
        // icon is hidden when there is nothing to delete.
        int countItem = histories.size();
        if (countItem == 0){
            tvCountItem.setText("Recent History(0)");
            imgDeleteAll.setVisibility(View.GONE);
        }else{

            tvCountItem.setText("Recent History("+countItem+")");
            imgDeleteAll.setVisibility(View.VISIBLE);
        }

        imgDeleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A deleteAll result greater than -1 counts as success; only then is the shared
                // list cleared, the adapter told, and the history section hidden.
                int rs = dbAdapter.deleteAll();
                if(rs > -1){
                    histories.clear();
                    historyAdapter.notifyDataSetChanged();
                    tvCountItem.setText("(0)");
                    llHistory.setVisibility(View.GONE);

                }

            }
        });

        // A tap on a history row returns its stored name and point; rows with a null or empty name
        // are ignored and the screen stays open.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                String address = histories.get(position).getName();
                if (address != null && !address.equals("")){
                    Intent intent = new Intent();
                    intent.putExtra("EXTRA_ADDRESS", address);
                    // Stored coordinates are strings and must parse as doubles, because
                    // Double.parseDouble throws on anything else and on null.
                    intent.putExtra("LATITUDE", Double.parseDouble(histories.get(position).getLatitude()));
                    intent.putExtra("LONGITUDE", Double.parseDouble(histories.get(position).getLongitude()));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }));
    }

    /**
     * Request code for the system dialog that asks to turn on location; its answer comes back
     * through onActivityResult under this code.
     */
    final private int REQUEST_CHECK_SETTINGS = 214;

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        // Stored first, since every later step and getAddressLocation draw on mMap.
        mMap = googleMap;
        // A fix from GPSTracker overrides the intent's starting point; when it cannot get one, the
        // location-settings check runs instead and the intent values are kept.
        gpsTracker = new GPSTracker(this);
        // check if GPS enabled
        if(gpsTracker.canGetLocation()){
            longitude = gpsTracker.getLongitude();
            latitude = gpsTracker.getLatitude();

        }else{
            // Asks for high-accuracy location with setAlwaysShow, so a resolvable failure can
            // bring up the enable-location dialog.
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
            builder.addLocationRequest(new LocationRequest().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY));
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
                        public void onFailure(Exception e) {
                            // The cast requires the failure to be an ApiException; its status code
                            // picks the action, and codes other than the two cases below do
                            // nothing.
                            int statusCode = ((ApiException) e).getStatusCode();
                            switch (statusCode) {
                                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                    try {
                                        ResolvableApiException rae = (ResolvableApiException) e;
                                        // Shows the system dialog; its outcome returns under
                                        // REQUEST_CHECK_SETTINGS.
                                        rae.startResolutionForResult(ChooseMapActivity.this, REQUEST_CHECK_SETTINGS);
                                    } catch (IntentSender.SendIntentException sie) {
                                        Log.e("GPS", "Unable to execute request.");
                                    }
                                    break;
                                case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                    String errorMessage = "Location settings are inadequate, and cannot be " +
                                            "fixed here. Fix in Settings.";
                                    Log.e("GPS", errorMessage);
                                    break;
                            }
                        }
                    })
                    .addOnCanceledListener(new OnCanceledListener() {
                        @Override public void onCanceled() {
                            Log.e("GPS", "checkLocationSettings -> onCanceled");
                        }
                    });
        }


       // A zero in either coordinate counts as no known point: for example latitude 0 with
       // longitude 106.7 still takes the else branch.
       if (latitude != 0 && longitude != 0) {
            if (mMap != null) {
                mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                LatLng position = new LatLng(latitude, longitude);

                MarkerOptions options = new MarkerOptions();
                options.position(position);
                // getCompleteAddressString blocks until the geocoder lookup returns or fails.
                String displayAddress = getCompleteAddressString(getApplicationContext(), latitude, longitude);

                // With no address the marker title is the coordinate pair and the snippet is
                // empty; otherwise the title is the current-location string and the snippet the
                // address, which ends with a newline.
                if (displayAddress.equals("")){
                    options.title(latitude + "," + longitude);
                    options.snippet(displayAddress);
                } else{
                    options.title(getString(R.string.curent_my_location));
                    options.snippet(displayAddress);
                }

                options.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
                options.alpha(1.0f);
                options.zIndex(20.0f);

                Marker m = mMap.addMarker(options);
                // Centres at zoom 15 in one step, then opens the info window so the title and
                // snippet show without a tap.
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15f));
                m.showInfoWindow();

                // Zoom buttons and all gestures are turned on so the user can move around to pick
                // a point.
                mMap.getUiSettings().setZoomControlsEnabled(true);

                mMap.getUiSettings().setAllGesturesEnabled(true);

               // On Android 6.0 and up the my-location layer needs the permission check;
               // checkLocationPermission may start a new request instead of enabling it.
               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                   if (checkLocationPermission(ChooseMapActivity.this, 200)) {
                       mMap.setMyLocationEnabled(true);
                       mMap.getUiSettings().setMyLocationButtonEnabled(true);
                   }
               } else {
                   mMap.setMyLocationEnabled(true);
                   mMap.getUiSettings().setMyLocationButtonEnabled(true);
               }

                // Taps return the tapped point. position is compared with equals on exact doubles,
                // so only a tap landing exactly on the marker coordinate is refused with a toast.
                mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        if (latLng != null){
                            if (!position.equals(latLng)){

                                String latLongPos = latLng.latitude + ","+ latLng.longitude;
                                // EXTRA_ADDRESS holds the pair as text, for example "10.5,106.7";
                                // the same numbers also go out as doubles.
                                Intent intent = new Intent();
                                intent.putExtra("EXTRA_ADDRESS", latLongPos);
                                intent.putExtra("LATITUDE", latLng.latitude);
                                intent.putExtra("LONGITUDE", latLng.longitude);
                                setResult(RESULT_OK, intent);
                                finish();
                            }else {

                                Toast.makeText(getApplicationContext(), "You cannot choose this location.", Toast.LENGTH_LONG).show();
                            }
                        }

                    }
                });
            }
        } else {
            // Without a starting point the map type is left as is and no marker is drawn here; the
            // my-location layer and a tap listener are set up, and the fused client supplies a
            // point later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkLocationPermission(ChooseMapActivity.this, 200)) {
                    mMap.setMyLocationEnabled(true);
                    mMap.getUiSettings().setMyLocationButtonEnabled(true);
                }
            } else {
                mMap.setMyLocationEnabled(true);
                mMap.getUiSettings().setMyLocationButtonEnabled(true);
            }
            // Here every non-null tap is returned, since there is no marker to compare against.
            mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    if (latLng != null){


                        String latLongPos = latLng.latitude + ","+ latLng.longitude;
                        Intent intent = new Intent();
                        intent.putExtra("EXTRA_ADDRESS", latLongPos);
                        intent.putExtra("LATITUDE", latLng.latitude);
                        intent.putExtra("LONGITUDE", latLng.longitude);
                        setResult(RESULT_OK, intent);
                        finish();
                    }else{
                        Toast.makeText(getApplicationContext(), "You cannot choose this location.", Toast.LENGTH_LONG).show();
                    }

                }
            });

            // The null check keeps one client per activity even if onMapReady runs again.
            if (mGoogleApiClient == null) {
                buildGoogleApiClient();
            }
        }
    }


    /**
     * The location client, when one was built, ends with this screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {
                // Updates are removed only while connected; the client is then disconnected
                // whether or not connect had finished.
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            }
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // Only the toolbar up arrow finishes; every item is reported as handled by returning true.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }

        return true;
    }

    /**
     * Returns true only when fine-location permission is already granted. Otherwise it starts a
     * request and returns false, showing a rationale dialog first when the system says one should
     * be shown. The answer arrives in onRequestPermissionsResult under the given code, which this
     * class passes as 200. context must be an AppCompatActivity because of the casts.
     */
    public final boolean checkLocationPermission(final Context context, final int MY_PERMISSIONS_REQUEST_LOCATION) {
        // One-element array so the dialog's click listener can read the permission through a final
        // local.
        final String[] permission = new String[1];
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale((AppCompatActivity)context,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                String message;

                message = context.getResources().getString(R.string.body_setting_gps);
                permission[0] = Manifest.permission.ACCESS_FINE_LOCATION;

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(context.getString(R.string.setting_gps));
                builder.setMessage(message);
                // Cancel has no listener, so the dialog just closes and no request is made.
                builder.setNegativeButton(context.getResources().getString(R.string.cancel), null);
                builder.setPositiveButton(context.getResources().getString(R.string.acontinue), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //Prompt the user once explanation has been shown

                        ActivityCompat.requestPermissions((AppCompatActivity)context, permission,
                                MY_PERMISSIONS_REQUEST_LOCATION);

                    }
                });
                builder.create().show();
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions((AppCompatActivity)context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {

        // If request is cancelled, the result arrays are empty.
        switch (requestCode) {
            // Code 200 matches the checkLocationPermission calls in this class. On a grant the map
            // is requested again, which runs onMapReady. An empty result array means the request
            // was cancelled, and it falls to the denied toast.
            case 200: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted.

                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                            PackageManager.PERMISSION_GRANTED) {

                        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                                .findFragmentById(R.id.map);
                        mapFragment.getMapAsync(this);
                    }
                } else {
                    Toast.makeText(this, "Permission denied", Toast.LENGTH_LONG).show();
                }
                break;
            }
            default:
                break;
        }
    }
}
