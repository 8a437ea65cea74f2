/*
 * Builds the street view menu screen: a toolbar with an Up arrow above a vertical list of two
 * entries, each made from two string resources and an icon and handed to MenuStreetViewAdapter. Up
 * closes the activity, and every other menu item gets the default handling.
 */
package com.directions.mapsdrivingdirections;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.directions.mapsdrivingdirections.adapters.MenuStreetViewAdapter;
import com.directions.mapsdrivingdirections.models.MenuStreet;

import java.util.ArrayList;

/**
 * Street view menu: the country list and the street view search, in the order that
 * MenuStreetViewAdapter opens them.
 */
public class MenuStreetViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_street_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // This call relies on setSupportActionBar above having installed the toolbar first; in the
        // other order getSupportActionBar could return null.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Rows appear in the order the entries are added, so the country entry is position 0 and
        // the search entry is position 1.
        ArrayList<MenuStreet> menuStreets = new ArrayList<>();
        menuStreets.add(new MenuStreet(getString(R.string.country_street_view), getString(R.string.country_street_view_des),
                ContextCompat.getDrawable(this, R.drawable.ic_google_street_view_white_48dp)));
        menuStreets.add(new MenuStreet(getString(R.string.search_street_view), getString(R.string.search_street_view_des),
                ContextCompat.getDrawable(this, R.drawable.places_ic_search)));

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new MenuStreetViewAdapter(this, menuStreets));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the id the Up arrow sends; any other item falls through to the
        // default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
