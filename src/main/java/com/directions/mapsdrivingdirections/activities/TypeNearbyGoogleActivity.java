/*
 * Shows the same sorted list of place types. On a tap, it asks the maps app named on the intent to
 * search for that type's display name. No radius is read here, and the sign stored on each item is
 * not used for the search.
 */
package com.directions.mapsdrivingdirections.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.directions.mapsdrivingdirections.R;
import com.directions.mapsdrivingdirections.adapters.NearbyAdapter;
import com.directions.mapsdrivingdirections.models.MapsType;
import com.directions.mapsdrivingdirections.streetviews.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class TypeNearbyGoogleActivity extends AppCompatActivity {
    private ArrayList mapsTypes;
    private String[] arrName, arrSign;
    private NearbyAdapter adapter;
    private RecyclerView recyclerNearby;
    private Toolbar toolbar;
    private int tempPosition;
    private String tempRadius;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type_nearby_gg);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerNearby = findViewById(R.id.recycler_view);
        mapsTypes = new ArrayList();
        arrName = getResources().getStringArray(R.array.types_name);
        arrSign = getResources().getStringArray(R.array.types);

        // Names and signs are paired by index and sorted by name, as in the radius-based screen,
        // so positions in mapsTypes match the rows on screen.
        for(int i = 0; i < arrSign.length; i++){
            MapsType mapsType = new MapsType();
            mapsType.setName(arrName[i]);
            mapsType.setSign(arrSign[i]);

            mapsTypes.add(mapsType);

        }
        Collections.sort(mapsTypes, new Comparator<MapsType>() {
            @Override
            public int compare(MapsType o1, MapsType o2) {
                return o1.getName().compareTo(o2.getName());
            }
        });
        adapter = new NearbyAdapter(this, mapsTypes);
        recyclerNearby.setHasFixedSize(true);
        recyclerNearby.setLayoutManager(new LinearLayoutManager(this));
        recyclerNearby.setAdapter(adapter);
        recyclerNearby.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The query uses the display name, so for a name "Bank" the URI becomes
                // geo:0,0?q=Bank.
                Uri gmmIntentUri = Uri.parse("geo:0,0?q="+((MapsType)mapsTypes.get(position)).getName());
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                // Setting the package limits the intent to that one app, so the system does not
                // offer a chooser.
                mapIntent.setPackage("com.google.android.apps.maps");
                // If that app is not installed, the intent resolves to nothing and the tap does
                // nothing, so startActivity is never called with no handler.
                if (mapIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(mapIntent);
                }
            }
        }));
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen, and the item is still passed to the superclass.
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
