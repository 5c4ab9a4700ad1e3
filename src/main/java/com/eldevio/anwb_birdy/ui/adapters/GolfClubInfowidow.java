/*
 * Builds the info window for a map marker from one layout that is inflated in the constructor and
 * reused for every marker. Each call to getInfoWindow first hides every part of the layout. It
 * then shows either a single "view clubs" line for a cluster marker or, for a single marker, the
 * title, the logo and the city of the Club stored as the marker's data.
 */
package com.eldevio.anwb_birdy.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.Marker;
import com.bumptech.glide.Glide;
import com.eldevio.anwb_birdy.api.models.clubs.Club;
import com.eldevio.anwb_birdy.utils.RoundedCornersTransform;
import com.eldevio.golfy.R;

public class GolfClubInfowidow implements GoogleMap.InfoWindowAdapter {

    private Context mContext;
    /**
     * Inflated once with no parent and returned from every getInfoWindow call, so its parts must
     * be reset before each use.
     */
    private View myContentsView = null;
    private TextView title;
    private TextView city;
    private TextView multiple;
    private TextView distance;
    private ImageView logo;
    private LinearLayout titleSnippertHolder;

    public GolfClubInfowidow(Context context) {
        this.mContext = context;
        myContentsView = LayoutInflater.from(context).inflate(R.layout.layout_infowindow, null);
        title = (TextView) myContentsView
                .findViewById(R.id.title);
        city = (TextView) myContentsView
                .findViewById(R.id.address);
        multiple = (TextView) myContentsView
                .findViewById(R.id.miltiple);
        distance = (TextView) myContentsView
                .findViewById(R.id.snippet_distance);
        logo = (ImageView) myContentsView
                .findViewById(R.id.infowindow_logo);
        titleSnippertHolder = (LinearLayout) myContentsView
                .findViewById(R.id.title_snippert_holder);
    }

    @Override
    public View getInfoContents(Marker marker) {
        // getInfoWindow always returns a view, so no separate contents view is supplied.
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {

        // Without this reset, views shown for an earlier marker, such as the city or the cluster
        // text, would still be visible.
        setAllLayoutsOnGone();
        if (marker.isCluster()) {
            multiple.setVisibility(View.VISIBLE);
            multiple.setText(mContext.getResources().getString(R.string.view_clubs));
        } else {
            logo.setVisibility(View.VISIBLE);
            titleSnippertHolder.setVisibility(View.VISIBLE);
            title.setText(marker.getTitle());
            title.setVisibility(View.VISIBLE);
            // The marker's data is cast to Club, so data of another class throws
            // ClassCastException here. Null data skips the logo load and the city, leaving only
            // the title set.
            Club mClub = (Club) marker.getData();
            if (mClub != null) {
                // The logo is only loaded when the marker carries a Club.
                Glide.with(mContext)
                        .load(mClub.getIconImageUrl())
                        .placeholder(R.drawable.icon_placeholder)
                        .transform(new RoundedCornersTransform(mContext))
                        .animate(android.R.anim.fade_in)
                        .into(logo);
                // Distance and city are filled with the same value; only the city is shown again.
                if (mClub.getCity() != null) {
                    distance.setText(mClub.getCity());
                }
                if (mClub.getCity() != null) {
                    city.setText(mClub.getCity());
                    city.setVisibility(View.VISIBLE);
                }
            }
        }
        return myContentsView;
    }

    private void setAllLayoutsOnGone() {
        logo.setVisibility(View.GONE);
        title.setVisibility(View.GONE);
        city.setVisibility(View.GONE);
        distance.setVisibility(View.GONE);
        multiple.setVisibility(View.GONE);
        titleSnippertHolder.setVisibility(View.GONE);
    }
}
