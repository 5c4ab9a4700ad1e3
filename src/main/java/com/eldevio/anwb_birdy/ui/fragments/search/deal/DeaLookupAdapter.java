/*
 * Backs the deal search results list with rows kept as maps, each holding a "type" tag and a Deal
 * under "value". The constructor seeds rows from the recent searches stored by
 * DealSearchController. setDeals rebuilds the rows from matching recents followed by fresh search
 * hits, or restores the constructor's snapshot when the term is empty. getCount, getItem and
 * getView read only these maps, never the list handed to the ArrayAdapter constructor, so callers
 * must notify the adapter after setDeals.
 */
package com.eldevio.anwb_birdy.ui.fragments.search.deal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldevio.anwb_birdy.api.models.deal.Deal;
import com.eldevio.anwb_birdy.app.App;
import com.eldevio.anwb_birdy.utils.TypeFaces;
import com.eldevio.golfy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeaLookupAdapter extends ArrayAdapter<Deal> {

    private Context context;

    /**
     * Live rows; setDeals either clears and refills this list or replaces it with a copy of the
     * snapshot.
     */
    private List<HashMap<String, Object>> dataSource;
    private List<HashMap<String, Object>> originalDataSource;
    /**
     * Recent searches loaded once in the constructor; setDeals filters this same list on every
     * call instead of reloading it.
     */
    ArrayList<Deal> autocompletionAddress = new ArrayList<>();


    public DeaLookupAdapter(Context context, int textViewResourceId, List<Deal> objects, String title) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.dataSource = new ArrayList<>();

        autocompletionAddress=DealSearchController.getInstance(context).getRecentSearches();

        // With a title other than "recent", the test i <= 2 admits positions 0, 1 and 2 and then
        // breaks, so five stored recents yield three rows. A null title throws here.
        int i = 0;
        for (Deal anAddress : autocompletionAddress) {
            if (title.equals("recent") || i <= 2) {
                i++;
                HashMap<String, Object> tempMap = new HashMap<>();
                tempMap.put("type", "TYPE_ADDRESS_OTHER");
                tempMap.put("value", anAddress);
                dataSource.add(tempMap);
            } else {
                break;
            }
        }
        // Copied rather than aliased, because setDeals clears dataSource in place; sharing one
        // list would wipe the snapshot on the first search.
        originalDataSource = new ArrayList<>(dataSource);
    }

    public void setDeals(ArrayList<Deal> addresses, String actualSearchTerm) {
        this.dataSource.clear();
        // An empty term puts back the initial recent rows instead of showing an empty list.
        if (actualSearchTerm.length() > 0) {
            /**
             * Add "autocompletion"-addresses at the top of the list
             */
            ArrayList<Deal> recentAddresses = autocompletionAddress;
            // Recents whose club name contains the term come first. They are not checked against
            // the search hits, so a deal in both lists gets two rows.
            for (Deal innerAddress : recentAddresses) {
                if (innerAddress.containsClubName(actualSearchTerm)) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("type", "TYPE_ADDRESS_OTHER");
                    map.put("value", innerAddress);
                    this.dataSource.add(map);
                }
            }

            // The deals are copied into new maps, so the caller may clear and reuse its list
            // afterwards without changing these rows.
            for (Deal model : addresses) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("type", "TYPE_ADDRESS_SEARCH");
                map.put("value", model);
                this.dataSource.add(map);
            }
        } else {
            // A fresh copy, so a later clear() cannot reach originalDataSource.
            this.dataSource = new ArrayList<>(originalDataSource);
        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        HashMap<String, Object> mapData = dataSource.get(position);
        String type = (String) mapData.get("type");
        Deal deal = (Deal) mapData.get("value");
        View rowView;
        // A new row is inflated on every call; convertView is never reused.
        rowView = inflater.inflate(R.layout.list_search_item, parent, false);
        ImageView image = (ImageView) rowView.findViewById(R.id.image_addresstype);

        TextView textTitle = (TextView) rowView.findViewById(R.id.address_cell_title);
        textTitle.setTypeface(TypeFaces.robotoRegular);
        TextView textContent = (TextView) rowView.findViewById(R.id.address_cell_subtitle);
        textContent.setTypeface(TypeFaces.robotoLight);

        image.setImageResource(R.drawable.ic_magnify_grey600_24dp);
        // The title text and colour are only set when the deal has a name, so a nameless deal
        // shows the layout's default title.
        if (deal.getName() != null) {
            textTitle.setText(deal.getName());
            textTitle.setTextColor(App.get().getResources().getColor(R.color.primary_dark_material_dark));
        }
        if (deal.getClubName() != null) {
            textContent.setText(deal.getClubName());

        }

        return rowView;

    }

    @Override
    public Deal getItem(int position) {
        // Returns null rather than throwing when the stored value is not a Deal.
        Object obj = dataSource.get(position).get("value");
        obj = ((obj instanceof Deal) ? ((Deal) obj) : null);
        return (Deal) obj;
    }

    @Override
    public int getCount() {
        return dataSource.size();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Returns the live row list; the fragment's click handler indexes it by list position.
     */
    public List<HashMap<String, Object>> getAddresses() {
        return dataSource;
    }
}
