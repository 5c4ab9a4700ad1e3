package com.eldevio.anwb_birdy.ui.fragments.search.club;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldevio.anwb_birdy.api.models.clubs.Club;
import com.eldevio.anwb_birdy.app.App;
import com.eldevio.anwb_birdy.utils.TypeFaces;
import com.eldevio.golfy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Handles looking up clubs
 */
public class ClubLookupAdapter extends ArrayAdapter<Club> {

    /**
     * This key is used to reference the value of the address
     */
    private static final String VALUE_KEY = "value";
    /**
     * The key used to reference the type of address (TYPE_ADDRESS_OTHER, TYPE_ADDRESS_SEARCH)
     */
    private static final String TYPE_KEY = "type";
    /**
     * Starts as the recent searches loaded in the constructor; setClubs filters this list, not the
     * live recent-search list.
     */
    ArrayList<Club> autocompletionAddress = new ArrayList<Club>();
    private List<HashMap<String, Object>> dataSource;
    /**
     * A copy of the data set that was provided at first
     */
    private List<HashMap<String, Object>> originalDataSource;
    private Context context;

    /**
     * Creates a new ClubLookupAdapter with the given data
     *
     * @param context       The current context
     * @param resource      The resource ID for a layout file containing a TextView to use when
     *                      instantiating views.
     * @param objects       The objects to represent in the ListView.
     * @param activityTitle A String indicating the short title of the currently visible Activity
     */
    public ClubLookupAdapter(Context context, int resource, List<Club> objects, String activityTitle) {
        // The objects passed to super are not what this adapter shows; getCount and getItem read
        // dataSource instead.
        super(context, resource, objects);
        this.context = context;

        dataSource = new ArrayList<HashMap<String, Object>>();


        autocompletionAddress = ClubSearchController.getInstance(context).getRecentSearches();

        // Unless the title is "recent", only the first three recent searches are kept: i reaches 3
        // after three entries and the fourth turn breaks.
        int i = 0;
        for (Club anAddress : autocompletionAddress) {

            // A null activityTitle throws here, so callers must always pass a title.
            if (activityTitle.equals("recent") == false) {
                if (i > 2) break;
            }

            i++;

            HashMap<String, Object> tempMap = new HashMap<String, Object>();

            tempMap.put(TYPE_KEY, "TYPE_ADDRESS_OTHER");
            tempMap.put(VALUE_KEY, anAddress);
            dataSource.add(tempMap);
        }

        // Snapshot copy so an empty query can restore the initial list even after dataSource was
        // cleared.
        originalDataSource = new ArrayList<HashMap<String, Object>>(dataSource);
    }

    /**
     * Set the clubs for use in the ListView
     *
     * @param addresses         The new clubs for this adapter
     * @param actualSearchQuery The current text in the SearchView
     */
    public void setClubs(ArrayList<Club> addresses, String actualSearchQuery) {
        //Set the new clubs
        dataSource.clear();

        // A null query throws here; callers pass the raw SearchView text.
        if (actualSearchQuery.length() > 0) {

            ArrayList<Club> publicClubs = autocompletionAddress;

            for (Club innerAddress : publicClubs) {

                // Matching recent searches come first, ahead of the fresh search results, so a
                // club can appear twice.
                if (innerAddress.containsClubName(actualSearchQuery)) {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put(TYPE_KEY, "TYPE_ADDRESS_OTHER");
                    map.put(VALUE_KEY, innerAddress);
                    dataSource.add(map);
                }
            }

            for (Club model : addresses) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put(TYPE_KEY, "TYPE_ADDRESS_SEARCH");
                map.put(VALUE_KEY, model);
                dataSource.add(map);
            }

        }
        //If the SearchBox is empty we want to show the saved clubs again
        else {
            // Replaces the list object rather than refilling it, so any list got earlier from
            // getAddresses no longer follows the adapter.
            dataSource = new ArrayList<HashMap<String, Object>>(originalDataSource);
        }
    }

    /**
     * Inflates a new row on every call and never reuses the recycled view.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        HashMap<String, Object> mapData = dataSource.get(position);

        // The type is read but every row gets the same magnify icon.
        String s = (String) mapData.get(TYPE_KEY);

        Club club = (Club) mapData.get(VALUE_KEY);

        View rowLayout = inflater.inflate(R.layout.list_search_item, parent, false);
        ImageView image = (ImageView) rowLayout.findViewById(R.id.image_addresstype);
        TextView textTitle = (TextView) rowLayout.findViewById(R.id.address_cell_title);
        textTitle.setTypeface(TypeFaces.robotoRegular);
        TextView textContent = (TextView) rowLayout.findViewById(R.id.address_cell_subtitle);
        textContent.setTypeface(TypeFaces.robotoLight);

        image.setImageResource(R.drawable.ic_magnify_grey600_24dp);

        // With a null name the title keeps the layout's own text and colour.
        if (club.getName() != null) {
            textTitle.setText(club.getName());
            textTitle.setTextColor(App.get().getResources().getColor(R.color.primary_dark_material_dark));
        }

        if (club.getCity() != null) {
            textContent.setText(club.getCity());
        } else {
            textContent.setVisibility(View.GONE);
        }


        return rowLayout;
    }

    @Override
    public Club getItem(int position) {

        // Returns null rather than throwing when the stored value is not a Club.
        Object obj = dataSource.get(position).get(VALUE_KEY);

        if (obj instanceof Club) {
            return (Club) obj;
        }

        return null;
    }

    @Override
    public int getCount() {
        return dataSource.size();
    }

    /**
     * Stable ids are claimed, but ids come from ArrayAdapter's position-based default.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Returns the live backing list; the item click listener indexes into it by position.
     */
    public List<HashMap<String, Object>> getAddresses() {
        return dataSource;
    }
}
