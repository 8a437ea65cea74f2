/*
 * Shows the list of famous places, fetched as JSON over the network, with a search box, and opens
 * the street view screen for a tapped place. onCreate picks the wifi panel or the loading panel
 * based on connectivity and always starts one request. The try-again panel starts another request
 * when the device is online. On a successful reply, getAllFamous fills famousPlaces, builds the
 * adapter over that same list, and attaches the click and search listeners. Because the adapter
 * filters the list in place, a tapped position indexes the filtered list. Every outcome of a
 * request hides the loading panel.
 */
package com.directions.mapsdrivingdirections.streetviews;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.StringRequest;

import com.directions.mapsdrivingdirections.R;
import com.directions.mapsdrivingdirections.VolleySingleTon;
import com.directions.mapsdrivingdirections.models.FamousPlace;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FamousPlacesActivity extends AppCompatActivity {

    /**
     * Panels for the no-network message, the retry button and the loading indicator; only their
     * visibility changes here.
     */
    private LinearLayout llCheckWifi,llTryagain,llLoadingData;
    private RecyclerView recyclerView;
    /**
     * Created in onCreate and handed to the adapter, which filters this same object.
     */
    private ArrayList<FamousPlace> famousPlaces;
    private FamousPlaceAdapter famousPlaceAdapter;
    private Toolbar toolbar;
    private int tempPosition;
    private CountDownTimer waitTimer2;
    private boolean isLoad=true;
    private EditText etSearch;

    /**
     * Fetches the list from url and, once a reply arrives, attaches the adapter, the click
     * listener and the search listener. Parsed places replace those in famousPlaces.
     */
    private void getAllFamous(String url)
    {
        // Volley calls both listeners on the main thread, so they can change views directly.
        StringRequest stringRequest=new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if(response!=null)
                        {
                            try {
                                JSONObject obj=new JSONObject(response);
                                // When success is not 1, the list keeps its old contents, and the
                                // adapter and listeners are still set up below.
                                if(obj.getInt("success")==1)
                                {
                                    JSONArray array=obj.getJSONArray("famousplace");
                                    // Clearing first means a retry replaces the places instead of
                                    // appending to them.
                                    famousPlaces.clear();
                                    int nSize=array.length();
                                    for(int i=0;i<nSize;i++)
                                    {
                                        JSONObject placeObject=array.getJSONObject(i);
                                        FamousPlace fPlace=new FamousPlace();
                                        // A missing key or a wrong type throws JSONException. The
                                        // catch then skips the adapter setup, and the places
                                        // parsed so far stay in the list.
                                        fPlace.setId(placeObject.getInt("id"));
                                        fPlace.setName(placeObject.getString("name"));
                                        fPlace.setAddress(placeObject.getString("address"));
                                        fPlace.setUrl(placeObject.getString("url"));
                                        fPlace.setLatitude(placeObject.getDouble("latitude"));
                                        fPlace.setLongitude(placeObject.getDouble("longitude"));
                                        famousPlaces.add(fPlace);
                                    }
                                }
                                recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                                recyclerView.setHasFixedSize(true);
                                // The adapter is built after parsing, so its copy of all places
                                // holds the full reply.
                                famousPlaceAdapter=new FamousPlaceAdapter(getApplicationContext(),famousPlaces);
                                recyclerView.setAdapter(famousPlaceAdapter);

                                recyclerView.addOnItemTouchListener(
                                        new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(View view, int position) {
                                                FamousPlacesActivity.this.tempPosition = position;

                                                // The position indexes the filtered list, which is
                                                // what the user tapped.
                                                FamousPlace fPlace = famousPlaces.get(position);
                                                Intent intent = new Intent(getApplicationContext(), SearchStreetViewActivity.class);
                                                // The coordinates go to the next screen as double
                                                // extras under these keys.
                                                intent.putExtra("LATITUDE", fPlace.getLatitude());
                                                intent.putExtra("LONGITUDE", fPlace.getLongitude());
                                                startActivity(intent);

                                            }
                                        })
                                );

                                //listen to edit text change
                                etSearch.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                                    }

                                    @Override
                                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                                    }

                                    @Override
                                    public void afterTextChanged(Editable editable) {
                                        // The adapter lowercases the text again, so lowercasing
                                        // here changes nothing.
                                        famousPlaceAdapter.filter(editable.toString().toLowerCase(Locale.getDefault()));
                                    }
                                });


                            } catch (JSONException e) {
                                e.printStackTrace();
                                llLoadingData.setVisibility(View.GONE);
                            }
                        }
                        // This runs after success, after a parse error and after a null reply
                        // alike.
                        llLoadingData.setVisibility(View.GONE);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request only hides the loading panel; the wifi panel is not shown.
                llLoadingData.setVisibility(View.GONE);

            }
        });
        //adding the string request to request queue
        VolleySingleTon.getInstance().getRequestQueue().add(stringRequest);


    }

    public boolean isOnline() {//check network access
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as online.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_famous);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        famousPlaces=new ArrayList<FamousPlace>();
        recyclerView=findViewById(R.id.recycler_view);
        etSearch=findViewById(R.id.et_search);
        llCheckWifi=findViewById(R.id.ll_check_wifi);
        llTryagain=findViewById(R.id.ll_try_again);

        llLoadingData=findViewById(R.id.ll_loading_data);

        // Sets the starting panel state. The fetch at the end of onCreate runs either way, and
        // when offline its error listener only hides the loading panel.
        if(!isOnline())
        {
            llCheckWifi.setVisibility(View.VISIBLE);
            llLoadingData.setVisibility(View.GONE);
        }
        else
        {
            llCheckWifi.setVisibility(View.GONE);
            llLoadingData.setVisibility(View.VISIBLE);
        }//create event in try Again click
        llTryagain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked again on each tap, and a request is sent only when
                // online.
                if(!isOnline())
                {
                    llCheckWifi.setVisibility(View.VISIBLE);
                    llLoadingData.setVisibility(View.GONE);
                }
                else
                {

                    llLoadingData.setVisibility(View.VISIBLE);
                    llCheckWifi.setVisibility(View.GONE);
                    getAllFamous("https://places.example/api/get_all_famous_place.php");
                }
            }
        });

        getAllFamous("https://places.example/api/get_all_famous_place.php");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The toolbar's up arrow closes this screen.
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
