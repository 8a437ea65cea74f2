/*
 * Shows the saved history entries read from DatabaseAdapter in a RecyclerView; tapping one sends
 * its name to the Google Maps app as a navigation request. The item_history menu item deletes
 * every stored entry and empties the on-screen list, and the up arrow closes the screen with
 * result code 200.
 */
package com.directions.mapsdrivingdirections.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.directions.mapsdrivingdirections.R;
import com.directions.mapsdrivingdirections.adapters.DatabaseAdapter;
import com.directions.mapsdrivingdirections.adapters.HistoryAdapter;
import com.directions.mapsdrivingdirections.models.History;
import com.directions.mapsdrivingdirections.streetviews.RecyclerItemClickListener;

import java.util.ArrayList;

public class HistoryActivity extends AppCompatActivity {

    private DatabaseAdapter dbAdapter;

    private ArrayList<History> histories;
    private Toolbar toolbar;
    private RecyclerView recyclerHistory;

    private HistoryAdapter historyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        dbAdapter = new DatabaseAdapter(this);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerHistory = findViewById(R.id.recycler_view);
        recyclerHistory.setHasFixedSize(true);
        recyclerHistory.setLayoutManager(new LinearLayoutManager(this));
        // histories is the same list the adapter shows, so clearing it in onOptionsItemSelected
        // empties the screen once notifyDataSetChanged runs.
        histories = dbAdapter.getListHistory();
        historyAdapter = new HistoryAdapter(this, histories);
        recyclerHistory.setAdapter(historyAdapter);
        recyclerHistory.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String query = histories.get(position).getName();
                // If the Google Maps app is missing, resolveActivity returns null and the tap does
                // nothing.
                Uri gmmIntentUri = Uri.parse("google.navigation:q=" + Uri.encode(query));
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                if (mapIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(mapIntent);
                }
            }
        }));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_history, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Result code 200 is set only on the up arrow; leaving with the back key keeps the
                // default result.
                setResult(200);
                finish();
                break;
            case R.id.item_history:
                // The database rows are deleted first, then the in-memory list is cleared and the
                // adapter notified, so storage and screen both end up empty.
                dbAdapter.deleteAll();
                histories.clear();
                historyAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
        // Every item, handled or not, is reported as consumed, so the superclass never sees it.
        return true;
    }
}
