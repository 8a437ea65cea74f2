/*
 * Lets the user pick an origin and a destination, looks each one up as coordinates, and draws the
 * route between them on a map. Typing more than five characters into either address field fetches
 * place suggestions into that field's list. Picking a suggestion, pressing search on the keyboard,
 * or returning from the map picker turns the text into coordinates; each lookup reply stores the
 * point and its address in the shared origin and destination fields, marks it, and saves it to the
 * local database. Once both points are known, searchTextRoute places two markers and requests
 * directions for the checked travel mode. getFetchURLVolley shows distance and duration from that
 * reply and hands it to ParserTask, which draws the polyline back on the main thread.
 */
package com.directions.mapsdrivingdirections.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.Toolbar;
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
import com.directions.mapsdrivingdirections.adapters.DatabaseAdapter;
import com.directions.mapsdrivingdirections.models.AutoComplete;
import com.directions.mapsdrivingdirections.streetviews.CustomEditText;
import com.directions.mapsdrivingdirections.streetviews.DrawableClickListener;
import com.directions.mapsdrivingdirections.streetviews.RecyclerItemClickListener;
import com.directions.mapsdrivingdirections.utils.ConnectionDetector;
import com.directions.mapsdrivingdirections.utils.Const;
import com.directions.mapsdrivingdirections.utils.DataParser;
import com.directions.mapsdrivingdirections.utils.PlaceAPI;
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
import com.hsalf.smilerating.SmileRating;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindRouteActivity extends AppCompatActivity implements OnMapReadyCallback {
   private GoogleMap mMap;
   /**
    * Coordinates of the start point, set by the origin lookup reply or by the map picker, and null
    * until one of them runs; searchTextRoute needs both this and destination.
    */
   private LatLng origin;
   /**
    * Coordinates of the end point, filled the same way as origin by the destination lookup reply
    * or the picker.
    */
   private LatLng destination;
   private RadioButton radDriving;
   private RadioButton radTransit;
   private RadioButton radBycyling;
   private RadioButton radWalk;
   Toolbar toolbar;
   private LinearLayout llDetailLocation;
   private TextView tvDetail;
   private ImageView imgFull;
   /**
    * The route polyline drawn last, kept so searchTextRoute can remove it before a new route is
    * drawn.
    */
   private Polyline line;
   private LinearLayout llTop;
   private LinearLayout llProgressLoading;
   private ImageView imgChooseStart;
   private ImageView imgChooseEnd;
   private LinearLayout llMaps;
   /**
    * True while the map is shown full screen with the top panel, details and toolbar hidden;
    * toggled by imgFull.
    */
   private boolean flagFull;
   private RecyclerView recyclerOrigin;
   private RecyclerView recyclerDest;
   /**
    * Adapters for the origin and destination suggestion lists; each wraps the matching
    * autoCompletes list below, so that list must be changed in place and followed by
    * notifyDataSetChanged.
    */
   private AutoCompleteAdapter adapter1;
   private AutoCompleteAdapter adapter2;
   /**
    * Backing lists of place suggestions, refilled by getAutoCompleteAddress and
    * getAutoCompleteAddress2 and cleared when a suggestion is chosen or the text gets too short.
    */
   private ArrayList<AutoComplete> autoCompletes1;
   private ArrayList<AutoComplete> autoCompletes2;
   private CustomEditText etAddress1;
   private CustomEditText etAddress2;
   private TextView btnSearch;
   private LinearLayout llDest;
   private LinearLayout llOrigin;
   /**
    * Last directions reply parsed as JSON, written from ParserTask's background thread.
    */
   private JSONObject jObject;
   private TextView tvDistance;
   private TextView tvDuration;
   private TextView tvLoading;
   private ImageView imgHydrid;
   private ImageView imgNormal;
   private ImageView imgSatellite;
   private ImageView imgTerrain;
   /**
    * Chooses the route colour in ParserTask: true gives red, false yellow. getFetchURLVolley sets
    * it true right before each parse.
    */
   private boolean colorLine;
   /**
    * One-shot flags set just before the code writes into an address field, so the text watcher
    * skips one suggestion fetch for that programmatic change.
    */
   private boolean flagOrigin = false;
   private boolean flagDest = false;
   private int numberRequest;
   /**
    * Set true once a directions reply is handed to ParserTask; after that, back and the home
    * button show an interstitial ad before finishing.
    */
   private boolean isShowAds;
   /**
    * Whether the traffic layer is on; flipped by the traffic menu item.
    */
   private boolean isTraffic;
   private MenuItem menuItem;
   private SharedPreferences sharedPreferences;
   /**
    * Single editor for the rating preferences, shared by every write of the IS_RATE flag.
    */
   private SharedPreferences.Editor editor;
   private CountDownTimer waitTimer2;
   /**
    * Formatted addresses from the latest origin and destination lookups, used as marker snippets.
    * status holds the last directions reply status for the ZERO_RESULTS check.
    */
   String originAddress = "";
   String destAddress = "";
   String status = "";
   /**
    * Request codes that tell onActivityResult whether a map picker result belongs to the origin
    * field or the destination field.
    */
   private final int REQUEST_CODE = 100;
   private final int REQUEST_CODE2 = 101;
   private boolean isLoad = true;

   /**
    * Parses a directions reply off the main thread into a list of routes, each a list of point
    * maps with "lat" and "lng" string entries, then draws the result as a polyline on the main
    * thread.
    */
   private class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {
      @Override
      protected List<List<HashMap<String, String>>> doInBackground(String... jsonData) {
         // A reply that is not JSON leaves the list empty, so nothing is drawn.
         List<List<HashMap<String, String>>> routes = new ArrayList<List<HashMap<String, String>>>();

         try {
            // The parsed reply is also kept on the activity, not only passed to the parser.
            FindRouteActivity.this.jObject = new JSONObject(jsonData[0]);
            Log.d("ParserTask", jsonData[0].toString());
            DataParser parser = new DataParser();
            Log.d("ParserTask", parser.toString());
            // DataParser turns the JSON into routes of decoded points; a failure here leaves
            // routes as the empty list created above.
            routes = parser.parse(FindRouteActivity.this.jObject);
            Log.d("ParserTask", "Executing routes");
            Log.d("ParserTask", routes.toString());
         } catch (Exception e) {
            // Any exception, including malformed JSON, is only logged; onPostExecute then receives
            // an empty list and skips drawing.
            Log.d("ParserTask", e.toString());
            e.printStackTrace();
         }

         return routes;
      }

      @Override
      protected void onPostExecute(List<List<HashMap<String, String>>> result) {
         // Stays null when there are no routes, which is what keeps addPolyline from being called
         // on an empty result.
         PolylineOptions lineOptions = null;

         // Each route builds a fresh PolylineOptions, so only the options from the last route
         // survive the loop; with two routes, only the second is drawn.
         for(int i = 0; i < result.size(); ++i) {
            ArrayList<LatLng> points = new ArrayList<LatLng>();
            lineOptions = new PolylineOptions();
            List<HashMap<String, String>> path = result.get(i);

            for(int j = 0; j < path.size(); ++j) {
               HashMap<String, String> point = path.get(j);
               // Point values arrive as strings and are parsed to doubles; a map with "lat" "51.5"
               // and "lng" "-0.12" becomes LatLng(51.5, -0.12).
               LatLng position = new LatLng(Double.parseDouble(point.get("lat")), Double.parseDouble(point.get("lng")));
               points.add(position);
            }

            lineOptions.addAll(points);
            lineOptions.width(10.0F);
            // Width 10 pixels; the colour comes from colorLine, which getFetchURLVolley sets true
            // before executing, so routes drawn through that path are red.
            lineOptions.color(FindRouteActivity.this.colorLine ? Color.RED : Color.YELLOW);
         }

         if (lineOptions != null) {
            // Keeping the Polyline handle lets searchTextRoute remove this line before the next
            // route is drawn.
            FindRouteActivity.this.line = FindRouteActivity.this.mMap.addPolyline(lineOptions);
         }

         // Hides the loading panel once drawing is done; getFetchURLVolley already hid it when the
         // reply arrived, so this covers the case where it was shown again in between.
         FindRouteActivity.this.llProgressLoading.setVisibility(View.GONE);
      }
   }

   /**
    * Requests place predictions for the origin text and fills autoCompletes1 with each
    * prediction's description. Only a reply with status "OK" and a "predictions" array changes the
    * list; any other status, bad JSON or network error leaves the previous suggestions in place.
    */
   private void getAutoCompleteAddress(String text) {
      String address = Const.getAuAddress2();
      PlaceAPI api = new PlaceAPI();
      String url = api.makeAutoCompleteURL(text, address);
      StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
         @Override
         public void onResponse(String response) {
            if (response != null) {
               try {
                  JSONObject jsonObject = new JSONObject(response);
                  String mStatus = jsonObject.getString("status");
                  if (mStatus.equals("OK") && jsonObject.has("predictions")) {
                     // The old suggestions are dropped only after the reply proves usable, so a
                     // failed request does not empty the list.
                     FindRouteActivity.this.autoCompletes1.clear();
                     JSONArray results = jsonObject.getJSONArray("predictions");
                     int length = results.length();

                     for(int i = 0; i < length; ++i) {
                        JSONObject item = results.getJSONObject(i);
                        AutoComplete autoComplete = new AutoComplete();
                        autoComplete.setName(item.getString("description"));
                        FindRouteActivity.this.autoCompletes1.add(autoComplete);
                     }

                     // One notify after the whole list is rebuilt refreshes the origin recycler in
                     // one pass.
                     FindRouteActivity.this.adapter1.notifyDataSetChanged();
                  }
               } catch (JSONException e) {
                  e.printStackTrace();
               }
            }

         }
      }, new Response.ErrorListener() {
         // Network failures are ignored: no message, and the list keeps its contents.
         @Override
         public void onErrorResponse(VolleyError error) {
         }
      });

      try {
         // Any exception from getting the shared queue is swallowed, so the field simply gets no
         // suggestions.
         VolleySingleTon.getInstance().getRequestQueue().add(jsonObjectRequest);
      } catch (Exception e) {
      }

   }

   /**
    * Same as getAutoCompleteAddress, but fills autoCompletes2 and refreshes adapter2 for the
    * destination field.
    */
   private void getAutoCompleteAddress2(String text) {
      String address = Const.getAuAddress2();
      PlaceAPI api = new PlaceAPI();
      String url = api.makeAutoCompleteURL(text, address);
      StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
         @Override
         public void onResponse(String response) {
            if (response != null) {
               try {
                  JSONObject jsonObject = new JSONObject(response);
                  String mStatus = jsonObject.getString("status");
                  if (mStatus.equals("OK") && jsonObject.has("predictions")) {
                     // Cleared only once the reply is known to be usable, as in the origin
                     // version.
                     FindRouteActivity.this.autoCompletes2.clear();
                     JSONArray results = jsonObject.getJSONArray("predictions");
                     int length = results.length();

                     for(int i = 0; i < length; ++i) {
                        JSONObject item = results.getJSONObject(i);
                        AutoComplete autoComplete = new AutoComplete();
                        autoComplete.setName(item.getString("description"));
                        FindRouteActivity.this.autoCompletes2.add(autoComplete);
                     }

                     FindRouteActivity.this.adapter2.notifyDataSetChanged();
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
         VolleySingleTon.getInstance().getRequestQueue().add(jsonObjectRequest);
      } catch (Exception e) {
      }

   }

   /**
    * Adds a green marker at the given point with the coordinates as title and the address as
    * snippet, zooms to level 15 on it and opens its info window. For 48.85, 2.35 the title reads
    * "48.85,2.35". mMap must already be set by onMapReady.
    */
   public void getCurrentLocation(double latitude, double longitude, String title) {
      LatLng position = new LatLng(latitude, longitude);
      MarkerOptions options = new MarkerOptions();
      options.position(position);
      options.title(latitude + "," + longitude).snippet(title);
      options.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
      options.alpha(1.0F);
      // A z-index of 20 keeps this marker drawn above map items with a lower z-index.
      options.zIndex(20.0F);
      Marker marker = this.mMap.addMarker(options);
      this.mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15.0F));
      marker.showInfoWindow();
   }

   /**
    * Fetches directions from the given URL, shows the distance and duration text from the reply,
    * and then starts a ParserTask on the raw reply to draw the route. The loading panel is shown
    * while the request is in flight.
    */
   public void getFetchURLVolley(String url, LatLng origin, LatLng dest, String originTitle, String destTitle) {
      this.llProgressLoading.setVisibility(View.VISIBLE);
      this.tvLoading.setText(this.getResources().getString(R.string.drawing_route));
      StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
         @Override
         public void onResponse(String response) {
            try {
               // The panel is hidden as soon as any reply arrives, before parsing, so the user
               // sees no spinner while ParserTask works.
               FindRouteActivity.this.llProgressLoading.setVisibility(View.GONE);
               if (response != null && !response.equals("")) {
                  JSONObject jsonObject = new JSONObject(response);
                  // Stored on the activity, not locally, because the ZERO_RESULTS check below runs
                  // after this try block.
                  FindRouteActivity.this.status = jsonObject.getString("status");
                  if (jsonObject.has("routes")) {
                     JSONArray results = jsonObject.getJSONArray("routes");

                     // Every leg of every route writes the same two labels, so the last leg read
                     // wins: a reply with legs of 3 km and then 5 km ends showing 5 km.
                     for(int i = 0; i < results.length(); ++i) {
                        JSONObject item = results.getJSONObject(i);
                        if (item.has("legs")) {
                           JSONArray legs = item.getJSONArray("legs");

                           for(int j = 0; j < legs.length(); ++j) {
                              JSONObject leg = legs.getJSONObject(j);
                              JSONObject value;
                              if (leg.has("distance")) {
                                 value = leg.getJSONObject("distance");
                                 FindRouteActivity.this.tvDistance.setText(value.getString("text"));
                              }

                              if (leg.has("duration")) {
                                 value = leg.getJSONObject("duration");
                                 FindRouteActivity.this.tvDuration.setText(value.getString("text"));
                              }
                           }
                        }
                     }

                     // The detail label is hidden whether or not routes were present.
                     FindRouteActivity.this.tvDetail.setVisibility(View.GONE);
                  } else {
                     FindRouteActivity.this.tvDetail.setVisibility(View.GONE);
                  }
               }
            } catch (JSONException e) {
               e.printStackTrace();
            }

            // Decides whether to draw. An empty reply shows the route error and stops; a
            // ZERO_RESULTS status shows the same error and stops; every other reply, including one
            // whose status is not OK, goes on to ParserTask.
            if (response == null || response.equals(""))
            {
               if (response.equals(""))
               {
                  Toast.makeText(FindRouteActivity.this.getApplicationContext(), FindRouteActivity.this.getResources().getString(R.string.error_find_route), Toast.LENGTH_LONG).show();
                  return;
               }
            }
            else if (FindRouteActivity.this.status.equals("ZERO_RESULTS"))
            {
               Toast.makeText(FindRouteActivity.this.getApplicationContext(), FindRouteActivity.this.getResources().getString(R.string.error_find_route), Toast.LENGTH_LONG).show();
               return;
            }

            // A new task for each reply, because an AsyncTask instance can be executed only once.
            FindRouteActivity.ParserTask parserTask = new FindRouteActivity.ParserTask();

            try {
               // Red route colour and, from now on, an ad before leaving the screen; any failure
               // starting the task is swallowed.
               FindRouteActivity.this.colorLine = true;
               FindRouteActivity.this.isShowAds = true;
               parserTask.execute(response);
            } catch (Exception e) {
            }
         }
      }, new Response.ErrorListener() {
         @Override
         public void onErrorResponse(VolleyError error) {
            // A failed request only hides the loading panel; no message is shown and nothing is
            // drawn.
            FindRouteActivity.this.llProgressLoading.setVisibility(View.GONE);
         }
      });
      VolleySingleTon.getInstance().getRequestQueue().add(stringRequest);
   }

   /**
    * Geocodes the origin text. The first result, the best match, sets both originAddress and the
    * coordinates. On status OK the origin is marked and stored. If a destination is already known,
    * the route is requested at once. Otherwise the user is sent to the destination field.
    */
   private void getSearchTextVolley(String URL) {
      this.llProgressLoading.setVisibility(View.VISIBLE);
      this.tvLoading.setText(this.getResources().getString(R.string.searching_location));
      StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
         // State of this one request, kept on the listener. This status shadows the activity's
         // status field. Latitude and longitude stay 0.0 if the reply lacks a location, so an OK
         // reply without geometry marks the point 0,0.
         String status = "";
         private double latitude = 0.0D;
         private double longtitude = 0.0D;

         @Override
         public void onResponse(String response) {
            FindRouteActivity.this.llProgressLoading.setVisibility(View.GONE);
            if (response != null) {
               try {
                  JSONObject jsonObject = new JSONObject(response);
                  // A missing "status" key throws here, and the catch below leaves status empty,
                  // which leads to the lookup error toast.
                  this.status = jsonObject.getString("status");
                  if (this.status.equals("OK")) {
                     JSONArray results = jsonObject.getJSONArray("results");

                     if (results.length() > 0) {
                        JSONObject item = results.getJSONObject(0);
                        if (item.has("formatted_address")) {
                           FindRouteActivity.this.originAddress = item.getString("formatted_address");
                        }

                        if (item.has("geometry")) {
                           JSONObject geometry = item.getJSONObject("geometry");
                           if (geometry.has("location")) {
                              JSONObject location = geometry.getJSONObject("location");
                              this.latitude = location.getDouble("lat");
                              this.longtitude = location.getDouble("lng");
                           }
                        }
                     }
                  }
               } catch (JSONException e) {
                  e.printStackTrace();
               }
            }

            try {
               if (this.status.equals("OK")) {
                  FindRouteActivity.this.getCurrentLocation(this.latitude, this.longtitude, FindRouteActivity.this.originAddress);
                  FindRouteActivity.this.origin = new LatLng(this.latitude, this.longtitude);
                  // Saves the typed origin text with the current time in milliseconds and the
                  // coordinates, all as strings, to the local database.
                  new DatabaseAdapter(FindRouteActivity.this).addItem(FindRouteActivity.this.etAddress1.getText().toString().trim(), String.valueOf(System.currentTimeMillis()), String.valueOf(this.latitude), String.valueOf(this.longtitude));
                  if (FindRouteActivity.this.destination != null) {
                     FindRouteActivity.this.searchTextRoute(FindRouteActivity.this.origin, FindRouteActivity.this.destination, FindRouteActivity.this.originAddress, FindRouteActivity.this.destAddress);
                  } else {
                     Toast.makeText(FindRouteActivity.this.getApplicationContext(), FindRouteActivity.this.getResources().getString(R.string.enter_origin_address), Toast.LENGTH_LONG).show();
                     FindRouteActivity.this.etAddress2.requestFocus();
                  }
               } else {
                  Toast.makeText(FindRouteActivity.this.getApplicationContext(), FindRouteActivity.this.getResources().getString(R.string.error_search_address), Toast.LENGTH_LONG).show();
               }
            } catch (Exception e) {
            }

         }
      }, new Response.ErrorListener() {
         @Override
         public void onErrorResponse(VolleyError error) {
            FindRouteActivity.this.llProgressLoading.setVisibility(View.GONE);
         }
      });
      VolleySingleTon.getInstance().getRequestQueue().add(jsonObjectRequest);
   }

   /**
    * Shows the rating dialog. A smiley choice of 0, 1 or 2 opens a mail chooser for feedback; 3 or
    * 4 opens the store listing. After any of those five, the dialog closes and IS_RATE is saved so
    * the imgFull and traffic paths stop offering it. Tapping the ask button also saves IS_RATE;
    * tapping remind only closes it.
    */
   private void ratingUS(final Context context) {
      final AlertDialog.Builder builder = new AlertDialog.Builder(context);
      View view = LayoutInflater.from(context).inflate(R.layout.dialog_enjoying_rate, null);
      SmileRating ratingView = view.findViewById(R.id.smile_rating);
      TextView tvRemind = view.findViewById(R.id.btn_remid);
      TextView tvAsk = view.findViewById(R.id.btn_ask);
      builder.setView(view);
      final AlertDialog alertDialog = builder.create();
      ratingView.setOnSmileySelectionListener(new SmileRating.OnSmileySelectionListener() {
         @Override
         public void onSmileySelected(int i, boolean b) {
            Intent sendIntent;
            // The nested checks map the selected smiley index to an action: 0, 1 and 2 send
            // feedback mail, 3 and 4 open the store, and any other index returns at once without
            // closing the dialog or saving the flag.
            if (i != 0) {
               if (i != 1) {
                  if (i != 2) {
                     if (i != 3) {
                        if (i == 4) {
                           // Tries the store app through a market URI and falls back to the store
                           // web page in a browser when no activity can handle that URI.
                           Uri uri = Uri.parse("market://details?id=" + FindRouteActivity.this.getPackageName());
                           Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                           // The flags open the store as its own document task that is left out of
                           // history, so returning lands back in this app.
                           goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                           try {
                              FindRouteActivity.this.startActivity(goToMarket);
                           } catch (ActivityNotFoundException e) {
                              FindRouteActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + FindRouteActivity.this.getPackageName())));
                           }
                        } else {
                           return;
                        }
                     } else {
                        Uri uri = Uri.parse("market://details?id=" + FindRouteActivity.this.getPackageName());
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

                        try {
                           FindRouteActivity.this.startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                           FindRouteActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + FindRouteActivity.this.getPackageName())));
                        }
                     }
                  } else {
                     // The rfc822 type makes the chooser list mail apps; the body starts with the
                     // app name and a version line for the reader.
                     sendIntent = new Intent(Intent.ACTION_SEND);
                     sendIntent.setType("message/rfc822");
                     sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                     sendIntent.putExtra(Intent.EXTRA_SUBJECT, FindRouteActivity.this.getString(R.string.send_feedback));
                     sendIntent.putExtra(Intent.EXTRA_TEXT, FindRouteActivity.this.getResources().getString(R.string.app_name) + "\n" + FindRouteActivity.this.getString(R.string.version) + "1.5.5\n\n");

                     try {
                        FindRouteActivity.this.startActivity(Intent.createChooser(sendIntent, FindRouteActivity.this.getString(R.string.send_email)));
                     } catch (ActivityNotFoundException e) {
                        // No mail app can handle the intent, so a short toast is shown and the
                        // dialog still closes below.
                        Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                     }
                  }
               } else {
                  sendIntent = new Intent(Intent.ACTION_SEND);
                  sendIntent.setType("message/rfc822");
                  sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                  sendIntent.putExtra(Intent.EXTRA_SUBJECT, FindRouteActivity.this.getString(R.string.send_feedback));
                  sendIntent.putExtra(Intent.EXTRA_TEXT, FindRouteActivity.this.getResources().getString(R.string.app_name) + "\n" + FindRouteActivity.this.getString(R.string.version) + "1.5.5\n\n");

                  try {
                     FindRouteActivity.this.startActivity(Intent.createChooser(sendIntent, FindRouteActivity.this.getString(R.string.send_email)));
                  } catch (ActivityNotFoundException e) {
                     Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                  }
               }
            } else {
               sendIntent = new Intent(Intent.ACTION_SEND);
               sendIntent.setType("message/rfc822");
               sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
               sendIntent.putExtra(Intent.EXTRA_SUBJECT, FindRouteActivity.this.getString(R.string.send_feedback));
               sendIntent.putExtra(Intent.EXTRA_TEXT, FindRouteActivity.this.getResources().getString(R.string.app_name) + "\n" + FindRouteActivity.this.getString(R.string.version) + "1.5.5\n\n");

               try {
                  FindRouteActivity.this.startActivity(Intent.createChooser(sendIntent, FindRouteActivity.this.getString(R.string.send_email)));
               } catch (ActivityNotFoundException e) {
                  Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
               }
            }

            // Reached after all five handled choices. commit writes the flag synchronously, so the
            // next check of IS_RATE already sees true.
            alertDialog.dismiss();
            FindRouteActivity.this.editor.putBoolean("IS_RATE", true);
            FindRouteActivity.this.editor.commit();
         }
      });
      // Closing with this button also stores IS_RATE, so the dialog is not offered again.
      tvAsk.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            alertDialog.dismiss();
            FindRouteActivity.this.editor.putBoolean("IS_RATE", true);
            FindRouteActivity.this.editor.commit();
         }
      });
      // Closing with this button stores nothing, so the dialog comes back the next time the
      // full-screen or traffic toggle triggers it.
      tvRemind.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            alertDialog.dismiss();
         }
      });
      alertDialog.show();
   }

   /**
    * Receives the map picker results. REQUEST_CODE fills the origin field and looks it up through
    * getSearchTextVolley; REQUEST_CODE2 fills the destination field and uses searchDestVolley.
    * Both paths need RESULT_OK, a data intent, non-empty address text and a network connection.
    */
   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      String searchTxt;
      LatLng latLng;
      if (requestCode == this.REQUEST_CODE) {
         // A cancelled picker, or one that returned no intent, changes nothing.
         if (resultCode != RESULT_OK || data == null) {
            return;
         }

         // The picker's EXTRA_ADDRESS replaces the field text, and the cursor is moved to its end.
         this.etAddress1.setText(data.getStringExtra("EXTRA_ADDRESS"));
         String s = this.etAddress1.getText().toString().trim();
         this.etAddress1.setSelection(s.length());
         if (s.equals("")) {
            Toast.makeText(this.getApplicationContext(), this.getResources().getString(R.string.enter_address), Toast.LENGTH_LONG).show();
            this.etAddress1.requestFocus();
            return;
         }

         // Connectivity is checked before the map is cleared, so going offline keeps the current
         // markers and route.
         ConnectionDetector cd = new ConnectionDetector(this.getApplicationContext());
         Boolean isInternetPresent = cd.isConnected();
         if (!isInternetPresent) {
            Toast.makeText(this.getApplicationContext(), this.getResources().getString(R.string.network_occured), Toast.LENGTH_LONG).show();
            return;
         }

         if (this.mMap != null) {
            // Clears markers and polylines; the route is redrawn only once both points are looked
            // up again.
            this.mMap.clear();
         }

         searchTxt = null;

         try {
            String APIKey = Const.getAPIRoute();
            // The trimmed text is URL-encoded as UTF-8 and built into the geocoding URL with the
            // route key; UTF-8 is a required charset in Java, so the encoding exception is not
            // expected.
            searchTxt = (new PlaceAPI()).makeURLFromSearchText(URLEncoder.encode(s.trim(), "utf-8"), APIKey);
            latLng = new LatLng(data.getDoubleExtra("LATITUDE", 0.0D), data.getDoubleExtra("LONGITUDE", 0.0D));
            // The picker's coordinates become the origin immediately. A coordinate of 0.0, which
            // is the extra's default and also what the picker is launched with, means none was
            // chosen. The geocode lookup of the text then overwrites the origin with the geocoded
            // point.
            if (latLng.latitude != 0.0D && latLng.longitude != 0.0D) {
               this.origin = latLng;
            }
            this.getSearchTextVolley(searchTxt);
         } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
         }

         // Drops focus and hides the keyboard, so the text watcher does not fetch suggestions for
         // later programmatic changes.
         this.etAddress1.clearFocus();
         ((InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.etAddress1.getWindowToken(), 0);
      } else if (requestCode == this.REQUEST_CODE2) {
         if (resultCode != RESULT_OK || data == null) {
            return;
         }

         // Same steps as the origin branch, applied to the destination field and searchDestVolley.
         this.etAddress2.setText(data.getStringExtra("EXTRA_ADDRESS"));
         String s = this.etAddress2.getText().toString().trim();
         this.etAddress2.setSelection(s.length());
         if (s.equals("")) {
            Toast.makeText(this.getApplicationContext(), this.getResources().getString(R.string.enter_address), Toast.LENGTH_LONG).show();
            this.etAddress2.requestFocus();
            return;
         }

         ConnectionDetector cd = new ConnectionDetector(this.getApplicationContext());
         Boolean isInternetPresent = cd.isConnected();
         if (!isInternetPresent) {
            Toast.makeText(this.getApplicationContext(), this.getResources().getString(R.string.network_occured), Toast.LENGTH_LONG).show();
            return;
         }

         if (this.mMap != null) {
            this.mMap.clear();
         }

         searchTxt = null;

         try {
            String APIKey = Const.getAPIRoute();
            searchTxt = (new PlaceAPI()).makeURLFromSearchText(URLEncoder.encode(s.trim(), "utf-8"), APIKey);
            latLng = new LatLng(data.getDoubleExtra("LATITUDE", 0.0D), data.getDoubleExtra("LONGITUDE", 0.0D));
            // The picker's coordinates, when it gave them, become the destination immediately,
            // before the lookup runs.
            if (latLng.latitude != 0.0D && latLng.longitude != 0.0D) {
               this.destination = latLng;
            }
            // The lookup then replaces the destination with the geocoded point when its status is
            // OK.
            this.searchDestVolley(searchTxt);
         } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
         }

         this.etAddress2.clearFocus();
         ((InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.etAddress2.getWindowToken(), 0);
      }

   }

   /**
    * Once a route has been parsed, leaving shows an interstitial and the activity finishes only
    * when the ad's close callback runs; before that it finishes at once.
    */
   @Override
   public void onBackPressed() {
      if (this.isShowAds) {
         InstertialUtils.getShareInstance().showInsterstitialAd(new InstertialUtils.AdCloseListener() {
            @Override
            public void onAdClosed() {
               FindRouteActivity.this.finish();
            }
         }, this);
      } else {
         this.finish();
      }

   }

   /**
    * Binds every view, sets driving as the default mode, wires the address fields, suggestion
    * lists, picker buttons, search button, full-screen and map type buttons, and finally asks for
    * the map, which arrives later in onMapReady.
    */
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.find_route_activity);
      // This file holds the IS_RATE flag, and the shared editor is reused by
      // every write to it.
      this.sharedPreferences = this.getSharedPreferences("RATE_APP_ENYOING", MODE_PRIVATE);
      this.editor = this.sharedPreferences.edit();
      this.llMaps = this.findViewById(R.id.ll_maps);
      this.llTop = this.findViewById(R.id.linnear);
      this.llDetailLocation = this.findViewById(R.id.ll_deatil_location);
      this.toolbar = this.findViewById(R.id.toolbar);
      this.setSupportActionBar(this.toolbar);
      // Enables the toolbar up arrow, which onOptionsItemSelected handles like back.
      this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      this.imgFull = this.findViewById(R.id.img_full);
      this.imgChooseStart = this.findViewById(R.id.img_choose_start);
      this.imgChooseEnd = this.findViewById(R.id.img_choose_end);
      // Opens the map picker with the origin text and 0.0 coordinates; its result comes back to
      // onActivityResult under REQUEST_CODE.
      this.imgChooseStart.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            String origin = FindRouteActivity.this.etAddress1.getText().toString().trim();
            Intent intent = new Intent(FindRouteActivity.this, ChooseMapActivity.class);
            intent.putExtra("ADDRESS", origin);
            intent.putExtra("LATITUDE", 0.0D);
            intent.putExtra("LONGITUDE", 0.0D);
            FindRouteActivity.this.startActivityForResult(intent, FindRouteActivity.this.REQUEST_CODE);
         }
      });
      // The destination picker works the same way but returns under REQUEST_CODE2.
      this.imgChooseEnd.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            String dest = FindRouteActivity.this.etAddress2.getText().toString().trim();
            Intent intent = new Intent(FindRouteActivity.this, ChooseMapActivity.class);
            intent.putExtra("ADDRESS", dest);
            intent.putExtra("LATITUDE", 0.0D);
            intent.putExtra("LONGITUDE", 0.0D);
            FindRouteActivity.this.startActivityForResult(intent, FindRouteActivity.this.REQUEST_CODE2);
         }
      });
      this.btnSearch = this.findViewById(R.id.btnSearch);
      this.tvDetail = this.findViewById(R.id.tv_detail);
      this.tvDetail.setVisibility(View.GONE);
      this.tvDistance = this.findViewById(R.id.tv_distance);
      this.tvDuration = this.findViewById(R.id.tv_time);
      this.radDriving = this.findViewById(R.id.radDriving);
      this.radTransit = this.findViewById(R.id.radTransit);
      this.radBycyling = this.findViewById(R.id.radBycycle);
      this.radWalk = this.findViewById(R.id.radWalking);
      // Driving starts checked, so searchTextRoute always finds a mode on the first search.
      this.radDriving.setChecked(true);
      this.radTransit.setChecked(false);
      this.radBycyling.setChecked(false);
      this.radWalk.setChecked(false);
      // Each touch checks its own button and unchecks the other three, so exactly one mode stays
      // checked. The listener runs for every touch event, not only on release, and returning false
      // lets the button's normal touch handling continue.
      this.radDriving.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View view, MotionEvent motionEvent) {
            FindRouteActivity.this.radDriving.setChecked(true);
            FindRouteActivity.this.radTransit.setChecked(false);
            FindRouteActivity.this.radBycyling.setChecked(false);
            FindRouteActivity.this.radWalk.setChecked(false);
            return false;
         }
      });
      this.radBycyling.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View view, MotionEvent motionEvent) {
            FindRouteActivity.this.radDriving.setChecked(false);
            FindRouteActivity.this.radTransit.setChecked(false);
            FindRouteActivity.this.radBycyling.setChecked(true);
            FindRouteActivity.this.radWalk.setChecked(false);
            return false;
         }
      });
      this.radTransit.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View view, MotionEvent motionEvent) {
            FindRouteActivity.this.radDriving.setChecked(false);
            FindRouteActivity.this.radTransit.setChecked(true);
            FindRouteActivity.this.radBycyling.setChecked(false);
            FindRouteActivity.this.radWalk.setChecked(false);
            return false;
         }
      });
      this.radWalk.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View view, MotionEvent motionEvent) {
            FindRouteActivity.this.radDriving.setChecked(false);
            FindRouteActivity.this.radTransit.setChecked(false);
            FindRouteActivity.this.radBycyling.setChecked(false);
            FindRouteActivity.this.radWalk.setChecked(true);
            return false;
         }
      });
      this.llProgressLoading = this.findViewById(R.id.ll_progress_loading);
      this.tvLoading = this.findViewById(R.id.tv_loading);
      this.llOrigin = this.findViewById(R.id.ll_origin);
      this.llDest = this.findViewById(R.id.ll_dest);
      this.etAddress1 = this.findViewById(R.id.et_search_origin);
      // A tap on the right-hand drawable, the clear icon added by the text watcher, removes the
      // icon and empties the field; the switch falls through to an empty default for other
      // positions.
      this.etAddress1.setDrawableClickListener(new DrawableClickListener() {
         @Override
         public void onClick(DrawableClickListener.DrawablePosition target) {
            switch(target) {
            case RIGHT:
               FindRouteActivity.this.etAddress1.setCompoundDrawables(null, null, null, null);
               FindRouteActivity.this.etAddress1.setText("");
            default:
            }
         }
      });
      this.recyclerOrigin = this.findViewById(R.id.recycler_origin);
      LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
      this.recyclerOrigin.setLayoutManager(linearLayoutManager);
      this.recyclerOrigin.setHasFixedSize(true);
      this.autoCompletes1 = new ArrayList();
      this.adapter1 = new AutoCompleteAdapter(this, this.autoCompletes1);
      this.recyclerOrigin.setAdapter(this.adapter1);
      // Choosing an origin suggestion puts its text in the field, clears the list and looks the
      // text up with getSearchTextVolley. flagOrigin is set before setText so the watcher does not
      // refetch suggestions for the chosen text.
      this.recyclerOrigin.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
         @Override
         public void onItemClick(View view, int position) {
            // Guards against taps that arrive after the list was cleared.
            if (FindRouteActivity.this.autoCompletes1.size() > 0) {
               String desc = FindRouteActivity.this.autoCompletes1.get(position).getName();
               if (desc == null || desc.equals("")) {
                  return;
               }

               FindRouteActivity.this.flagOrigin = true;
               FindRouteActivity.this.etAddress1.setText(desc);
               FindRouteActivity.this.autoCompletes1.clear();
               FindRouteActivity.this.adapter1.notifyDataSetChanged();
               String txt = desc.trim();
               FindRouteActivity.this.etAddress1.setSelection(txt.length());
               // A description made only of spaces becomes empty after trimming and is rejected
               // here.
               if (txt.equals("")) {
                  Toast.makeText(FindRouteActivity.this.getApplicationContext(), FindRouteActivity.this.getResources().getString(R.string.enter_origin_address), Toast.LENGTH_LONG).show();
                  FindRouteActivity.this.etAddress1.requestFocus();
                  return;
               }

               ConnectionDetector cd = new ConnectionDetector(FindRouteActivity.this.getApplicationContext());
               Boolean isInternetPresent = cd.isConnected();
               if (!isInternetPresent) {
                  Toast.makeText(FindRouteActivity.this.getApplicationContext(), FindRouteActivity.this.getResources().getString(R.string.network_occured), Toast.LENGTH_LONG).show();
                  return;
               }

               // The map is cleared before the lookup so old markers and route do not stay beside
               // the new point.
               if (FindRouteActivity.this.mMap != null) {
                  FindRouteActivity.this.mMap.clear();
               }

               // Stays null if encoding fails; the lookup call below is then wrapped so any
               // exception it throws is swallowed.
               String url = null;

               try {
                  String APIKey = Const.getAPIRoute();
                  url = (new PlaceAPI()).makeURLFromSearchText(URLEncoder.encode(txt.trim(), "utf-8"), APIKey);
               } catch (UnsupportedEncodingException e) {
                  e.printStackTrace();
               }

               try {
                  FindRouteActivity.this.getSearchTextVolley(url);
               } catch (Exception e) {
               }

               // Removing focus stops the watcher, which only reacts while the field has focus.
               FindRouteActivity.this.etAddress1.clearFocus();
               ((InputMethodManager)FindRouteActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(FindRouteActivity.this.etAddress1.getWindowToken(), 0);
            }

         }
      }));
      this.etAddress1.clearFocus();
      this.recyclerOrigin.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
      this.etAddress1.setCompoundDrawables(null, null, null, null);
      // Any focus change drops a pending skip flag so it cannot suppress a later edit. On gaining
      // focus with empty text, the field is left with no compound drawables.
      this.etAddress1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
         @Override
         public void onFocusChange(View v, boolean hasFocus) {
            if (FindRouteActivity.this.flagOrigin) {
               FindRouteActivity.this.flagOrigin = false;
            }

            if (hasFocus) {
               String s = FindRouteActivity.this.etAddress1.getText().toString().trim();
               if (s != null && s.equals("")) {
                  Drawable dr = ContextCompat.getDrawable(FindRouteActivity.this.getApplicationContext(), R.drawable.places_ic_search);
                  int h = dr.getIntrinsicHeight();
                  dr.setBounds(0, 0, dr.getIntrinsicWidth(), h);
                  FindRouteActivity.this.etAddress1.setCompoundDrawables(null, null, null, null);
               }
            }

         }
      });
      // Fetches origin suggestions as the user types, but only while the field has focus, so
      // programmatic text changes on an unfocused field cause no request.
      this.etAddress1.addTextChangedListener(new TextWatcher() {
         @Override
         public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
         }

         @Override
         public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
         }

         @Override
         public void afterTextChanged(Editable s) {
            if (FindRouteActivity.this.etAddress1.hasFocus()) {
               try {
                  // Consumes the one-shot flag set before a programmatic setText, so that single
                  // change triggers no request.
                  if (FindRouteActivity.this.flagOrigin) {
                     FindRouteActivity.this.flagOrigin = false;
                     return;
                  }

                  String s_url = s.toString().trim();
                  // Five or fewer characters after trimming clear the list and the icon without a
                  // request: "Paris" has 5 and stops here, "London" has 6 and goes on.
                  if (s_url.equals("") || s_url.length() <= 5) {
                     FindRouteActivity.this.etAddress1.setCompoundDrawables(null, null, null, null);
                     FindRouteActivity.this.autoCompletes1.clear();
                     FindRouteActivity.this.adapter1.notifyDataSetChanged();
                     return;
                  }

                  // Shows the clear icon on the right, which the drawable listener turns into a
                  // clear action, and then requests suggestions.
                  Drawable dr = ContextCompat.getDrawable(FindRouteActivity.this.getApplicationContext(), R.drawable.places_ic_clear);
                  int h = dr.getIntrinsicHeight();
                  dr.setBounds(0, 0, dr.getIntrinsicWidth(), h);
                  FindRouteActivity.this.etAddress1.setCompoundDrawables(null, null, dr, null);
                  FindRouteActivity.this.getAutoCompleteAddress(s.toString().trim());
               } catch (Exception e) {
               }
            }

         }
      });
      this.etAddress1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
         @Override
         public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
            // This handler always returns false, so default
            // editor-action handling also runs. The destination handler instead returns true once
            // it has handled the search.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
               String origin_text = FindRouteActivity.this.etAddress1.getText().toString().trim();
               String origin = origin_text.trim();
               // Moves the cursor to the end of the trimmed text.
               FindRouteActivity.this.etAddress1.setSelection(origin.length());
               if (origin.equals("")) {
                  Toast.makeText(FindRouteActivity.this.getApplicationContext(), FindRouteActivity.this.getResources().getString(R.string.enter_origin_address), Toast.LENGTH_LONG).show();
                  FindRouteActivity.this.etAddress1.requestFocus();
                  return false;
               }

               ConnectionDetector cd = new ConnectionDetector(FindRouteActivity.this.getApplicationContext());
               Boolean isInternetPresent = cd.isConnected();
               if (!isInternetPresent) {
                  Toast.makeText(FindRouteActivity.this.getApplicationContext(), FindRouteActivity.this.getResources().getString(R.string.network_occured), Toast.LENGTH_LONG).show();
                  return false;
               }

               // Cleared only after the text and network checks pass.
               if (FindRouteActivity.this.mMap != null) {
                  FindRouteActivity.this.mMap.clear();
               }

               String searchTxt = null;

               try {
                  // Suppresses the watcher for the setText below, which writes the trimmed text
                  // back into the field.
                  FindRouteActivity.this.flagOrigin = true;
                  FindRouteActivity.this.etAddress1.setText(origin_text);
                  FindRouteActivity.this.autoCompletes1.clear();
                  FindRouteActivity.this.adapter1.notifyDataSetChanged();
                  String APIKey = Const.getAPIRoute();
                  searchTxt = (new PlaceAPI()).makeURLFromSearchText(URLEncoder.encode(origin.trim(), "utf-8"), APIKey);
               } catch (UnsupportedEncodingException e) {
                  e.printStackTrace();
               }

               try {
                  // Any exception from the lookup, including one from a null URL, is swallowed.
                  FindRouteActivity.this.getSearchTextVolley(searchTxt);
               } catch (Exception e) {
               }

               // Focus is dropped and the keyboard hidden whether or not the lookup started.
               FindRouteActivity.this.etAddress1.clearFocus();
               ((InputMethodManager)FindRouteActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(FindRouteActivity.this.etAddress1.getWindowToken(), 0);
            }

            return false;
         }
      });
      // The destination field repeats the origin wiring with autoCompletes2, adapter2, flagDest
      // and searchDestVolley.
      this.etAddress2 = this.findViewById(R.id.et_search_dest);
      this.etAddress2.setDrawableClickListener(new DrawableClickListener() {
         @Override
         public void onClick(DrawableClickListener.DrawablePosition target) {
            switch(target) {
            // Same clear action as the origin field, applied to the destination field.
            case RIGHT:
               FindRouteActivity.this.etAddress2.setCompoundDrawables(null, null, null, null);
               FindRouteActivity.this.etAddress2.setText("");
            default:
            }
         }
      });
      this.recyclerDest = this.findViewById(R.id.recycler_dest);
      LinearLayoutManager linearLayout2 = new LinearLayoutManager(this);
      this.recyclerDest.setLayoutManager(linearLayout2);
      this.recyclerDest.setHasFixedSize(true);
      this.autoCompletes2 = new ArrayList();
      this.adapter2 = new AutoCompleteAdapter(this, this.autoCompletes2);
      this.recyclerDest.setAdapter(this.adapter2);
      this.recyclerDest.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
         @Override
         public void onItemClick(View view, int position) {
            // Choosing a destination suggestion writes it into the field under the flagDest guard,
            // clears the list and looks the text up with searchDestVolley.
            if (FindRouteActivity.this.autoCompletes2.size() > 0) {
               String desc = FindRouteActivity.this.autoCompletes2.get(position).getName();
               if (desc != null && !desc.equals("")) {
                  String des_title = desc;
                  if (desc.equals("")) {
                     Toast.makeText(FindRouteActivity.this.getApplicationContext(), FindRouteActivity.this.getResources().getString(R.string.enter_address), Toast.LENGTH_LONG).show();
                     FindRouteActivity.this.etAddress2.requestFocus();
                     return;
                  }

                  ConnectionDetector cd = new ConnectionDetector(FindRouteActivity.this.getApplicationContext());
                  Boolean isInternetPresent = cd.isConnected();
                  if (!isInternetPresent) {
                     Toast.makeText(FindRouteActivity.this.getApplicationContext(), FindRouteActivity.this.getResources().getString(R.string.network_occured), Toast.LENGTH_LONG).show();
                     return;
                  }

                  if (FindRouteActivity.this.mMap != null) {
                     FindRouteActivity.this.mMap.clear();
                  }

                  String searchTxt = null;

                  try {
                     // Set just before setText so the watcher skips the request this change would
                     // cause.
                     FindRouteActivity.this.flagDest = true;
                     FindRouteActivity.this.etAddress2.setText(des_title);
                     FindRouteActivity.this.autoCompletes2.clear();
                     FindRouteActivity.this.adapter2.notifyDataSetChanged();
                     String APIKey = Const.getAPIRoute();
                     searchTxt = (new PlaceAPI()).makeURLFromSearchText(URLEncoder.encode(des_title.trim(), "utf-8"), APIKey);
                  } catch (UnsupportedEncodingException e) {
                     e.printStackTrace();
                  }

                  try {
                     FindRouteActivity.this.searchDestVolley(searchTxt);
                  } catch (Exception e) {
                  }

                  FindRouteActivity.this.etAddress2.clearFocus();
                  ((InputMethodManager)FindRouteActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(FindRouteActivity.this.etAddress2.getWindowToken(), 0);
               }
            }

         }
      }));
      this.etAddress2.clearFocus();
      this.recyclerDest.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
      this.etAddress1.setCompoundDrawables(null, null, null, null);
      // Resets a pending flagDest on any focus change, as the origin field does.
      this.etAddress2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
         @Override
         public void onFocusChange(View v, boolean hasFocus) {
            if (FindRouteActivity.this.flagDest) {
               FindRouteActivity.this.flagDest = false;
            }

            if (hasFocus) {
               String s = FindRouteActivity.this.etAddress2.getText().toString().trim();
               if (s != null && s.equals("")) {
                  Drawable dr = ContextCompat.getDrawable(FindRouteActivity.this.getApplicationContext(), R.drawable.places_ic_search);
                  int h = dr.getIntrinsicHeight();
                  dr.setBounds(0, 0, dr.getIntrinsicWidth(), h);
                  FindRouteActivity.this.etAddress2.setCompoundDrawables(null, null, null, null);
               }
            }

         }
      });
      // Same rule as the origin watcher: only while focused, only above five trimmed characters,
      // skipping one change after flagDest is set.
      this.etAddress2.addTextChangedListener(new TextWatcher() {
         @Override
         public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
         }

         @Override
         public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
         }

         @Override
         public void afterTextChanged(Editable s) {
            if (FindRouteActivity.this.etAddress2.hasFocus()) {
               try {
                  if (FindRouteActivity.this.flagDest) {
                     FindRouteActivity.this.flagDest = false;
                     return;
                  }

                  String s_url = s.toString().trim();
                  if (s_url.equals("") || s_url.length() <= 5) {
                     FindRouteActivity.this.etAddress2.setCompoundDrawables(null, null, null, null);
                     FindRouteActivity.this.autoCompletes2.clear();
                     FindRouteActivity.this.adapter2.notifyDataSetChanged();
                     return;
                  }

                  Drawable dr = ContextCompat.getDrawable(FindRouteActivity.this.getApplicationContext(), R.drawable.places_ic_clear);
                  int h = dr.getIntrinsicHeight();
                  dr.setBounds(0, 0, dr.getIntrinsicWidth(), h);
                  FindRouteActivity.this.etAddress2.setCompoundDrawables(null, null, dr, null);
                  FindRouteActivity.this.getAutoCompleteAddress2(s.toString().trim());
               } catch (Exception e) {
               }
            }

         }
      });
      // Looks up the destination on the keyboard search action. Unlike the origin handler it
      // returns true after starting the lookup, so the action counts as handled.
      this.etAddress2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
         @Override
         public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
               String destination = FindRouteActivity.this.etAddress2.getText().toString().trim();
               if (destination.equals("")) {
                  Toast.makeText(FindRouteActivity.this.getApplicationContext(), FindRouteActivity.this.getResources().getString(R.string.enter_address), Toast.LENGTH_LONG).show();
                  FindRouteActivity.this.etAddress2.requestFocus();
                  return false;
               }

               ConnectionDetector cd = new ConnectionDetector(FindRouteActivity.this.getApplicationContext());
               Boolean isInternetPresent = cd.isConnected();
               if (!isInternetPresent) {
                  Toast.makeText(FindRouteActivity.this.getApplicationContext(), FindRouteActivity.this.getResources().getString(R.string.network_occured), Toast.LENGTH_LONG).show();
                  return false;
               }

               if (FindRouteActivity.this.mMap != null) {
                  FindRouteActivity.this.mMap.clear();
               }

               String searchTxt = null;

               try {
                  // Suppresses the watcher for the write-back below.
                  FindRouteActivity.this.flagDest = true;
                  FindRouteActivity.this.etAddress2.setText(destination);
                  FindRouteActivity.this.autoCompletes2.clear();
                  FindRouteActivity.this.adapter2.notifyDataSetChanged();
                  String APIKey = Const.getAPIRoute();
                  searchTxt = (new PlaceAPI()).makeURLFromSearchText(URLEncoder.encode(destination.trim(), "utf-8"), APIKey);
               } catch (UnsupportedEncodingException e) {
                  e.printStackTrace();
               }

               try {
                  FindRouteActivity.this.searchDestVolley(searchTxt);
               } catch (Exception e) {
               }

               FindRouteActivity.this.etAddress2.clearFocus();
               ((InputMethodManager)FindRouteActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(FindRouteActivity.this.etAddress2.getWindowToken(), 0);
               return true;
            } else {
               return false;
            }
         }
      });
      // Requires text in both fields, then draws the route from the coordinates and addresses
      // stored by earlier lookups; the text is not looked up again here. If a coordinate is still
      // null, the exception from searchTextRoute is caught and nothing is drawn.
      this.btnSearch.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            String originText = FindRouteActivity.this.etAddress1.getText().toString().trim();
            String destText = FindRouteActivity.this.etAddress2.getText().toString().trim();
            if (originText.equals("")) {
               Toast.makeText(FindRouteActivity.this.getApplicationContext(), FindRouteActivity.this.getString(R.string.enter_origin_address), Toast.LENGTH_LONG).show();
               FindRouteActivity.this.etAddress1.requestFocus();
            } else if (destText.equals("")) {
               Toast.makeText(FindRouteActivity.this.getApplicationContext(), FindRouteActivity.this.getString(R.string.enter_origin_address), Toast.LENGTH_LONG).show();
               FindRouteActivity.this.etAddress2.requestFocus();
            } else {
               if (!FindRouteActivity.this.etAddress1.equals("") && !FindRouteActivity.this.etAddress2.equals("")) {
                  try {
                     FindRouteActivity.this.searchTextRoute(FindRouteActivity.this.origin, FindRouteActivity.this.destination, FindRouteActivity.this.originAddress, FindRouteActivity.this.destAddress);
                  } catch (Exception e) {
                  }
               }

            }
         }
      });
      // Toggles full-screen map mode by hiding or showing the top panel, details, toolbar and the
      // map type bar, swapping the button icon. Leaving full screen offers the rating dialog
      // unless IS_RATE is already saved.
      this.imgFull.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (!FindRouteActivity.this.flagFull) {
               FindRouteActivity.this.flagFull = true;
               FindRouteActivity.this.imgFull.setImageDrawable(ContextCompat.getDrawable(FindRouteActivity.this.getApplicationContext(), R.drawable.ic_arrow_collapse_all_white_24dp));
               FindRouteActivity.this.llTop.setVisibility(View.GONE);
               FindRouteActivity.this.llDetailLocation.setVisibility(View.GONE);
               FindRouteActivity.this.toolbar.setVisibility(View.GONE);
               FindRouteActivity.this.llMaps.setVisibility(View.GONE);
            } else {
               FindRouteActivity.this.imgFull.setImageDrawable(ContextCompat.getDrawable(FindRouteActivity.this.getApplicationContext(), R.drawable.baseline_zoom_out_map_white_24));
               FindRouteActivity.this.llTop.setVisibility(View.VISIBLE);
               FindRouteActivity.this.llDetailLocation.setVisibility(View.VISIBLE);
               FindRouteActivity.this.toolbar.setVisibility(View.VISIBLE);
               FindRouteActivity.this.flagFull = false;
               FindRouteActivity.this.llMaps.setVisibility(View.VISIBLE);
               if (!FindRouteActivity.this.sharedPreferences.getBoolean("IS_RATE", false)) {
                  FindRouteActivity.this.ratingUS(FindRouteActivity.this);
               }
            }

         }
      });
      this.imgHydrid = this.findViewById(R.id.img_hybrid);
      this.imgNormal = this.findViewById(R.id.img_normal);
      this.imgSatellite = this.findViewById(R.id.img_satellite);
      this.imgTerrain = this.findViewById(R.id.img_terrain);
      // The map type buttons do nothing until onMapReady has set mMap.
      this.imgNormal.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (FindRouteActivity.this.mMap != null) {
               FindRouteActivity.this.mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            }

         }
      });
      this.imgHydrid.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (FindRouteActivity.this.mMap != null) {
               FindRouteActivity.this.mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            }

         }
      });
      this.imgTerrain.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (FindRouteActivity.this.mMap != null) {
               FindRouteActivity.this.mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
            }

         }
      });
      this.imgSatellite.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (FindRouteActivity.this.mMap != null) {
               FindRouteActivity.this.mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            }

         }
      });
      // The map arrives asynchronously in onMapReady; until then mMap is null.
      SupportMapFragment mapFragment = (SupportMapFragment)this.getSupportFragmentManager().findFragmentById(R.id.map);
      mapFragment.getMapAsync(this);
   }

   /**
    * Keeps the traffic item so its icon can be swapped when traffic is toggled.
    */
   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      this.getMenuInflater().inflate(R.menu.menu_main, menu);
      // Stored so onOptionsItemSelected can change this item's icon.
      this.menuItem = menu.findItem(R.id.action_traffic);
      return true;
   }

   /**
    * Stores the ready map, starts it in hybrid view and enables zoom controls, compass and all
    * gestures; any exception while setting this up is swallowed.
    */
   @Override
   public void onMapReady(GoogleMap googleMap) {
      if (googleMap != null) {
         try {
            this.mMap = googleMap;
            googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            this.mMap.getUiSettings().setAllGesturesEnabled(true);
            this.mMap.getUiSettings().setCompassEnabled(true);
            this.mMap.getUiSettings().setZoomControlsEnabled(true);
            this.mMap.getUiSettings().setRotateGesturesEnabled(true);
            this.mMap.getUiSettings().setTiltGesturesEnabled(true);
            this.mMap.getUiSettings().setScrollGesturesEnabled(true);
         } catch (Exception e) {
         }
      }

   }

   /**
    * The up arrow behaves like back, including the ad after a route. The traffic item toggles the
    * traffic layer and swaps its icon; turning traffic on also offers the rating dialog unless
    * IS_RATE is saved. It returns true for every item, so all are treated as handled.
    */
   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      int id = item.getItemId();
      if (id == android.R.id.home) {
         if (this.isShowAds) {
            InstertialUtils.getShareInstance().showInsterstitialAd(new InstertialUtils.AdCloseListener() {
               @Override
               public void onAdClosed() {
                  FindRouteActivity.this.finish();
               }
            }, this);
         } else {
            this.finish();
         }
      } else if (id == R.id.action_traffic) {
         if (!this.isTraffic) {
            this.menuItem.setIcon(R.drawable.baseline_undo_white_24);
            if (this.mMap != null) {
               this.mMap.setTrafficEnabled(true);
            }

            this.isTraffic = true;
            if (!this.sharedPreferences.getBoolean("IS_RATE", false)) {
               this.ratingUS(this);
            }
         } else {
            this.isTraffic = false;
            this.menuItem.setIcon(R.drawable.baseline_traffic_white_24);
            if (this.mMap != null) {
               this.mMap.setTrafficEnabled(false);
            }
         }
      }

      return true;
   }

   /**
    * Looks up the destination text as coordinates, mirroring getSearchTextVolley: an OK reply
    * marks the point, stores destination and destAddress, saves the entry to the database, and
    * draws the route when origin is already known. Otherwise it asks for an origin.
    */
   public void searchDestVolley(String URL) {
      this.llProgressLoading.setVisibility(View.VISIBLE);
      this.tvLoading.setText(this.getResources().getString(R.string.searching_location));
      StringRequest jsonArrayRequest = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
         // Per-request state kept on the listener; both coordinates default to 0.0, so an OK reply
         // without a location marks the point 0,0.
         String status = "";
         private double latitude;
         private double longtitude;

         @Override
         public void onResponse(String response) {
            FindRouteActivity.this.llProgressLoading.setVisibility(View.GONE);
            if (response != null) {
               try {
                  JSONObject jsonObject = new JSONObject(response);
                  this.status = jsonObject.getString("status");
                  if (this.status.equals("OK")) {
                     JSONArray results = jsonObject.getJSONArray("results");

                     // When the service returns several matches, the first, the best one, is used.
                     if (results.length() > 0) {
                        JSONObject item = results.getJSONObject(0);
                        if (item.has("formatted_address")) {
                           FindRouteActivity.this.destAddress = item.getString("formatted_address");
                        }

                        if (item.has("geometry")) {
                           JSONObject geometry = item.getJSONObject("geometry");
                           if (geometry.has("location")) {
                              JSONObject location = geometry.getJSONObject("location");
                              this.latitude = location.getDouble("lat");
                              this.longtitude = location.getDouble("lng");
                           }
                        }
                     }
                  }
               } catch (JSONException e) {
                  e.printStackTrace();
               }

               // Unlike the origin method, this decision runs only when the reply is not null.
               try {
                  if (this.status.equals("OK")) {
                     FindRouteActivity.this.getCurrentLocation(this.latitude, this.longtitude, FindRouteActivity.this.destAddress);
                     FindRouteActivity.this.destination = new LatLng(this.latitude, this.longtitude);
                     // Saves the destination text, the current time in milliseconds and the
                     // coordinates to the local database.
                     new DatabaseAdapter(FindRouteActivity.this).addItem(FindRouteActivity.this.etAddress2.getText().toString().trim(), String.valueOf(System.currentTimeMillis()), String.valueOf(this.latitude), String.valueOf(this.longtitude));
                     // The route is drawn only when both ends are known; the origin lookup does
                     // the same check in the other direction.
                     if (FindRouteActivity.this.origin != null) {
                        FindRouteActivity.this.searchTextRoute(FindRouteActivity.this.origin, FindRouteActivity.this.destination, FindRouteActivity.this.originAddress, FindRouteActivity.this.destAddress);
                     } else {
                        Toast.makeText(FindRouteActivity.this.getApplicationContext(), FindRouteActivity.this.getResources().getString(R.string.enter_origin_address), Toast.LENGTH_LONG).show();
                     }
                  } else {
                     Toast.makeText(FindRouteActivity.this.getApplicationContext(), FindRouteActivity.this.getResources().getString(R.string.error_search_address), Toast.LENGTH_LONG).show();
                  }
               } catch (Exception e) {
               }
            }

         }
      }, new Response.ErrorListener() {
         @Override
         public void onErrorResponse(VolleyError error) {
            FindRouteActivity.this.llProgressLoading.setVisibility(View.GONE);
         }
      });
      VolleySingleTon.getInstance().getRequestQueue().add(jsonArrayRequest);
   }

   /**
    * Draws a route between two known points. It checks the network, clears the map, adds a green
    * marker A at the origin and a place marker B at the destination, then requests directions for
    * the checked mode through getFetchURLVolley. Both LatLng values must be non-null and mMap must
    * be ready.
    */
   public void searchTextRoute(LatLng origin, LatLng destination, String origin_title, String des_title) {
      ConnectionDetector cd = new ConnectionDetector(this.getApplicationContext());
      Boolean isInternetPresent = cd.isConnected();
      if (!isInternetPresent) {
         Toast.makeText(this.getApplicationContext(), this.getResources().getString(R.string.network_occured), Toast.LENGTH_LONG).show();
      } else {
         LatLng position;
         MarkerOptions options;
         // The two branches differ only in removing the stored line first; mMap.clear also removes
         // every polyline and marker.
         if (this.line != null) {
            this.line.remove();
            this.mMap.clear();
            position = new LatLng(origin.latitude, origin.longitude);
            options = new MarkerOptions();
         } else {
            this.mMap.clear();
            position = new LatLng(origin.latitude, origin.longitude);
            options = new MarkerOptions();
         }

         options.position(position);
         options.title("A").snippet(origin_title);
         options.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
         options.alpha(1.0F);
         options.zIndex(20.0F);
         // Both markers open their info windows, showing the address snippets.
         this.mMap.addMarker(options).showInfoWindow();
         options = new MarkerOptions();
         options.position(destination);
         options.title("B").snippet(des_title);
         options.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_place));
         options.alpha(1.0F);
         options.zIndex(20.0F);
         Marker mk = this.mMap.addMarker(options);
         // Zoom 14 is set here on the destination; the final camera move below keeps that zoom but
         // recenters on the origin.
         this.mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(destination, 14.0F));
         mk.showInfoWindow();
         String url;
         PlaceAPI placeAPI;
         String key;
         // The checked radio button chooses the travel mode passed to the directions URL: driving,
         // bicycling, transit or walking.
         if (this.radDriving.isChecked()) {
            placeAPI = new PlaceAPI();
            key = Const.getAPIRoute();
            url = placeAPI.getUrlDrawRoute(origin, destination, "driving", key);
            this.getFetchURLVolley(url, origin, destination, origin_title, des_title);
         } else if (this.radBycyling.isChecked()) {
            placeAPI = new PlaceAPI();
            key = Const.getAPIRoute();
            url = placeAPI.getUrlDrawRoute(origin, destination, "bicycling", key);
            this.getFetchURLVolley(url, origin, destination, origin_title, des_title);
         } else if (this.radTransit.isChecked()) {
            placeAPI = new PlaceAPI();
            key = Const.getAPIRoute();
            url = placeAPI.getUrlDrawRoute(origin, destination, "transit", key);
            this.getFetchURLVolley(url, origin, destination, origin_title, des_title);
         } else if (this.radWalk.isChecked()) {
            placeAPI = new PlaceAPI();
            key = Const.getAPIRoute();
            url = placeAPI.getUrlDrawRoute(origin, destination, "walking", key);
            this.getFetchURLVolley(url, origin, destination, origin_title, des_title);
         }

         // Leaves the origin centered at zoom 14 while the directions request is still running.
         this.mMap.moveCamera(CameraUpdateFactory.newLatLng(origin));
         this.mMap.getUiSettings().setZoomControlsEnabled(true);
      }
   }
}
