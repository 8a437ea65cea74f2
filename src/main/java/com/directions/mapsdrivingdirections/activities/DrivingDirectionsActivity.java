/*
 * Drives an address search screen. Once the trimmed text in the search field is longer than five
 * characters, it shows a clear icon, copies the text into tvResult and requests autocomplete
 * predictions. Their descriptions replace the contents of arrayList, the list the RecyclerView
 * adapter shows, while shorter text empties that list and hides the icon. Pressing the keyboard
 * search action or tapping a suggestion hands the address to the Google Maps app as a navigation
 * request. onCreate must create arrayList before initView, because the adapter is built around
 * that same list object.
 */
package com.directions.mapsdrivingdirections.activities;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.directions.mapsdrivingdirections.R;
import com.directions.mapsdrivingdirections.VolleySingleTon;
import com.directions.mapsdrivingdirections.adapters.AutoCompleteAdapter;
import com.directions.mapsdrivingdirections.models.AutoComplete;
import com.directions.mapsdrivingdirections.streetviews.CustomEditText;
import com.directions.mapsdrivingdirections.streetviews.DrawableClickListener;
import com.directions.mapsdrivingdirections.streetviews.RecyclerItemClickListener;
import com.directions.mapsdrivingdirections.utils.PlaceAPI;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrivingDirectionsActivity extends AppCompatActivity {

    /**
     * Search field whose right-hand compound drawable acts as a clear button; the icon is attached
     * only while the text is long enough to search.
     */
    private CustomEditText etSearch;
    private Toolbar toolbar;
    /**
     * Suggestion list shared by reference with adressAdapter; each change to it is followed by
     * notifyDataSetChanged so the RecyclerView redraws.
     */
    private ArrayList<AutoComplete> arrayList;

    private TextView tvResult;
    private RecyclerView recyclerView;

    private AutoCompleteAdapter adressAdapter;

    /**
     * Fetches suggestions for the text and rebuilds the list from each prediction's "description".
     * Only a reply whose status is "OK" and that has "predictions" changes the list; any other
     * reply, or one for text no longer in the field, leaves the earlier suggestions on screen.
     */
    private void getAutoCompleteAddress(final String searchText) {
        PlaceAPI placeAPI = new PlaceAPI();
        // PlaceAPI builds the autocomplete request URL from the search text and the key string
        // passed here.
        String url = placeAPI.makeAutoCompleteURL(searchText, "YOUR_API_KEY");
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (s != null && searchText.equals(etSearch.getText().toString().trim())) {
                    JSONObject object;
                    try {
                        object = new JSONObject(s);
                        if (object.getString("status").equals("OK")) {
                            if (object.has("predictions")) {
                                // Cleared only after a usable reply arrives, so the new
                                // predictions replace the old ones instead of being appended to
                                // them.
                                arrayList.clear();
                                JSONArray predictions = object.getJSONArray("predictions");
                                for (int i = 0, count = predictions.length(); i < count; i++) {
                                    JSONObject json = predictions.getJSONObject(i);
                                    AutoComplete autoComplete = new AutoComplete();
                                    autoComplete.setName(json.getString("description"));
                                    arrayList.add(autoComplete);
                                }
                                adressAdapter.notifyDataSetChanged();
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

            }
        });
        // Exceptions from queueing the request are swallowed; the screen then keeps whatever
        // suggestions it already had.
        try {
            VolleySingleTon.getInstance().getRequestQueue().add(request);
        } catch (Exception e) {
        }
    }

    private void initView() {
        tvResult = findViewById(R.id.tv_result);
        recyclerView = findViewById(R.id.recycler_view);
        etSearch = findViewById(R.id.et_search);
        etSearch.setDrawableClickListener(new DrawableClickListener() {
            @Override
            public void onClick(DrawablePosition target) {
                // Only a tap on the right drawable, the clear icon, does anything.
                switch (target) {
                    case RIGHT:
                        etSearch.setCompoundDrawables(null, null, null, null);
                        // Setting empty text fires afterTextChanged, whose short-text branch
                        // empties arrayList and refreshes the adapter, so this handler does not
                        // clear the list itself.
                        etSearch.setText("");
                        tvResult.setText("");
                        break;

                    default:
                        break;
                }
            }
        });
        // The adapter keeps the arrayList reference, so the list must already exist, as onCreate
        // ensures before calling initView.
        adressAdapter = new AutoCompleteAdapter(this, arrayList);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adressAdapter);
        // Start with no clear icon; afterTextChanged adds it once the text qualifies.
        etSearch.setCompoundDrawables(null, null, null, null);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    String text = s.toString().trim();
                    // Text must be longer than five characters after trimming: "Paris" (5) clears
                    // the list and icon, while "London" (6) shows the icon and sends a request.
                    if (!text.equals("") && text.length() > 5) {
                        // setCompoundDrawables draws a drawable only within its bounds, so they
                        // are set to its intrinsic size first.
                        Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.places_ic_clear);
                        int height = drawable.getIntrinsicHeight();
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), height);
                        etSearch.setCompoundDrawables(null, null, drawable, null);
                        tvResult.setText(text);
                        // One request goes out per qualifying edit; replies for text that has
                        // since changed are dropped in getAutoCompleteAddress.
                        getAutoCompleteAddress(s.toString().trim());
                    } else {
                        tvResult.setText("");
                        etSearch.setCompoundDrawables(null, null, null, null);
                        arrayList.clear();
                        adressAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                }
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard search action is handled; returning false for other actions or
                // for empty text leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String query = etSearch.getText().toString().trim();
                    if (!query.equals("")) {
                        // Uri.encode escapes spaces and commas in the address so it survives
                        // intact as the q parameter of the google.navigation URI.
                        Uri gmmIntentUri = Uri.parse("google.navigation:q=" + Uri.encode(query));
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        // setPackage limits the intent to the Google Maps app; when it is not
                        // installed, resolveActivity returns null and nothing is launched, with no
                        // message shown.
                        mapIntent.setPackage("com.google.android.apps.maps");
                        if (mapIntent.resolveActivity(getPackageManager()) != null) {
                            startActivity(mapIntent);
                        }
                        return true;
                    }
                }
                return false;
            }
        });
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (arrayList.size() > 0) {
                    String query = arrayList.get(position).getName();
                    // A suggestion with an empty description shows a toast and refocuses the field
                    // instead of navigating.
                    if (inputValid(query)) {
                        Uri gmmIntentUri = Uri.parse("google.navigation:q=" + Uri.encode(query));
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        mapIntent.setPackage("com.google.android.apps.maps");
                        if (mapIntent.resolveActivity(getPackageManager()) != null) {
                            startActivity(mapIntent);
                        }
                    }
                }
            }
        }));
    }


    /**
     * Returns false after showing a toast and moving focus back to the search field when the
     * address is the empty string.
     */
    private boolean inputValid(String address) {
        if (address.equals("")) {
            Toast.makeText(this, getString(R.string.enter_origin_address), Toast.LENGTH_LONG).show();
            etSearch.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driving_directions_activity);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar is not null
        // here; the up arrow is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        arrayList = new ArrayList<>();
        initView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The up arrow closes this screen; the item is still passed to the superclass afterwards.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
