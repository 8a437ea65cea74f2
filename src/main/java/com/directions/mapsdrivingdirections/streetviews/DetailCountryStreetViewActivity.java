/*
 * Shows one country, passed in as a serialized Country extra, on a map with a Street View panorama
 * beside it. In onCreate the country's coordinates become mLatLng, and the map and panorama are
 * then requested asynchronously. onMapReady adds the country marker, downloads sub-locations with
 * Volley, and registers the tap listeners. Map taps and marker taps move mLatLng and push it to
 * the panorama through updateUI. The full-view button opens StreetViewActivity at mLatLng; when it
 * returns with RESULT_OK, a rating dialog appears until the IS_RATE preference is set. Because
 * onMapReady reads the country field, the extras must be present when the activity starts.
 */
package com.directions.mapsdrivingdirections.streetviews;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.directions.mapsdrivingdirections.R;
import com.directions.mapsdrivingdirections.StreetViewActivity;
import com.directions.mapsdrivingdirections.VolleySingleTon;
import com.directions.mapsdrivingdirections.models.Country;
import com.directions.mapsdrivingdirections.models.DetailCountry;
import com.directions.mapsdrivingdirections.models.Place;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.StreetViewPanoramaFragment;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;
import com.hsalf.smilerating.SmileRating;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailCountryStreetViewActivity extends AppCompatActivity implements OnStreetViewPanoramaReadyCallback,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        OnMapReadyCallback {
    /**
     * The current point shared by map taps, marker taps, the panorama and the full-view intent. It
     * starts at the country's coordinates.
     */
    LatLng mLatLng;
    private Toolbar toolbar;
    private Country country;
    /**
     * Set to true on a full-view click and reset to false in PlaceLocation.
     */
    boolean isFromFull = false;
    /**
     * Filled by the place and sub-location responses. New entries are appended and the lists are
     * never cleared, so repeated requests keep adding to them.
     */
    private ArrayList<Place> places;
    private ArrayList<DetailCountry> detailCountries;
    /**
     * The DetailCountry tag of the most recently tapped tagged marker.
     */
    private DetailCountry glDetailCountry;
    /**
     * tvCoodinate shows a tapped marker's coordinates in the choose panel. tvCoordinate shows the
     * panorama's position and changes only in updateUI.
     */
    private TextView tvName, tvCoodinate, tvCoordinate;
    private LinearLayout llChoose;
    private ImageView imgHydrid, imgNormal, imgSatellite, imgTerrain;
    private GoogleMap mMap;
    /**
     * The loading dialog of getPlaceVolley. ratingUS uses its own local dialog instead.
     */
    private AlertDialog alertDialog;

    private
    boolean checkIsNumber(String charString) {
        Pattern p = Pattern.compile("-?\\d+(\\.\\d+)?");
        Matcher m = p.matcher(charString);
        return !m.matches();
    }

    private
    boolean checkRadius(EditText etRadius, String radius) {
        if (radius.equals("")) {
            etRadius.requestFocus();
            Toast.makeText(getApplicationContext(),
                    "Please enter a radius", Toast.LENGTH_LONG).show();
            return false;
        } else
        if (checkIsNumber(radius)) {
            Toast.makeText(getApplicationContext(), "Please enter a number", Toast.LENGTH_LONG).show();
            return false;
        } else {
            return true;
        }
    }

    private
    void getAllCountries(String url) {

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public
                    void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getInt("success") == 1) {
                                    JSONArray jsonArrayCountry = jsonObject.getJSONArray("country");
                                    int countryCount = jsonArrayCountry.length();
                                    for (int i = 0; i < countryCount; i++) {
                                        JSONObject jsonObjectCountry = jsonArrayCountry.getJSONObject(i);
                                        final DetailCountry country = new DetailCountry();
                                        country.setId(jsonObjectCountry.getInt("id"));
                                        country.setName(jsonObjectCountry.getString("name"));
                                        country.setLatitude(jsonObjectCountry.getDouble("latitude"));
                                        country.setLongitude(jsonObjectCountry.getDouble("longitude"));

                                        detailCountries.add(country);

                                        MarkerOptions markerOptions = new MarkerOptions();
                                        markerOptions.position(new LatLng(country.getLatitude(), country.getLongitude()));
                                        markerOptions.title(country.getName()).snippet(country.getLatitude() + "," + country.getLongitude());
                                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_place));
                                        // The tag lets onMarkerClick cast it back to DetailCountry
                                        // and fill the choose panel.
                                        mMap.addMarker(markerOptions).setTag(country);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public
                    void onErrorResponse(VolleyError error) {

                    }
                }
        );

        // Access the RequestQueue through your singleton class.
        VolleySingleTon.getInstance().getRequestQueue().add(stringRequest);
    }

    private
    void initView() {


        MapsInitializer.initialize(this);
        StreetViewPanoramaFragment streetViewPanoramaFragment = (StreetViewPanoramaFragment) getFragmentManager()
                .findFragmentById(R.id.streetviewpanorama);
        streetViewPanoramaFragment.getStreetViewPanoramaAsync(this);
        SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        supportMapFragment.getMapAsync(this);



        // bringToFront keeps the full-view icon drawn above the map and panorama so it can still
        // be tapped.
        findViewById(R.id.ivFullView).bringToFront();
        ((ImageView) findViewById(R.id.ivFullView)).setColorFilter(ContextCompat.getColor(this,R.color.white));
            findViewById(R.id.ivFullView).setOnClickListener(new FullViewClickListener());
    }
    /**
     * Sends mLatLng as the LONGTITUDE and LATTITUDE extras. Request code 102 is the value
     * onActivityResult checks before offering the rating dialog. If mLatLng is null, only a toast
     * appears.
     */
    class FullViewClickListener implements View.OnClickListener {

        @Override
        public
        void onClick(View v) {
            isFromFull = true;
            Intent intent = new Intent(DetailCountryStreetViewActivity.this,StreetViewActivity.class);
            if(mLatLng != null){
            intent.putExtra("LONGTITUDE",mLatLng.longitude);
                intent.putExtra("LATTITUDE",mLatLng.latitude);
            startActivityForResult(intent,102);

            }else {
                Toast.makeText(getApplicationContext(),"Not Found Coordinate",Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * The RATE_APP_ENYOING preferences hold the IS_RATE flag. The editor is created once in
     * onCreate and reused by every dialog handler.
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Smileys 0 to 2 open an email chooser prefilled with a feedback subject and the app name and
     * version. Smileys 3 and 4 open the store page. Any other value returns early, leaving the
     * dialog open and the flag unset. After a handled choice, the dialog closes and IS_RATE is
     * committed as true, so onActivityResult stops offering it.
     */
    private void ratingUS(final Context context) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        @SuppressLint("InflateParams")
        View view = inflater.inflate(R.layout.dialog_enjoying_rate, null);
        final SmileRating smileRating = view.findViewById(R.id.smile_rating);
        builder.setView(view);
        // This local dialog shadows the field of the same name, so the loading dialog is left
        // untouched.
        final AlertDialog alertDialog = builder.create();
        smileRating.setOnSmileySelectionListener(new SmileRating.OnSmileySelectionListener() {
            @Override
            public
            void onSmileySelected(int smiley, boolean reselected) {
                switch (smiley) {
                    case 0:
                        Intent emailIntent = new Intent(Intent.ACTION_SEND);
                        emailIntent.setType("message/rfc822");
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.send_feedback));
                        emailIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + "\n" + getString(R.string.version) + "1.5.5\n\n");
                        try {
                            // createChooser lets the user pick a mail app.
                            // ActivityNotFoundException is caught so a device with none gets a
                            // toast instead of a crash.
                            startActivity(Intent.createChooser(emailIntent, getString(R.string.send_email)));
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case 1:

                        emailIntent = new Intent(Intent.ACTION_SEND);
                        emailIntent.setType("message/rfc822");
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.send_feedback));
                        emailIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + "\n" + getString(R.string.version) + "1.5.5\n\n");
                        try {
                            startActivity(Intent.createChooser(emailIntent, getString(R.string.send_email)));
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case 2:
                        emailIntent = new Intent(Intent.ACTION_SEND);
                        emailIntent.setType("message/rfc822");
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.send_feedback));
                        emailIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + "\n" + getString(R.string.version) + "1.5.5\n\n");
                        try {
                            startActivity(Intent.createChooser(emailIntent, getString(R.string.send_email)));
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 3:
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        // The store page opens in its own document task and is kept out of
                        // history, so going back returns here.
                        myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        try {
                            startActivity(myAppLinkToMarket);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                        }
                        break;
                    case 4:
                        uri = Uri.parse("market://details?id=" + getPackageName());
                        myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        try {
                            startActivity(myAppLinkToMarket);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                        }
                        break;
                    default:
                        return;
                }
                alertDialog.dismiss();
                editor.putBoolean("IS_RATE", true);
                // commit writes synchronously, so the flag is stored before the next
                // onActivityResult reads it.
                editor.commit();
            }
        });
        TextView btnAsk = view.findViewById(R.id.btn_ask);
        btnAsk.setOnClickListener(new View.OnClickListener() {
            @Override
            public
            void onClick(View v) {
                // The btn_ask button also counts as answered and sets IS_RATE.
                alertDialog.dismiss();
                editor.putBoolean("IS_RATE", true);
                editor.commit();
            }
        });
        TextView tvRemind = view.findViewById(R.id.btn_remid);
        tvRemind.setOnClickListener(new View.OnClickListener() {
            @Override
            public
            void onClick(View v) {
                // Remind only closes the dialog and leaves IS_RATE unset, so the dialog shows
                // again after the next full-view return.
                alertDialog.dismiss();

            }
        });
        alertDialog.show();
    }

    @Override
    protected
    void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_country_street_view);

        //rate app
        sharedPreferences = getSharedPreferences("RATE_APP_ENYOING", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        tvCoordinate = findViewById(R.id.tv_coordinate);
        places = new ArrayList<>();
        detailCountries = new ArrayList<>();
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        Bundle data = getIntent().getExtras();
        if (data != null) {

            // Casts the Serializable extra stored under COUNTRY. Its name and capital become the
            // toolbar title and subtitle.
            country = (Country) data.getSerializable("COUNTRY");
            getSupportActionBar().setTitle(country.getName());
            getSupportActionBar().setSubtitle(country.getCapital());

            mLatLng = new LatLng(country.getLatitude(), country.getLongitude());
        } else {
            // finish() does not return from onCreate, so the statements below still run.
            finish();
        }


        tvName = findViewById(R.id.tv_name);
        tvCoodinate = findViewById(R.id.tv_coodinate);
        llChoose = findViewById(R.id.ll_choose);
        llChoose.setVisibility(LinearLayout.GONE);
        imgHydrid = findViewById(R.id.img_hybrid);
        imgNormal = findViewById(R.id.img_normal);
        imgSatellite = findViewById(R.id.img_satellite);
        imgTerrain = findViewById(R.id.img_terrain);


        initView();


        // Each map-type button checks mMap first, because it is null until onMapReady has run.
        imgNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public
            void onClick(View v) {
                if (mMap != null) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
            }
        });
        imgHydrid.setOnClickListener(new View.OnClickListener() {
            @Override
            public
            void onClick(View v) {
                if (mMap != null) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                }
            }
        });
        imgTerrain.setOnClickListener(new View.OnClickListener() {
            @Override
            public
            void onClick(View v) {
                if (mMap != null) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                }
            }
        });
        imgSatellite.setOnClickListener(new View.OnClickListener() {
            @Override
            public
            void onClick(View v) {
                if (mMap != null) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                }
            }
        });
    }

    @Override
    public
    void onStreetViewPanoramaReady(StreetViewPanorama panorama) {

        try{
            panorama.setPosition(mLatLng);
            panorama.setOnStreetViewPanoramaChangeListener(new NotAvailableStreetViewListener());
            mStreetViewPanorama = panorama;
        }catch (Exception e){

        }

    }

    @Override
    protected
    void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 102 && resultCode == RESULT_OK) {
            if (!sharedPreferences.getBoolean("IS_RATE", false)) {
                ratingUS(this);
            }
        }
    }

    private
    void setUpMapIfNeeded() {
        SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        supportMapFragment.getMapAsync(this);

    }

    @Override
    public
    void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.getUiSettings().setAllGesturesEnabled(true);
        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);

        MarkerOptions markerOptions = new MarkerOptions();
        double latitude = country.getLatitude();
        double longitude = country.getLongitude();
        LatLng latLng = new LatLng(latitude, longitude);
        markerOptions.position(latLng);
        markerOptions.title(country.getName()).snippet(latitude + "," + longitude);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.current_marker));


        // The variable is typed as Country but holds a DetailCountry, so the cast in onMarkerClick
        // also works for the country marker. Its id keeps the DetailCountry default.
        Country markerCountry = new DetailCountry();
        markerCountry.setName(country.getName());
        markerCountry.setLatitude(country.getLatitude());
        markerCountry.setLongitude(country.getLongitude());

        // The custom adapter draws the info window for every marker on this map.
        CustomInfoWindowDetailCountryGoogleMap customInfoWindow = new CustomInfoWindowDetailCountryGoogleMap(DetailCountryStreetViewActivity.this);
        mMap.setInfoWindowAdapter(customInfoWindow);


        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 6.0f));

        mMap.getUiSettings().setZoomControlsEnabled(true);
        mMap.getUiSettings().setAllGesturesEnabled(true);
        mMap.getUiSettings().setCompassEnabled(true);

        Marker marker = mMap.addMarker(markerOptions);
        marker.setTag(markerCountry);
        marker.showInfoWindow();

        // By default the detail endpoint is queried with the country id; for example, id 10 sends
        // country_key=10. Eleven specific ids switch to the table endpoint with a fixed key
        // instead. Either response goes through getAllCountries.
        int countryId = country.getId();
        String url = "https://server.example/api/get_all_detail_country.php?country_key=" + country.getId();

        if (countryId == 186) {
            url = "https://server.example/api/get_all_table_country.php?key=usa_country";
        } else if (countryId == 32) {
            url = "https://server.example/api/get_all_table_country.php?key=canada_country";
        } else if (countryId == 61) {
            url = "https://server.example/api/get_all_table_country.php?key=france_country";
        } else if (countryId == 65) {
            url = "https://server.example/api/get_all_table_country.php?key=gemary_country";
        } else if (countryId == 179) {
            url = "https://server.example/api/get_all_table_country.php?key=turkey_country";
        } else if (countryId == 82) {
            url = "https://server.example/api/get_all_table_country.php?key=israel_country";
        } else if (countryId == 163) {
            url = "https://server.example/api/get_all_table_country.php?key=spain_country";
        } else if (countryId == 185) {
            url = "https://server.example/api/get_all_table_country.php?key=unitedkingdom_country";
        } else if (countryId == 132) {
            url = "https://server.example/api/get_all_table_country.php?key=pakistan_country";
        } else if (countryId == 119) {
            url = "https://server.example/api/get_all_table_country.php?key=myanmar_country";
        } else if (countryId == 25 ) {
            url = "https://server.example/api/get_all_table_country.php?key=brazil_country";
        }

        getAllCountries(url);



        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public
            void onInfoWindowClick(Marker marker) {

            }
        });
        // Each tap moves mLatLng, adds an untagged street-view marker, zooms to 14 and moves the
        // panorama. Earlier tap markers are never removed.
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public
            void onMapClick(LatLng latLng) {

                if (latLng != null) {
                    mLatLng = latLng;
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(new LatLng(latLng.latitude, latLng.longitude));
                    markerOptions.title(country.getName()).snippet(latLng.latitude + "," + latLng.longitude);
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_google_street_view_white_48dp));
                    mMap.addMarker(markerOptions);
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14.0f));

                    updateUI(latLng);

                }
            }
        });//end click map
        // Only markers from onMapReady and getAllCountries carry a DetailCountry tag. Tap markers
        // and place markers give null and are skipped. Returning true in every case suppresses the
        // map's default marker behaviour, so the camera and info window change only in the tagged
        // branch.
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public
            boolean onMarkerClick(Marker marker) {


                //choose buton

                glDetailCountry = (DetailCountry) marker.getTag();
                if (glDetailCountry != null) {
                    llChoose.setVisibility(LinearLayout.VISIBLE);
                    //find location
                    tvName.setText(glDetailCountry.getName());
                    tvCoodinate.setText(glDetailCountry.getLatitude() + "," + glDetailCountry.getLongitude());
                    marker.showInfoWindow();

                    // mLatLng only serves as a non-null check here. It is then replaced by the
                    // marker's position, the camera zooms to 14 and the panorama follows.
                    if (mLatLng != null) {
                        mLatLng = marker.getPosition();
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, 14.0f));
                        updateUI(mLatLng);
                    }

                }

                return true;
            }
        });


    }

    private
    void updateUI(LatLng latLng) {
        if (mStreetViewPanorama != null) {
            mStreetViewPanorama.setPosition(latLng);
            tvCoordinate.setText(latLng.latitude + "," + latLng.longitude);
        }
    }

    /**
     * A public way to move the view. A null location is ignored, but isFromFull is reset either
     * way.
     */
    public void PlaceLocation(LatLng loc){
        isFromFull = false;
        if (loc != null) {
            mLatLng = loc;
            updateUI(mLatLng);
        }
    }
    public
    void getPlaceVolley(String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.loading));
        builder.setPositiveButton(getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
            @Override
            public
            void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialog = builder.create();
        alertDialog.show();

        StringRequest stringRequest = new StringRequest
                        (Request.Method.GET,
                                url,
                                new Response.Listener<String>() {

                                    @Override
                                    public
                                    void onResponse(String response) {
                                        alertDialog.dismiss();
                                        if (response != null) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(response);
                                                JSONArray jsonArrayResult = jsonObject.getJSONArray("results");
                                                for (int i = 0; i < jsonArrayResult.length(); i++) {
                                                    JSONObject jsonObjectResult = jsonArrayResult.getJSONObject(i);
                                                    // The nested objects are read as strings and parsed
                                                    // again into new JSONObject instances.
                                                    JSONObject jsonObjectGeo = new JSONObject(jsonObjectResult.getString("geometry"));
                                                    JSONObject jsonObjectLoc = new JSONObject(jsonObjectGeo.getString("location"));
                                                    Place place = new Place();
                                                    place.setLatitude(jsonObjectLoc.getDouble("lat"));
                                                    place.setLongtitude(jsonObjectLoc.getDouble("lng"));
                                                    place.setName(jsonObjectResult.getString("name"));
                                                    place.setVicinity(jsonObjectResult.getString("vicinity"));
                                                    place.setPlaceID(jsonObjectResult.getString("place_id"));
                                                    places.add(place);

                                                    MarkerOptions markerOptions = new MarkerOptions();
                                                    markerOptions.position(new LatLng(place.getLatitude(), place.getLongtitude()));
                                                    markerOptions.title(place.getName()).snippet(place.getVicinity());
                                                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_place));
                                                    // A zIndex of 0.9 draws these markers above markers
                                                    // left at the default of 0.
                                                    markerOptions.zIndex(0.9f);
                                                    markerOptions.alpha(40.0f);
                                                    mMap.addMarker(markerOptions);
                                                }

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public
                                    void onErrorResponse(VolleyError error) {
                                        alertDialog.dismiss();
                                    }
                                }
                        );

        // Access the RequestQueue through your singleton class.
        VolleySingleTon.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * These callback methods are empty; they exist only to satisfy the listener interfaces.
     */
    @Override
    public
    void onConnectionFailed(ConnectionResult arg0) {


    }

    @Override
    public
    void onConnected(Bundle arg0) {


    }

    @Override
    public
    void onConnectionSuspended(int arg0) {


    }

    /**
     * Null until onStreetViewPanoramaReady stores it; updateUI checks for that.
     */
    StreetViewPanorama mStreetViewPanorama;
    /**
     * When setPosition finds no panorama near the point, the reported location is null, so a tap
     * on a spot without coverage shows the not-available toast.
     */
    class NotAvailableStreetViewListener implements StreetViewPanorama.OnStreetViewPanoramaChangeListener{

        @Override
        public
        void onStreetViewPanoramaChange(StreetViewPanoramaLocation streetViewPanoramaLocation) {
            // Either a null location or a null links field shows the message. Any exception from the
            // toast is swallowed.
            if (streetViewPanoramaLocation == null || streetViewPanoramaLocation.links == null) {
                try {
                    Toast.makeText(DetailCountryStreetViewActivity.this, getString(R.string.not_available_street_view), Toast.LENGTH_SHORT).show();

                }catch (Exception e){
                }

            }
        }
    }

    @Override
    public
    boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();

                break;

        }
        return true;
    }


}
