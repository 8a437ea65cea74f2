/*
 * Builds the second tab: three tiles that open street view, coordinate lookup and nearby search,
 * plus a searchable list of famous places downloaded as JSON. onCreateView picks the offline or
 * loading panel and queues the download on the shared Volley queue. It also wires a retry row that
 * checks connectivity again before refetching. On a successful response the places are parsed into
 * the famousPlaces list, which the adapter, the item click handler and the search filter all read.
 * The coordinate tile shares the static interstitial and flagAds on MenuTabMainActivity.
 */
package com.directions.mapsdrivingdirections.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.directions.mapsdrivingdirections.MenuStreetViewActivity;
import com.directions.mapsdrivingdirections.MenuTabMainActivity;
import com.directions.mapsdrivingdirections.R;
import com.directions.mapsdrivingdirections.VolleySingleTon;
import com.directions.mapsdrivingdirections.activities.FindCoordinateActivity;
import com.directions.mapsdrivingdirections.activities.TypeNearbyActivity;
import com.directions.mapsdrivingdirections.models.FamousPlace;
import com.directions.mapsdrivingdirections.streetviews.FamousPlaceAdapter;
import com.directions.mapsdrivingdirections.streetviews.RecyclerItemClickListener;
import com.directions.mapsdrivingdirections.streetviews.SearchStreetViewActivity;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentTab2 extends Fragment implements View.OnClickListener{

    private LinearLayout llCoordinate,llStreetView,llNearby;
    private RecyclerView recyclerView;
    private FamousPlaceAdapter famousPlaceAdapter;
    private ArrayList<FamousPlace> famousPlaces;
    private EditText etSearch;
    private LinearLayout llCheckWifi,llTryagain,llLoadingData;

    /**
     * A null active network means no connection. A network that is still connecting already counts
     * as online.
     */
    public boolean isOnline(){
        ConnectivityManager connectivityManager= (ConnectivityManager)getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo=connectivityManager.getActiveNetworkInfo();
        return networkInfo!=null&&networkInfo.isConnectedOrConnecting();
    }


    /**
     * Sends a GET to the given URL. Volley delivers both callbacks on the main thread, so they may
     * touch views directly.
     */
    private void getAllFamous(String URL){
        StringRequest stringRequest=new StringRequest(Request.Method.GET,
                URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The expected body is an object with an integer success and an array famousplace
                // whose items carry id, name, address, url, latitude and longitude. A missing or
                // mistyped key throws JSONException and skips the rest.
                if(response!=null){
                    try {
                        JSONObject jsonObject=new JSONObject(response);
                        // Only success equal to 1 replaces the list. Any other value leaves
                        // famousPlaces as it was, yet the adapter below is still rebuilt from it.
                        if(jsonObject.getInt("success")==1){
                            JSONArray jsonArray=jsonObject.getJSONArray("famousplace");
                            // Clearing first keeps a retry from appending a second copy of every
                            // place.
                            famousPlaces.clear();
                            int len=jsonArray.length();
                            for(int i=0;i<len;i++){
                                JSONObject object=jsonArray.getJSONObject(i);
                                FamousPlace famousPlace=new FamousPlace();
                                famousPlace.setId(object.getInt("id"));
                                famousPlace.setName(object.getString("name"));
                                famousPlace.setAddress(object.getString("address"));
                                famousPlace.setUrl(object.getString("url"));
                                famousPlace.setLatitude(object.getDouble("latitude"));
                                famousPlace.setLongitude(object.getDouble("longitude"));
                                famousPlaces.add(famousPlace);
                            }
                        }
                        // A new adapter is built on each parse that reaches here and bound to the
                        // same list object that the click handler reads.
                        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                        recyclerView.setHasFixedSize(true);
                        famousPlaceAdapter=new FamousPlaceAdapter(getActivity(),famousPlaces);
                        recyclerView.setAdapter(famousPlaceAdapter);
                        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(),
                                new RecyclerItemClickListener.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, int position) {
                                        // The tapped position indexes famousPlaces. The latitude
                                        // and longitude go to the street view screen as double
                                        // extras under LATITUDE and LONGITUDE.
                                        FamousPlace famousPlace=famousPlaces.get(position);
                                        Intent intent=new Intent(getActivity(), SearchStreetViewActivity.class);
                                        intent.putExtra("LATITUDE",famousPlace.getLatitude());
                                        intent.putExtra("LONGITUDE",famousPlace.getLongitude());
                                        startActivity(intent);
                                    }
                                }));
                        etSearch.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                            }

                            @Override
                            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                            }

                            @Override
                            public void afterTextChanged(Editable editable) {
                                // The query is lower-cased with the default locale before reaching
                                // the adapter's filter; for example, typing Park passes park.
                                String text=editable.toString().toLowerCase(Locale.getDefault());
                                famousPlaceAdapter.filter(text);
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // On a parse error no adapter is set, the error is printed and the loading
                        // panel is hidden.
                        llLoadingData.setVisibility(View.GONE);
                    }
                }
                // Runs after every response, including a null one, so the loading panel is hidden
                // whether or not parsing succeeded.
                llLoadingData.setVisibility(View.GONE);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure only hides the loading panel. The list keeps its
                // previous contents and the offline panel is not shown.
                llLoadingData.setVisibility(View.GONE);
            }
        });
        VolleySingleTon.getInstance().getRequestQueue().add(stringRequest);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.tab2,container,false);
        llCoordinate = v.findViewById(R.id.ll_find_coordinate);
        llStreetView = v.findViewById(R.id.ll_street_view);
        llNearby = v.findViewById(R.id.ll_nearby);
        llStreetView.setOnClickListener(this);
        llCoordinate.setOnClickListener(this);
        llNearby.setOnClickListener(this);
        // The list is created before the first fetch so onResponse can clear and fill it.
        famousPlaces=new ArrayList<>();
        recyclerView = v.findViewById(R.id.recycler_view);
        etSearch = v.findViewById(R.id.et_search);
        llCheckWifi=v.findViewById(R.id.ll_check_wifi);
        llTryagain=v.findViewById(R.id.ll_try_again);
        llLoadingData = v.findViewById(R.id.ll_loading_data);
        // One of the offline and loading panels is shown and the other hidden, based on
        // connectivity when the view is created.
        if (!isOnline()) {
            llCheckWifi.setVisibility(View.VISIBLE);
            llLoadingData.setVisibility(View.GONE);
        }
        else{
            llCheckWifi.setVisibility(View.GONE);
            llLoadingData.setVisibility(View.VISIBLE);
        }
        llTryagain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The retry row rechecks connectivity on each tap and fetches only when online,
                // swapping the two panels accordingly.
                if (!isOnline()) {
                    llCheckWifi.setVisibility(View.VISIBLE);
                    llLoadingData.setVisibility(View.GONE);
                }
                else{
                    llLoadingData.setVisibility(View.VISIBLE);
                    llCheckWifi.setVisibility(View.GONE);
                    getAllFamous("https://maps-data.example/mapstreetview/get_all_famous_place.php");
                }
            }
        });
        // The initial fetch is queued whether or not the device was online. When offline, the
        // error callback just hides the already hidden loading panel.
        getAllFamous("https://maps-data.example/mapstreetview/get_all_famous_place.php");
        return v;
    }

    @Override
    public void onClick(View view) {
        Intent intent=null;
        switch (view.getId()){
            case R.id.ll_street_view:
                intent=new Intent(getActivity(), MenuStreetViewActivity.class);
                break;
            case R.id.ll_find_coordinate:
                // Code 2 marks the coordinate tile as the one that triggered a shown ad. The
                // street view and nearby tiles start without the ad check.
                MenuTabMainActivity.flagAds=2;
                if(MenuTabMainActivity.mInterstitialAd!=null&&MenuTabMainActivity.mInterstitialAd.isLoaded()){
                    MenuTabMainActivity.mInterstitialAd.show();
                    return;
                }else{
                    if(MenuTabMainActivity.mInterstitialAd!=null)
                        MenuTabMainActivity.mInterstitialAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
                    intent = new Intent(getActivity(), FindCoordinateActivity.class);
                }
                break;
            case R.id.ll_nearby:
                intent=new Intent(getActivity(), TypeNearbyActivity.class);
                break;
            default:
                // Unknown ids return here, which keeps startActivity from receiving a null intent.
                return;
        }
        startActivity(intent);
    }
}
