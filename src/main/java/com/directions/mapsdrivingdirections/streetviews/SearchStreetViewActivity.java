/*
 * Shows a map and a Street View panorama for one shared position, mLatLng, which starts from the
 * coordinates in the launching intent. Both views load asynchronously, and each ready callback
 * places its view at mLatLng. Tapping the map or choosing a place in the place picker replaces
 * mLatLng and moves both views through updateUI. The full-view button opens StreetViewActivity at
 * the current position. When that screen returns OK, a rating dialog appears until a preference
 * flag records that the user rated or declined.
 */
package com.directions.mapsdrivingdirections.streetviews;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.directions.mapsdrivingdirections.R;
import com.directions.mapsdrivingdirections.StreetViewActivity;
import com.directions.mapsdrivingdirections.models.StreetViewModel;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.StreetViewPanoramaFragment;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;
import com.hsalf.smilerating.SmileRating;

import java.util.List;

public class SearchStreetViewActivity extends AppCompatActivity implements OnMapReadyCallback,
        OnStreetViewPanoramaReadyCallback {
    /**
     * Stays null until onMapReady, so every map-type button and setupMap checks it and does
     * nothing before the map has loaded.
     */
    private GoogleMap mMap;
    StreetViewPanorama mStreetViewPanorama;
    Activity context;
    /**
     * Current position shared by the map, the panorama and the full-view launch; map taps and
     * place picks replace it.
     */
    LatLng mLatLng;
    List<StreetViewModel> streetViewList;
    /**
     * Request code that onActivityResult matches for the place picker, while 102 marks a return
     * from the full Street View screen.
     */
    int PLACE_PICKER_REQUEST = 122;
    boolean isFromFull = false;
    private TextView tvTitle, tvSub;
    private ImageView imgHydrid, imgNormal, imgTerrain, imgSatellite;
    private int streetViewPosition = 0;
    /**
     * Together with editor, holds the "IS_RATE" flag; once the flag is true, onActivityResult no
     * longer opens the rating dialog.
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private TextView tvCoordinate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_street_view_menu);
        tvCoordinate = findViewById(R.id.tv_coordinate);
        // Init must run after setContentView, because every findViewById and fragment lookup needs
        // the inflated layout.
        Init();
    }

    private void Init() {
        context = this;
        SetupToolbar();
        Intent intent = getIntent();
        if (intent != null) {
            try {
                // Extras missing from the intent fall back to these fixed defaults, so mLatLng is
                // set even when the activity is launched without coordinates.
                double lat = intent.getDoubleExtra("LATITUDE", 3.451616);
                double lng = intent.getDoubleExtra("LONGITUDE", -76.53199);
                mLatLng = new LatLng(lat, lng);
            } catch (Exception ex) {
                this.finish();
            }
        } else {
            this.finish();
        }
        // Initializes the Maps SDK before the fragments are asked for their map and panorama.
        MapsInitializer.initialize(context);
        StreetViewPanoramaFragment streetViewPanoramaFragment =
                (StreetViewPanoramaFragment) getFragmentManager()
                        .findFragmentById(R.id.streetviewpanorama);
        // Both requests return later to this activity's ready callbacks, and each callback reads
        // mLatLng on its own, so either one may arrive first.
        streetViewPanoramaFragment.getStreetViewPanoramaAsync(this);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        // Raises the full-view button above the map and panorama fragments so it stays visible and
        // can be tapped.
        findViewById(R.id.ivFullView).bringToFront();
        ((ImageView) findViewById(R.id.ivFullView)).setColorFilter(ContextCompat.getColor(this, R.color.white));
        findViewById(R.id.ivFullView).setOnClickListener(new FullViewClickListener());
        findViewById(R.id.ivSearch).setOnClickListener(new SearchClickListener());
        tvTitle = findViewById(R.id.TvTitle);
        tvSub = findViewById(R.id.tv_sub);
        imgHydrid = findViewById(R.id.img_hybrid);
        imgNormal = findViewById(R.id.img_normal);
        imgSatellite = findViewById(R.id.img_satellite);
        imgTerrain = findViewById(R.id.img_terrain);
        sharedPreferences = getSharedPreferences("RATE_APP_ENYOING", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // The four map-type buttons each test mMap, because a tap can arrive before onMapReady.
        imgNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMap != null)
                    mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            }
        });
        imgHydrid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMap != null)
                    mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            }
        });
        imgTerrain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMap != null)
                    mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
            }
        });

        imgSatellite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMap != null)
                    mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            }
        });

    }

    /**
     * Any failure here, such as a null support action bar, is swallowed, so the screen still
     * opens, just without an up arrow.
     */
    private void SetupToolbar() {
        try {
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Only the home/up item finishes the activity; true is returned for every item, so each
        // selection counts as handled.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (googleMap != null) {
            try {
                mMap = googleMap;
                // Starts in hybrid type, which the four image buttons can change later. setupMap
                // runs here because the position arrived with the intent before the map existed.
                mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                mMap.setOnMapClickListener(new MapClickListener());
                setupMap(mLatLng);
            } catch (Exception ex) {

            }
        }
    }


    /**
     * A tap on the map makes that point the current position and moves the marker, camera and
     * panorama together through updateUI.
     */
    class MapClickListener implements GoogleMap.OnMapClickListener {

        @Override
        public void onMapClick(LatLng latLng) {
            if (latLng != null) {
                mLatLng = latLng;
                updateUI(latLng);
            }
        }
    }


    /**
     * Builds and shows the dialog from dialog_enjoying_rate. Closing it through a smiley choice or
     * the ask button sets IS_RATE, so onActivityResult stops offering it. The remind-later button
     * only dismisses, so the dialog returns after the next OK result from the full view.
     */
    private void ratingUS(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_enjoying_rate, null);
        final SmileRating smileRating = view.findViewById(R.id.smile_rating);
        builder.setView(view);
        final AlertDialog alert = builder.create();

        smileRating.setOnSmileySelectionListener(new SmileRating.OnSmileySelectionListener() {
            @Override
            public void onSmileySelected(int smiley, boolean selected) {
                // smileys 0-2 send feedback by e-mail, 3-4 open the store page, anything else leaves the dialog open
                switch (smiley) {
                    case 0:
                        // Cases 0, 1 and 2 build the same feedback e-mail. The chooser lets the
                        // user pick a mail app, and a toast covers devices that have none.
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("message/rfc822");
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.send_feedback));
                        intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + "\n" + getString(R.string.version) + "1.5.5" + "\n\n");
                        try {
                            startActivity(Intent.createChooser(intent, getString(R.string.send_email)));
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 1:
                        intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("message/rfc822");
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.send_feedback));
                        intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + "\n" + getString(R.string.version) + "1.5.5" + "\n\n");
                        try {
                            startActivity(Intent.createChooser(intent, getString(R.string.send_email)));
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 2:
                        intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("message/rfc822");
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.send_feedback));
                        intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + "\n" + getString(R.string.version) + "1.5.5" + "\n\n");
                        try {
                            startActivity(Intent.createChooser(intent, getString(R.string.send_email)));
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 3:
                    case 4:
                        final String appPackageName = getPackageName();
                        // NO_HISTORY keeps the store page out of the back stack, and NEW_DOCUMENT
                        // with MULTIPLE_TASK opens it as a separate task.
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        try {
                            startActivity(marketIntent);

                        } catch (android.content.ActivityNotFoundException anfe) {
                            // Without a store app installed, the same details page is opened
                            // through a web address instead.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                        break;
                    default:
                        // Any other value returns before dismissal, so the dialog stays open and
                        // IS_RATE is not written.
                        return;
                }
                // Reached after any of the five handled smileys; commit writes the flag
                // synchronously, before the handler returns.
                alert.dismiss();
                editor.putBoolean("IS_RATE", true);
                editor.commit();
            }
        });

        TextView btnAsk = view.findViewById(R.id.btn_ask);
        btnAsk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
                editor.putBoolean("IS_RATE", true);
                editor.commit();
            }
        });
        TextView btnRemindLater = view.findViewById(R.id.btn_remid);
        btnRemindLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
            }
        });
        alert.show();

    }

    @Override
    public void onStreetViewPanoramaReady(StreetViewPanorama streetViewPanorama) {
        try {
            // The panorama is stored only after it is positioned; updateUI moves the panorama only
            // once this field is set.
            streetViewPanorama.setPosition(mLatLng);
            streetViewPanorama.setOnStreetViewPanoramaChangeListener(new PanoramaChangeListener());
            mStreetViewPanorama = streetViewPanorama;
        } catch (Exception e) {

        }
    }

    /**
     * Called whenever the panorama settles on a new location, including after the setPosition
     * calls in onStreetViewPanoramaReady and updateUI.
     */
    class PanoramaChangeListener implements StreetViewPanorama.OnStreetViewPanoramaChangeListener {
        @Override
        public void onStreetViewPanoramaChange(StreetViewPanoramaLocation streetViewPanoramaLocation) {
            // A toast is shown when there is no location or its links is null.
            if (streetViewPanoramaLocation == null || streetViewPanoramaLocation.links == null) {
                try {
                    Toast.makeText(context.getApplicationContext(), getString(R.string.not_available_street_view), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Redraws the map for one position. It clears old markers, reverse-geocodes the point through
     * Utils, adds a titled marker, animates the camera to zoom 15 and writes "lat,lng" into tvSub.
     * For the default point (3.451616, -76.53199), tvSub reads "3.451616,-76.53199". It returns
     * early while the map is not ready or the point is null.
     */
    private void setupMap(LatLng latLng) {
        if (mMap == null || latLng == null) {
            return;
        }
        mMap.clear();
        // Utils calls Geocoder synchronously, so this line waits for the lookup to finish.
        String strAdd = Utils.getCompleteAddressString(context, latLng.latitude, latLng.longitude);
        // Utils returns the empty string rather than null when a lookup fails, so a marker with an
        // empty title is still added in that case.
        if (strAdd != null) {
            mMap.addMarker(new MarkerOptions().position(latLng)
                    .title(strAdd));
            tvTitle.setText(strAdd);
        }
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
        mMap.getUiSettings().setZoomControlsEnabled(true);
        mMap.getUiSettings().setAllGesturesEnabled(true);
        mMap.getUiSettings().setCompassEnabled(true);
        tvSub.setText(latLng.latitude + "," + latLng.longitude);

    }

    /**
     * Moves the map first, then moves the panorama only if it has finished loading.
     */
    private void updateUI(LatLng latLng) {
        setupMap(latLng);
        if (mStreetViewPanorama != null) {
            mStreetViewPanorama.setPosition(latLng);
            tvSub.setText(latLng.latitude + "," + latLng.longitude);
        }
    }

    /**
     * Opens StreetViewActivity at the current position with request code 102. An OK result for 102
     * is what triggers the rating dialog in onActivityResult.
     */
    class FullViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            isFromFull = true;
            Intent intentStreetView = new Intent(SearchStreetViewActivity.this, StreetViewActivity.class);
            if (mLatLng != null) {
                intentStreetView.putExtra("LONGTITUDE", mLatLng.longitude);
                intentStreetView.putExtra("LATTITUDE", mLatLng.latitude);
                startActivityForResult(intentStreetView, 102);
            } else {
                Toast.makeText(getApplicationContext(), "Not Found Coordinate", Toast.LENGTH_LONG).show();
            }
        }

    }


    class SearchClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                // When Play services is missing or needs an update the picker cannot start, and a
                // toast says so.
                startActivityForResult(new PlacePicker.IntentBuilder().build(context), PLACE_PICKER_REQUEST);
            } catch (GooglePlayServicesRepairableException
                    | GooglePlayServicesNotAvailableException e) {
                Toast.makeText(getApplicationContext(), "Google Play services is not available", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Two results matter. A picked place under PLACE_PICKER_REQUEST moves both views, and an OK
     * return for 102 shows the rating dialog unless IS_RATE is already true. A cancelled pick or
     * null data falls to the else branch and does nothing there, because the request code is not
     * 102.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PLACE_PICKER_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
            try {
                // Any failure while reading the picked place is dropped, and the current position
                // stays as it was.
                PlaceLocation(PlacePicker.getPlace(context, data).getLatLng());
            } catch (Exception e) {

            }
        } else if (requestCode == 102) {
            if (resultCode == RESULT_OK) {
                boolean isRate = sharedPreferences.getBoolean("IS_RATE", false);
                if (!isRate) {
                    ratingUS(this);
                }
            }
        }
    }

    /**
     * Makes latLng the current position and moves both views; a null point leaves everything
     * unchanged.
     */
    public void PlaceLocation(LatLng latLng) {
        isFromFull = false;
        if (latLng != null) {
            mLatLng = latLng;
            updateUI(latLng);
        }
    }
}
