/*
 * Shows a list of countries as rows in a RecyclerView and reports the tapped country to a
 * listener. The adapter passes each position's Country to its ViewHolder. The holder fills one
 * text view with the common name plus the Dutch translation, and forwards clicks on the row's root
 * layout. Rows use the course item layout, so the view ids looked up here must exist in that
 * layout.
 */
package com.eldevio.anwb_birdy.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevio.anwb_birdy.api.models.user.Country.Country;
import com.eldevio.anwb_birdy.ui.adapters.callbacks.OnCountrySelectedListener;
import com.eldevio.anwb_birdy.utils.Log;
import com.eldevio.golfy.R;

import java.util.List;

public class CountryListAdapter extends RecyclerView.Adapter<CountryListAdapter.ViewHolder> {
    private List<Country> mCountry;
    private OnCountrySelectedListener onCountrySelectedListener;

    /**
     * Keeps the caller's list itself rather than a copy, so later edits to that list show up once
     * the adapter is notified.
     */
    public CountryListAdapter(List<Country> Country, OnCountrySelectedListener onCountrySelectedListener) {
        this.onCountrySelectedListener = onCountrySelectedListener;
        this.mCountry = Country;
    }

    @Override
    public CountryListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course, parent, false);
        // Every holder gets the same listener, so one callback serves all rows.
        ViewHolder viewHolder = new ViewHolder(v, onCountrySelectedListener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CountryListAdapter.ViewHolder viewHolder, int position) {
        viewHolder.bindView(mCountry.get(position));
    }

    @Override
    public int getItemCount() {
        return mCountry.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Context context;
        private TextView clubNameTV;
        private OnCountrySelectedListener onCountrySelectedListener;
        private Country country;
        private View divider;
        private RelativeLayout root;

        public ViewHolder(View itemView, OnCountrySelectedListener onCountrySelectedListener) {
            super(itemView);
            this.context = itemView.getContext();
            this.onCountrySelectedListener = onCountrySelectedListener;
        }

        /**
         * Views are looked up and the click listener is set again on every bind. The country
         * stored here is what onClick later reports.
         */
        public void bindView(Country object) {
            this.country = object;
            divider = itemView.findViewById(R.id.divider);
            clubNameTV = (TextView) itemView.findViewById(R.id.name);
            root = (RelativeLayout) itemView.findViewById(R.id.root);
            root.setOnClickListener(this);


            if (country != null) {
                try {
                    // Joins the common name with the Dutch common name in brackets, so Germany and
                    // Duitsland give "Germany (Duitsland)". A null anywhere in either getter chain
                    // throws, and the catch then blanks the text and logs.
                    String cnName = country.getName().getCommon() + " (" + country.getTranslations().getNld().getCommon() + ")";
                    clubNameTV.setText(cnName);
                } catch (NullPointerException e) {
                    clubNameTV.setText("");
                    Log.d("Country", "Country values is null");
                }
            }

            divider.setVisibility(View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Only the root layout has this holder as its listener, so other views in the row
                // are not handled here. With a null listener the tap does nothing.
                case R.id.root:
                    if (onCountrySelectedListener != null) {
                        onCountrySelectedListener.onCountrySelected(country);
                    }
                    break;
            }
        }
    }
}
