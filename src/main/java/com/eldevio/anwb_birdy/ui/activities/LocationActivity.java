/*
 * Lets the user pick a search location, either by typing into a place-autocomplete field, by
 * tapping a previously chosen city in a list, or by choosing the current location, and returns the
 * choice to the calling activity as result extras. Picked city names build up in
 * arrSelectedCities, which is loaded from SharedPreferences as JSON in onCreate and written back
 * in onStop. Both city paths geocode the name to coordinates and then finish at once. The stored
 * search distance is read on start and passed back unchanged with every city result.
 */
package com.eldevio.anwb_birdy.ui.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.eldevio.anwb_birdy.ui.adapters.PlacesAutoCompleteAdapter;
import com.eldevio.golfy.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocationActivity extends BaseActivity {

    /**
     * Coordinates of the last geocoded city; if a lookup finds no address, they keep their
     * previous values, which are 0.0 before any lookup succeeds.
     */
    private double latitude;
    private double longitude;
    private ListView resultlist;
    /**
     * Distinct city names in the order they were added; this list is the backing data for the
     * result list's adapter.
     */
    private List<String> arrSelectedCities = new ArrayList<>();
    /**
     * Read from preferences in setSearchPrefs (0 when absent) and only passed through to the
     * result and back to preferences; nothing on this screen changes it.
     */
    private int selectedDistance;
    private boolean changesMade = false;
    private boolean doCurrentLocation = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_holder);
        getLayoutInflater().inflate(R.layout.activity_location, (ViewGroup) findViewById(R.id.container), true);

        initToolbar();
        // Must run before the result list listener below is wired, because it may swap
        // arrSelectedCities for the saved list and attach the first adapter.
        setSearchPrefs();

        final AutoCompleteTextView autoCompView = (AutoCompleteTextView) findViewById(R.id.autocomplete);
        autoCompView.setAdapter(new PlacesAutoCompleteAdapter
                (this, R.layout.list_item_autocomplete));
        autoCompView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View v, int index, long id) {
                TextView tv = (TextView) v;
                resultlist = (ListView) findViewById(R.id.location_resultlist);

                // Skips duplicates so a city typed twice appears once; a new adapter is built over
                // the same list so the added name shows up.
                if (!arrSelectedCities.contains(tv.getText().toString())) {
                    arrSelectedCities.add(tv.getText().toString());
                    resultlist.setAdapter(new ArrayAdapter(LocationActivity.this,
                            R.layout.list_item_listview, arrSelectedCities));
                }

                // Clears the field right after the pick; the geocoding below reads the name from
                // the clicked row view, not from this field.
                autoCompView.setText("");

                TextView text = (TextView) v;
                Geocoder selected_place_geocoder = new Geocoder(LocationActivity.this);
                List<Address> selected_place_address = null;
                try {
                    // Asks for at most one match; getFromLocationName does blocking I/O, so the
                    // whole lookup runs on the UI thread inside the click handler.
                    selected_place_address = selected_place_geocoder.getFromLocationName(text.getText().toString(), 1);

                    if (selected_place_address.size() > 0) {
                        latitude = selected_place_address.get(0).getLatitude();
                        longitude = selected_place_address.get(0).getLongitude();
                    } else {
                        return;
                    }

                    // The result is only set and the screen only closed if the geocoder call does
                    // not throw and finds an address; otherwise the activity stays open, and on
                    // IOException the trace is printed.
                    changesMade = true;

                    Intent output = new Intent();
                    output.putExtra("city", text.getText().toString());
                    output.putExtra("latitude", latitude);
                    output.putExtra("longitude", longitude);
                    output.putExtra("distance", selectedDistance);
                    output.putExtra("changes", changesMade);
                    output.putExtra("usecurrent", doCurrentLocation);
                    setResult(RESULT_OK, output);
                    finish();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        // Tapping a saved city follows the same geocode-and-return steps as an autocomplete pick,
        // but does not change the list.
        resultlist = (ListView) findViewById(R.id.location_resultlist);
        resultlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View v, int index, long id) {
                TextView tv = (TextView) v;

                Geocoder selected_place_geocoder = new Geocoder(LocationActivity.this);
                List<Address> selected_place_address = null;
                try {
                    selected_place_address = selected_place_geocoder.getFromLocationName(tv.getText().toString(), 1);

                    if (selected_place_address.size() > 0) {
                        latitude = selected_place_address.get(0).getLatitude();
                        longitude = selected_place_address.get(0).getLongitude();
                    } else {
                        return;
                    }

                    changesMade = true;

                    Intent output = new Intent();
                    output.putExtra("city", tv.getText().toString());
                    output.putExtra("latitude", latitude);
                    output.putExtra("longitude", longitude);
                    output.putExtra("distance", selectedDistance);
                    output.putExtra("changes", changesMade);
                    output.putExtra("usecurrent", doCurrentLocation);
                    setResult(RESULT_OK, output);
                    finish();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        LinearLayout currentLocationHolder = (LinearLayout)findViewById(R.id.current_location_holder);
        currentLocationHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current-location result carries only the "changes" and "usecurrent" flags;
                // it has no city, coordinates or distance, so the caller has to work out the
                // position itself.
                changesMade = true;
                doCurrentLocation = true;
                Intent output = new Intent();
                output.putExtra("changes", changesMade);
                output.putExtra("usecurrent", doCurrentLocation);
                setResult(RESULT_OK, output);
                finish();
            }
        });
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        TextView toolbarTitle = (TextView)findViewById(R.id.toolbar_title);
        toolbarTitle.setVisibility(View.VISIBLE);
        // A separate title view is used because the action bar's own title is turned off below.
        toolbarTitle.setText(getString(R.string.filter_choose_location));
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_left_24dp);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * The stored value is a JSON array that Gson parses into an untyped ArrayList. It is wrapped
     * in a synchronized list and replaces the empty default only if it has at least one entry.
     * Otherwise the field keeps its own empty ArrayList.
     */
    private void setSearchPrefs() {
        SharedPreferences prefs = getSharedPreferences("search_v3", MODE_PRIVATE);
        String temp = prefs.getString("saved-locations_v3", null);
        if (temp != null) {
            final Gson gson = new Gson();
            List<String> list2 = Collections.synchronizedList(gson.fromJson(temp, ArrayList.class));
            if (list2.size() > 0) {
                arrSelectedCities = list2;
                resultlist = (ListView) findViewById(R.id.location_resultlist);
                resultlist.setAdapter(new ArrayAdapter(LocationActivity.this,
                        R.layout.list_item_listview, arrSelectedCities));
            }
        }
        selectedDistance = prefs.getInt("saved-distance_v3", 0);
    }

    private void saveSearchPrefs() {
        final Gson gson = new Gson();
        // The list and the distance go in one editor batch; apply() writes them asynchronously.
        String json = gson.toJson(arrSelectedCities);
        SharedPreferences prefs = getSharedPreferences("search_v3", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("saved-distance_v3", selectedDistance);
        editor.putString("saved-locations_v3", json);
        editor.apply();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (menu != null) {
            // Hides every item already in the menu before the superclass runs, so this screen
            // shows only the up arrow.
            for (int i = 0; i < menu. size(); i++){
                menu.getItem(i).setVisible(false);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up closes the screen without calling setResult, so the caller gets Android's
                // default cancelled result and no extras.
                finish();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saves only when at least one city exists, so an empty list never overwrites what is
        // stored; a saved list therefore can't be cleared from this screen.
        if (arrSelectedCities.size() > 0)
            saveSearchPrefs();
    }

}
