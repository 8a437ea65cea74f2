/*
 * Lists place types sorted by display name. After the radius typed in the toolbar passes
 * validation, a tap opens NearbyActivity with that radius and the tapped type. The list comes from
 * two string resource arrays, one of names and one of signs, paired by index. Validation runs on
 * each tap, not while the radius is typed.
 */
package com.directions.mapsdrivingdirections.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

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

public class TypeNearbyActivity extends AppCompatActivity {
    /**
     * Raw list of MapsType. The adapter gets this same list, so its sorted order is the order on
     * screen and tapped positions index it directly.
     */
    private ArrayList mapsTypes;
    private String[] arrName, arrSign;
    private NearbyAdapter adapter;
    private RecyclerView recyclerNearby;
    private EditText etRadius;
    private Toolbar toolbar;
    private int tempPosition;
    private String tempRadius;

    /**
     * Accepts only strings made entirely of ASCII digits. The pattern also matches an empty
     * string, but the caller rejects that first.
     */
    private boolean checkIsNumber(String radius){

        if(radius.matches("^[0-9]*$")){
            return true;
        } else return false;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type_nearby);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        etRadius = toolbar.findViewById(R.id.et_radius);
        etRadius.clearFocus();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerNearby = findViewById(R.id.recycler_view);
        mapsTypes = new ArrayList();
        arrName = getResources().getStringArray(R.array.types_name);
        arrSign = getResources().getStringArray(R.array.types);

        // The loop is bounded by the sign array, so the name array needs at least as many entries
        // or indexing it throws.
        for(int i = 0; i < arrSign.length; i++){
            MapsType mapsType = new MapsType();
            mapsType.setName(arrName[i]);
            mapsType.setSign(arrSign[i]);

            mapsTypes.add(mapsType);

        }
        // Sorting happens after pairing, so each name stays with its sign. String.compareTo is
        // case-sensitive, so for example "Zoo" sorts before "atm".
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
                // Checks run in order, and the first failure shows a toast and moves focus back to
                // the radius field. First an empty entry fails, then one with fewer than two
                // characters ("5" fails, "50" passes), then any non-digit, such as "5km".
                final String radius = etRadius.getText().toString().trim();
                if (radius.equals("")) {
                    Toast.makeText(getApplicationContext(), getString(R.string.pls_enter_radius), Toast.LENGTH_LONG).show();
                    etRadius.requestFocus();
                    return;
                }
                if(radius.length()<2){
                    Toast.makeText(getApplicationContext(), getString(R.string.invalid_enter_radius), Toast.LENGTH_LONG).show();
                    etRadius.requestFocus();
                    return;
                }
                if(!checkIsNumber(radius)){
                    Toast.makeText(getApplicationContext(), getString(R.string.radius_invalid), Toast.LENGTH_LONG).show();
                    etRadius.requestFocus();
                    return;
                }
                tempRadius = etRadius.getText().toString().trim();
                tempPosition = position;
                MapsType type = (MapsType)mapsTypes.get(position);
                Intent intent = new Intent(TypeNearbyActivity.this,NearbyActivity.class);
                // The radius goes as the trimmed string, not as a number. The type goes as an
                // extra object, so MapsType must be Serializable or Parcelable.
                intent.putExtra("RADIUS",radius);
                intent.putExtra("MAPS_TYPE", type);
                startActivity(intent);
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
