/*
 * Shows a searchable list of the countries that have street view data, loaded from the content
 * server. onCreate shows either the no-network panel or the loading panel, then sends the request
 * through the shared Volley queue; the try-again panel repeats the request when a connection
 * exists. The response callback refills the countries list and builds the adapter on it. It also
 * wires taps to open DetailCountryStreetViewActivity with the chosen Country, and hooks the search
 * box to the adapter's filter. Every path through the response and error callbacks hides the
 * loading panel.
 */
package com.directions.mapsdrivingdirections.streetviews;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.directions.mapsdrivingdirections.R;
import com.directions.mapsdrivingdirections.VolleySingleTon;
import com.directions.mapsdrivingdirections.adapters.CountryAdapter;
import com.directions.mapsdrivingdirections.models.Country;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountryListStreetViewActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private EditText etSearch;
    private LinearLayout llCheckWifi;
    private LinearLayout llTryagain;
    private LinearLayout llLoadingData;

    private ArrayList<Country> countries;

    private CountryAdapter countryAdapter;
    private RecyclerView recyclerView;
    private TextView btnViewMap;

    /**
     * Returns false when no network is active at all, and true while one is connected or still
     * connecting.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
            (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.country_list_street_view);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the home arrow, whose tap onOptionsItemSelected handles.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        etSearch = findViewById(R.id.et_search);
        llCheckWifi = findViewById(R.id.ll_check_wifi);
        llTryagain = findViewById(R.id.ll_try_again);
        llLoadingData = findViewById(R.id.ll_loading_data);

        // Only switches panels; the request below is sent either way, and without a network its
        // error callback just hides the loading panel.
        if (!isOnline()) {
            llCheckWifi.setVisibility(View.VISIBLE);
            llLoadingData.setVisibility(View.GONE);
        } else {
            llCheckWifi.setVisibility(View.GONE);
            llLoadingData.setVisibility(View.VISIBLE);
        }

        btnViewMap = findViewById(R.id.btn_view_map);

        SpannableString content = new SpannableString("View Map");

        // Underlines the whole label, from index 0 to its length.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);

        btnViewMap.setText(content);

        // Created once. Every successful response refills this same list.
        countries = new ArrayList<>();
        recyclerView = findViewById(R.id.recycler_view);
        //get all country
        getAllCountries(ApiURL.GET_COUNTRY_URL);



        // Checks the network again on each tap and sends the request only when a connection
        // exists.
        llTryagain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isOnline()) {
                    llCheckWifi.setVisibility(View.VISIBLE);
                    llLoadingData.setVisibility(View.GONE);

                } else {
                    llLoadingData.setVisibility(View.VISIBLE);
                    llCheckWifi.setVisibility(View.GONE);

                    getAllCountries(ApiURL.GET_COUNTRY_URL);
                }
            }
        });

    }

    /**
     * Sends a GET for the country list; Volley delivers both callbacks on the main thread, so they
     * can update views directly.
     */
    private void getAllCountries(String url) {

        StringRequest getRequestCountry = new StringRequest(
            Request.Method.GET,
            url,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    // A null response skips parsing but still hides the loading panel below.
                    if (response != null) {

                        try {
                            // Creating the JsonObject from the returned string
                            JSONObject obj = new JSONObject(response);

                            // A missing key makes getInt throw and lands in the catch. Any value
                            // other than 1 leaves the list as it was, and the adapter is still
                            // rebuilt from it.
                            if (obj.getInt("success") == 1) {
                                JSONArray jsonArray = obj.getJSONArray("country");
                                countries.clear();
                                int len = jsonArray.length();
                                for (int i = 0; i < len; i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);

                                    // Only entries with is_street equal to 1 are kept, so every
                                    // stored Country has isStreet 1. A malformed entry throws and
                                    // leaves the list holding only the entries read before it.
                                    if (object.getInt("is_street") == 1) {

                                        Country country = new Country();
                                        country.setId(object.getInt("id"));
                                        country.setName(object.getString("name"));
                                        country.setCapital(object.getString("capital"));
                                        country.setUrl(object.getString("url"));
                                        country.setLatitude(object.getDouble("latitude"));
                                        country.setLongitude(object.getDouble("longitude"));
                                        country.setIsStreet(object.getInt("is_street"));
                                        countries.add(country);
                                    }
                                }
                            }

                            // Reached only if parsing did not throw; an exception skips the
                            // adapter, click and search setup.
                            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                            recyclerView.setHasFixedSize(true);

                            // The adapter receives the same list object that the click handler
                            // below indexes into.
                            countryAdapter = new CountryAdapter(getApplicationContext(), countries);

                            recyclerView.setAdapter(countryAdapter);

                            recyclerView.addItemDecoration(new DividerItemDecoration(getApplicationContext(), DividerItemDecoration
                                .VERTICAL));

                            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    // Passes the Country as an extra under the key COUNTRY for the
                                    // detail screen to read back.
                                    Country country = countries.get(position);
                                    Intent countryIntent = new Intent(getApplicationContext(), DetailCountryStreetViewActivity.class);
                                    countryIntent.putExtra("COUNTRY", country);
                                    startActivity(countryIntent);
                                }
                            }));


                            etSearch.addTextChangedListener(new TextWatcher() {

                                @Override
                                public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                                }

                                @Override
                                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                                }

                                @Override
                                public void afterTextChanged(Editable editable) {
                                    // Lowercased with the device locale before it is handed to the
                                    // adapter's filter.
                                    String text = editable.toString().toLowerCase(Locale.getDefault());
                                    countryAdapter.filter(text);
                                }
                            });

                        } catch (JSONException e) {
                            e.printStackTrace();
                            llLoadingData.setVisibility(View.GONE);
                        }
                    }
                    // Runs after success, a null response and a parse failure alike.
                    llLoadingData.setVisibility(View.GONE);
                }
            }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network or server errors only hide the loading panel; the list and the
                // no-network panel are left unchanged.
                llLoadingData.setVisibility(View.GONE);
            }
        }

        );

        //adding our request to request queue
        VolleySingleTon.getInstance().getRequestQueue().add(getRequestCountry);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home arrow closes the screen, but every item is reported as handled by
        // returning true.
        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; go home
                finish();
                break;
        }
        return true;
    }
}
