/*
 * Shows details for one place whose ID arrives in the launching intent under "PlaceID". onCreate
 * binds the views through initView, builds a details URL with PlaceAPI and, when a connection is
 * available, calls callServiceDetail. That method runs a Volley GET and parses the JSON "result"
 * object into a DetailPlace and a list of Review objects. It then fills the text rows, hiding each
 * row whose value is absent, and lists the reviews in a RecyclerView; tapping a review opens a
 * dialog with its full details. Copy icons put a field's text on the clipboard, and the banner ad
 * follows the activity's pause, resume and destroy calls.
 */
package com.directions.mapsdrivingdirections.activities;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.directions.mapsdrivingdirections.R;
import com.directions.mapsdrivingdirections.VolleySingleTon;
import com.directions.mapsdrivingdirections.adapters.ReviewAdapter;
import com.directions.mapsdrivingdirections.models.DetailPlace;
import com.directions.mapsdrivingdirections.models.Review;
import com.directions.mapsdrivingdirections.streetviews.RecyclerItemClickListener;
import com.directions.mapsdrivingdirections.utils.ConnectionDetector;
import com.directions.mapsdrivingdirections.utils.PlaceAPI;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class DetailsPlacesActivity extends AppCompatActivity {
    private TextView tvName, tvWeekDay, tvPhoneNumber, tvAddress, tvWebsite;
    private TextView tvMap, tvRatingReviews;
    private TextView tvOpenHours, tvRating;
    /**
     * Progress overlay: shown when the request starts and hidden again in both the success and the
     * error listener.
     */
    private LinearLayout llProgreess;
    private RatingBar ratingBar;
    private ImageView imgCpyPhone, imgCpyAddress, imgCpyMap, imgCpyWeb;
    private LinearLayout linearPhoneNumber, linnear_details, linearWebsite, linearMap, linearStatus;
    private RecyclerView recyclerView;
    /**
     * Backing list for ReviewAdapter, created in initView; parsed reviews are appended to it and
     * click positions index into it.
     */
    private ArrayList<Review> reviews;
    private ReviewAdapter adapter;
    /**
     * Bound in onCreate before initView; an ad is requested only after a detail response arrives,
     * and the lifecycle methods null-check it.
     */
    private AdView mAdView;
    private boolean flagReview;

    /**
     * Copy text to clip board
     */
    @SuppressWarnings("deprecation")
    private void setClipboard(Context context, String text) {
        // The legacy text ClipboardManager serves API levels below HONEYCOMB; newer levels use the
        // content ClipboardManager with a ClipData labelled "Copied Text".
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        if (currentapiVersion < android.os.Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context
                    .getSystemService(CLIPBOARD_SERVICE);
            clipboard.setText(text);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
                    .getSystemService(CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData
                    .newPlainText("Copied Text", text);
            clipboard.setPrimaryClip(clip);
        }
    }

    /**
     * call service to get data of detail place
     */
    public void callServiceDetail(final Context ctx, String url) {
        // initView must have run first, because llProgreess and reviews are used here and in the
        // callbacks.
        llProgreess.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Volley delivers this callback on the main thread, so the views can be updated
                // directly.
                llProgreess.setVisibility(View.GONE);
                if (response != null) {
                    try {
                        // The ad is loaded only once a response arrives, so a failed request
                        // leaves the ad slot empty.
                        AdRequest adRequest = new AdRequest.Builder().build();
                        mAdView.loadAd(adRequest);
                        JSONObject jObject = new JSONObject(response);
                        DetailPlace place = new DetailPlace();
                        // The top-level "result" key is required: if it is missing, getString
                        // throws, and the catch below skips every view update.
                        JSONObject jsonobj = new JSONObject(jObject.getString("result"));
                        // Place fields are optional: each one is set only when its key exists, so
                        // any it leaves unset stay null, and further down a null value hides the
                        // matching row.
                        if (jsonobj.has("formatted_address")) {
                            place.setVicinity(jsonobj.getString("formatted_address"));
                        }
                        if (jsonobj.has("name")) {
                            place.setName(jsonobj.getString("name"));
                        }

                        if (jsonobj.has("website")) {
                            place.setWebSite(jsonobj.getString("website"));
                        }
                        if (jsonobj.has("url")) {
                            place.setMap(jsonobj.getString("url"));
                        }
                        if (jsonobj.has("international_phone_number")) {
                            place.setPhoneNumber(jsonobj.getString("international_phone_number"));
                        }
                        if (jsonobj.has("rating")) {
                            // The rating is kept as a string and parsed into a float only when it
                            // is displayed.
                            place.setRanting(jsonobj.getString("rating"));
                        }
                        if (jsonobj.has("opening_hours")) {
                            flagReview = true;
                            JSONObject objStatus = new JSONObject(jsonobj.getString("opening_hours"));
                            if (objStatus.has("open_now")) {
                                // getString on a JSON boolean returns "true" or "false", which is
                                // compared case-insensitively further down.
                                place.setStatusOpen(objStatus.getString("open_now"));
                            }
                            if (objStatus.has("weekday_text")) {
                                JSONArray weeday_text = new JSONArray(objStatus.getString("weekday_text"));
                                ArrayList<String> dayOfWeek = new ArrayList<String>();
                                StringBuilder strbf = new StringBuilder();
                                // Each weekday line gets ".\n" appended; for example ["Mon: 9-5",
                                // "Tue: closed"] becomes "Mon: 9-5.\nTue: closed.\n".
                                for (int i = 0; i < weeday_text.length(); i++) {
                                    strbf.append((String) weeday_text.get(i));
                                    strbf.append(".\n");
                                }
                                place.setOpenWeekDay(strbf.toString());
                            }
                        }
                        if (jsonobj.has("reviews")) {
                            flagReview = true;
                            JSONArray arrReviews = new JSONArray(jsonobj.getString("reviews"));
                            for (int i = 0, size = arrReviews.length(); i < size; i++) {
                                JSONObject reviewObj = arrReviews.getJSONObject(i);
                                Review review = new Review();
                                // Unlike "language", these review keys are read without has()
                                // checks; if any is missing, a JSONException ends the whole
                                // handler, before the place fields are shown.
                                review.setName(reviewObj.getString("author_name"));
                                if (reviewObj.has("language")) {
                                    review.setLanguage(reviewObj.getString("language"));
                                }
                                review.setMessageText(reviewObj.getString("text"));
                                review.setNumberRating(reviewObj.getInt("rating"));
                                review.setTime(reviewObj.getString("relative_time_description"));
                                review.setUrl(reviewObj.getString("profile_photo_url"));
                                // Seconds since the epoch, as ReviewAdapter reads it.
                                review.setTimeStamp(reviewObj.getLong("time"));
                                reviews.add(review);
                            }
                            // The RecyclerView and its adapter are set up only when the response
                            // contains reviews; otherwise the list stays unbound.
                            recyclerView = findViewById(R.id.recycler_view);
                            recyclerView.setHasFixedSize(true);
                            adapter = new ReviewAdapter(getApplicationContext(), reviews);
                            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                            recyclerView.setAdapter(adapter);
                            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(DetailsPlacesActivity.this, new RecyclerItemClickListener.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    // The position indexes the same reviews list that backs the
                                    // adapter.
                                    Review review = reviews.get(position);
                                    AlertDialog.Builder builder = new AlertDialog.Builder(DetailsPlacesActivity.this);
                                    View alertview = getLayoutInflater().inflate(R.layout.dialog_select_review, null);
                                    builder.setView(alertview);
                                    TextView tvName = alertview.findViewById(R.id.tv_name);
                                    ImageView imgReview = alertview.findViewById(R.id.img_review);
                                    TextView tvTime = alertview.findViewById(R.id.tv_time);
                                    TextView tvAtTime = alertview.findViewById(R.id.tv_at_time);
                                    RatingBar ratingBar = alertview.findViewById(R.id.rating_star);
                                    TextView tvMessageText = alertview.findViewById(R.id.tv_message_text);
                                    TextView tvRating = alertview.findViewById(R.id.tv_rating);
                                    tvName.setText(review.getName());

                                    // The profile photo loads asynchronously, with the app logo
                                    // shown until it arrives or if loading fails.
                                    Picasso.with(getApplicationContext()).load(review.getUrl()).placeholder(R.mipmap.logo).into(imgReview);
                                    ratingBar.setRating(review.getNumberRating());

                                    // "%.1f" uses the default locale, so a rating of 4 shows as
                                    // "4.0", or as "4,0" in locales that use a decimal comma.
                                    tvRating.setText(String.format("%.1f", (float) review.getNumberRating()));
                                    // The timestamp is in seconds, so it is multiplied by 1000 to
                                    // get the milliseconds that Date expects; for example
                                    // 1,500,000,000 s becomes 1,500,000,000,000 ms. The L suffix
                                    // keeps the product in long arithmetic.
                                    Date handsetTime = new Date(review.getTimeStamp() * 1000L);
                                    // Formatted in the device's default time zone, with a literal
                                    // space between the date and the time.
                                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy' 'HH:mm:ss");
                                    tvAtTime.setText(sdf.format(handsetTime));
                                    tvTime.setText(review.getTime());
                                    tvMessageText.setText(review.getMessageText());

                                    // A null click listener means the button simply dismisses the
                                    // dialog.
                                    builder.setPositiveButton(getString(R.string.close), null);

                                    AlertDialog dialog = builder.create();
                                    dialog.show();
                                }
                            }));
                        }

                        // The name and the address are set without null checks, unlike the
                        // optional rows that are hidden when their value is absent.
                        tvName.setText(place.getName());
                        if (place.getWebSite() != null) {
                            tvWebsite.setText(place.getWebSite());
                        } else {
                            linearWebsite.setVisibility(View.GONE);
                        }
                        if (place.getPhoneNumber() != null) {
                            tvPhoneNumber.setText(place.getPhoneNumber());
                        } else {
                            linearPhoneNumber.setVisibility(View.GONE);
                        }
                        tvAddress.setText(place.getVicinity());
                        if (place.getMap() != null) {
                            tvMap.setText(place.getMap());
                        } else {
                            linearMap.setVisibility(View.GONE);
                        }
                        if (place.getRating() != null) {
                            // A rating string such as "4.3" is parsed twice: once for the "4.3"
                            // label and once for the star bar.
                            tvRating.setText(String.format("%.1f", Float.parseFloat(place.getRating())));
                            ratingBar.setRating(Float.parseFloat(place.getRating()));
                        } else {
                            // Without a rating, the numeric label, the reviews caption and the
                            // star bar are all hidden together.
                            tvRating.setVisibility(View.GONE);
                            tvRatingReviews.setVisibility(View.GONE);
                            ratingBar.setVisibility(View.GONE);
                        }
                        if (place.getOpenWeekDay() != null) {
                            tvWeekDay.setText(place.getOpenWeekDay());
                        } else {
                            tvWeekDay.setVisibility(View.GONE);
                        }
                        if (place.getStatusOpen() != null) {
                            // Whether the place is open now decides the status text and its
                            // colour: green for open, red for closed.
                            if (place.getStatusOpen().equalsIgnoreCase("true")) {
                                tvOpenHours.setText(getResources().getString(R.string.open));
                                tvOpenHours.setTextColor(ContextCompat.getColor(ctx, R.color.oval_green));
                            } else {
                                tvOpenHours.setText(getResources().getString(R.string.close));
                                tvOpenHours.setTextColor(ContextCompat.getColor(ctx, R.color.oval_red));
                            }
                        } else {
                            linearStatus.setVisibility(View.GONE);
                        }

                        // When there is no rating, no open status and no weekday text, the details
                        // container loses its background, since the section has nothing to show.
                        if (place.getRating() == null && place.getStatusOpen() == null &&
                                place.getOpenWeekDay() == null) {
                            // setBackgroundDrawable is used for API levels below JELLY_BEAN, where
                            // setBackground is not available.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                linnear_details.setBackgroundDrawable(null);
                            } else {
                                linnear_details.setBackground(null);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network or HTTP error only the spinner is hidden; no message appears and
                // the views keep their layout defaults.
                llProgreess.setVisibility(View.GONE);
            }
        });
        // The request goes to the shared queue from VolleySingleTon, which sends it
        // asynchronously.
        VolleySingleTon.getInstance().getRequestQueue().add(stringRequest);
    }


    /**
     * initialize view
     */
    public void initView() {
        // Created before any request, so the success callback can always append reviews to it.
        reviews = new ArrayList<Review>();
        llProgreess = findViewById(R.id.ll_progress);
        tvMap = findViewById(R.id.tvMap);
        tvAddress = findViewById(R.id.tvAddress);
        tvPhoneNumber = findViewById(R.id.tvPhoneNumber);
        tvName = findViewById(R.id.tvName);
        tvWebsite = findViewById(R.id.tvWebsite);
        linearPhoneNumber = findViewById(R.id.linear_numberphone);
        linnear_details = findViewById(R.id.linnear_details);
        linearWebsite = findViewById(R.id.linear_website);
        linearMap = findViewById(R.id.linear_map);
        linearStatus = findViewById(R.id.linner_status);
        tvOpenHours = findViewById(R.id.tvStatusOpen);
        tvRating = findViewById(R.id.tvRating);
        tvRatingReviews = findViewById(R.id.tv_rating_reviews);
        tvWeekDay = findViewById(R.id.tvWeekDay);
        ratingBar = findViewById(R.id.rating_star);
        imgCpyPhone = findViewById(R.id.img_cpy_phone);
        imgCpyAddress = findViewById(R.id.img_cpy_address);
        imgCpyMap = findViewById(R.id.img_cpy_map);
        imgCpyWeb = findViewById(R.id.img_cpy_web);
        // listener view
        imgCpyPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each copy icon works the same way: it trims the text currently shown in its
                // field, shows the "copied" toast, then copies the text. An empty field copies an
                // empty string.
                String content = tvPhoneNumber.getText().toString().trim();
                if (content != null) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.cpyed), Toast.LENGTH_LONG).show();
                    setClipboard(DetailsPlacesActivity.this, content);
                }
            }
        });
        imgCpyAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = tvAddress.getText().toString().trim();
                if (content != null) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.cpyed), Toast.LENGTH_LONG).show();
                    setClipboard(DetailsPlacesActivity.this, content);
                }
            }
        });
        imgCpyMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = tvMap.getText().toString().trim();
                if (content != null) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.cpyed), Toast.LENGTH_LONG).show();
                    setClipboard(DetailsPlacesActivity.this, content);
                }
            }
        });
        imgCpyWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = tvWebsite.getText().toString().trim();
                if (content != null) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.cpyed), Toast.LENGTH_LONG).show();
                    setClipboard(DetailsPlacesActivity.this, content);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details_places_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar set on the line above is assumed to exist, so the up arrow can be
        // enabled; pressing it is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mAdView = findViewById(R.id.adView);

        initView();
        // Without a "PlaceID" extra nothing is requested, and the screen keeps its layout
        // defaults.
        String placeId = getIntent().getStringExtra("PlaceID");
        if (placeId != null) {
            PlaceAPI placeAPI = new PlaceAPI();
            String url = placeAPI.makeDetailPlaceUrl(placeId);
            // Connectivity is checked before the request; when offline, a toast is shown and no
            // request is made.
            boolean checkNetwork = new ConnectionDetector(this).isConnected();
            if (checkNetwork) {
                callServiceDetail(this, url);
            } else {
                Toast.makeText(this, getResources().getString(R.string.network_occured), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAdView != null) {
            // Pausing and resuming the ad follow the activity lifecycle, so the ad does not
            // refresh while the activity is in the background.
            mAdView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdView != null) {
            // Destroying the ad releases its resources when the activity ends.
            mAdView.destroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // The up arrow closes this screen and returns to the previous activity.
                finish();
                break;
        }
        // True is returned for every item, including the home item, so every menu selection is
        // treated as handled here.
        return true;
    }
}
