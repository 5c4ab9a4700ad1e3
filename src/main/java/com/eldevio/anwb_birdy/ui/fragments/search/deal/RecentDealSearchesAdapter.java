/*
 * Shows a fixed list of recent deal searches, copying each deal into a row map tagged
 * "TYPE_ADDRESS_OTHER" once at construction. getCount, getItem and getView read these copied rows,
 * so changes made later to the list passed in do not alter what is shown. Each row displays a
 * magnifier icon and the deal's name with an empty subtitle.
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
import com.eldevio.anwb_birdy.utils.TypeFaces;
import com.eldevio.golfy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecentDealSearchesAdapter extends ArrayAdapter<Deal> {


    /**
     * Rows built once in the constructor; nothing refills it afterwards.
     */
    private List<HashMap<String, Object>> dataSource = new ArrayList<HashMap<String, Object>>();

    public RecentDealSearchesAdapter(Context context, int textViewResourceId, ArrayList<Deal> objects) {
        super(context, textViewResourceId, objects);

        for (Deal anAddress : objects) {
            HashMap<String, Object> tempMap = new HashMap<String, Object>();
            tempMap.put("type", "TYPE_ADDRESS_OTHER");
            tempMap.put("value", anAddress);
            dataSource.add(tempMap);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        HashMap<String, Object> mapData = dataSource.get(position);
        String type = (String) mapData.get("type");
        Deal deal = (Deal) mapData.get("value");
        View rowView;


        // A new row is inflated on every call; convertView is not reused.
        rowView = inflater.inflate(R.layout.list_search_item, parent, false);
        ImageView image = (ImageView) rowView
                .findViewById(R.id.image_addresstype);
        TextView textTitle = (TextView) rowView
                .findViewById(R.id.address_cell_title);
        textTitle.setTypeface(TypeFaces.robotoMedium);
        TextView textContent = (TextView) rowView
                .findViewById(R.id.address_cell_subtitle);
        textContent.setTypeface(TypeFaces.robotoLight);

        // The switch has only a default branch, so every row type is drawn the same way.
        switch (type) {

            default:
                image.setImageResource(R.drawable.ic_magnify_grey600_24dp);
                // Stays empty for a nameless deal, so the final setText below blanks the title.
                String text = "";
                if (deal.getName() != null) {
                    text = deal.getName();
                }
                if (deal.getName() != null) {

                    textTitle.setText(deal.getName());
                }
                // The builder is never appended to, so the subtitle is always set to an empty
                // string.
                StringBuilder addressBuilder = new StringBuilder();


                textContent.setText(addressBuilder.toString());

                // Overrides the earlier setText with the name, or with an empty string when there
                // is none.
                textTitle.setText(text);
        }

        return rowView;

    }

    @Override
    public Deal getItem(int position) {
        // Returns null when the stored value is not a Deal, which onDealSelected then ignores.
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

}
