/*
 * Shows how far a set of places is from an origin. Both arrive in the EXTRA_PLACES bundle; a
 * matrix URL built by PlaceAPI is fetched with Volley, and element i of the first returned row is
 * joined with places.get(i) into a NearPlace, so the two must be in the same order. Tapping a row
 * opens DetailsPlacesActivity with that place's ID. onCreate must look up llProgress before
 * initView, because initView may start the request, which shows the progress view at once.
 */
package com.directions.mapsdrivingdirections.activities;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.directions.mapsdrivingdirections.R;
import com.directions.mapsdrivingdirections.VolleySingleTon;
import com.directions.mapsdrivingdirections.adapters.NearPlaceAdapter;
import com.directions.mapsdrivingdirections.models.NearPlace;
import com.directions.mapsdrivingdirections.models.Place;
import com.directions.mapsdrivingdirections.utils.ConnectionDetector;
import com.directions.mapsdrivingdirections.utils.PlaceAPI;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListNearPlacesActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private ListView lvNearPlaces;
    private Button btnBack;
    private NearPlaceAdapter adapter;

    private LinearLayout llProgress;

    /**
     * Destinations as received; their order lines up with the elements of the response.
     */
    private ArrayList<Place> places;
    private String origin;
    /**
     * Rows shown by the ListView, shared by reference with adapter.
     */
    private ArrayList<NearPlace> nearPlaces;

    /**
     * Reads places from "PLACE" and origin from "LOCATION" inside the "EXTRA_PLACES" bundle.
     * Without the bundle, or when offline, no request is sent.
     */
    private void initView() {
        nearPlaces = new ArrayList<>();
        Bundle myBundle = getIntent().getBundleExtra("EXTRA_PLACES");
        if (myBundle != null) {
            // An unchecked cast: the bundle entry must hold an ArrayList of Place.
            places = (ArrayList<Place>) myBundle.getSerializable("PLACE");
            origin = myBundle.getString("LOCATION");
            PlaceAPI placeAPI = new PlaceAPI();
            String url = placeAPI.makeMatrixUrl(origin, places);
            ConnectionDetector connectionDetector = new ConnectionDetector(this);
            // When offline only a toast is shown and the list stays empty; the rest of the screen
            // is still set up below.
            if (!connectionDetector.isConnected()) {
                Toast.makeText(this, getResources().getString(R.string.network_occured), Toast.LENGTH_LONG).show();
            } else {
                try {
                    getVolleyListNearPlace(url);
                } catch (Exception e) {
                }
            }
        }
        // The adapter is created after the request is queued; this works because Volley delivers
        // the response on the main thread, after initView has returned.
        adapter = new NearPlaceAdapter(this, nearPlaces);
        lvNearPlaces = findViewById(R.id.lvNearPlaces);
        lvNearPlaces.setAdapter(adapter);
        btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        lvNearPlaces.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The item is the NearPlace at that row, whose place ID DetailsPlacesActivity
                // receives under the PlaceID key.
                String placeID = ((NearPlace) adapter.getItem(position)).getPlaceID();
                Intent intent = new Intent(ListNearPlacesActivity.this, DetailsPlacesActivity.class);
                intent.putExtra("PlaceID", placeID);
                startActivity(intent);
            }
        });
        // Relies on setSupportActionBar having run in onCreate before initView.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public void getVolleyListNearPlace(String url) {
        // Shown here and hidden first thing in both the success and the error listener, so a
        // finished request never leaves it on screen.
        llProgress.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                llProgress.setVisibility(View.GONE);
                if (s != null) {
                    JSONObject object;
                    try {
                        object = new JSONObject(s);
                        // The rows and elements values are read as strings and parsed again into
                        // arrays; only the first row is used, since there is a single origin.
                        String rows = object.getString("rows");
                        JSONArray rowsArray = new JSONArray(rows);
                        if (rowsArray.length() > 0) {
                            String elements = rowsArray.getJSONObject(0).getString("elements");
                            JSONArray jsonArray = new JSONArray(elements);
                            int count = jsonArray.length();
                            if (count > 0) {
                                // Element i is matched with places.get(i), so the reply must not
                                // hold more elements than there are places, or get throws
                                // IndexOutOfBoundsException.
                                for (int i = 0; i < count; i++) {
                                    JSONObject item = jsonArray.getJSONObject(i);
                                    NearPlace place = new NearPlace();
                                    // Distance and duration are parsed from their string forms. An
                                    // element without them, a place no route reaches, keeps its row
                                    // with no distance or time.
                                    if (item.has("distance") && item.has("duration")) {
                                        JSONObject distance = new JSONObject(item.getString("distance"));
                                        place.setDistance(distance.getString("text"));
                                        JSONObject duration = new JSONObject(item.getString("duration"));
                                        place.setTime(duration.getString("text"));
                                    }
                                    place.setVicinity(places.get(i).getVicinity());
                                    place.setName(places.get(i).getName());
                                    place.setPlaceID(places.get(i).getPlaceID());
                                    nearPlaces.add(place);
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed request only hides the progress view; the list stays empty and no
                // message is shown.
                llProgress.setVisibility(View.GONE);
            }
        });
        VolleySingleTon.getInstance().getRequestQueue().add(request);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The back button in the layout closes the screen, like the up arrow.
            case R.id.btnBack:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_near_places_activity);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        llProgress = findViewById(R.id.ll_progress);
        initView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // Returning true marks the up arrow as handled; other items go to the superclass.
            case android.R.id.home:
                finish();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
