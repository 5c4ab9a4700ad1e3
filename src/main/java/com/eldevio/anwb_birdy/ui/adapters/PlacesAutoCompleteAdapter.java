/*
 * Backs an auto-complete field with place names. The filter runs on its background thread and asks
 * the Geocoder for up to five addresses matching the typed text. It hands the distinct names to
 * publishResults on the main thread, which swaps them into mResults. Count and items are read from
 * mResults, not from the ArrayAdapter's own storage.
 */
package com.eldevio.anwb_birdy.ui.adapters;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Suggests place names for the typed text, looked up with the framework Geocoder on the filter's
 * background thread.
 */
public class PlacesAutoCompleteAdapter extends ArrayAdapter<String> implements Filterable {

    private static final int MAX_RESULTS = 5;

    private List<String> mResults = new ArrayList<>();

    public PlacesAutoCompleteAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    @Override
    public int getCount() {
        return mResults.size();
    }

    @Override
    public String getItem(int index) {
        return mResults.get(index);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // With a null constraint the count stays zero, so publishResults invalidates the
                // data set instead of showing matches.
                if (constraint != null) {
                    List<String> places = autocomplete(constraint.toString());
                    filterResults.values = places;
                    filterResults.count = places.size();
                }
                return filterResults;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results != null && results.count > 0) {
                    // The whole list is replaced on the main thread. When a lookup brings nothing,
                    // the previous names stay in mResults and only the data set is marked invalid.
                    mResults = (List<String>) results.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    /**
     * Place names (the locality, else the feature name) of the addresses that match the input;
     * empty when the lookup fails.
     */
    private List<String> autocomplete(String input) {
        List<String> places = new ArrayList<>();
        try {
            // A blocking lookup; it runs here from performFiltering, off the main thread.
            List<Address> addresses = new Geocoder(getContext()).getFromLocationName(input, MAX_RESULTS);
            if (addresses != null) {
                for (Address address : addresses) {
                    // Example: two addresses in the same town give one entry, because a name
                    // already in the list is skipped.
                    String name = address.getLocality() != null ? address.getLocality() : address.getFeatureName();
                    if (name != null && !places.contains(name)) {
                        places.add(name);
                    }
                }
            }
        } catch (IOException e) {
            // An IOException from the lookup ends the method with the names gathered so far, which
            // is the empty list when the lookup itself failed.
            e.printStackTrace();
        }
        return places;
    }
}
