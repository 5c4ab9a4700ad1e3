/*
 * Lists golf clubs in a RecyclerView with name, city and distance, a rounded icon loaded through
 * Glide, and a favourite mark, and passes the tapped club to the listener. When built for the
 * filter screen, each row also gets a coloured bar and stamp text chosen by the club's type. The
 * adapter copies the given list once and hands its own filter flag to every holder it creates.
 * Each holder keeps its last bound club for click handling.
 */
package com.eldevio.anwb_birdy.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.eldevio.anwb_birdy.api.models.clubs.Club;
import com.eldevio.anwb_birdy.ui.adapters.callbacks.OnClubSelectedListener;
import com.eldevio.anwb_birdy.utils.RoundedCornersTransform;
import com.eldevio.golfy.R;

import java.util.ArrayList;
import java.util.List;

public class ClubsListAdapter extends RecyclerView.Adapter<ClubsListAdapter.ViewHolder> {

    private final ArrayList<Club> mClubs = new ArrayList<>();
    private final OnClubSelectedListener onClubSelectedListener;
    /**
     * Static, so creating any adapter changes this flag for every ClubsListAdapter instance; rows
     * created by an adapter use that adapter's own value.
     */
    public static boolean mFromFilter;
    private final boolean fromFilterScreen;

    public ClubsListAdapter(List<Club> objects, OnClubSelectedListener listener, boolean mFromFilterScreen) {

        mClubs.addAll(objects);
        onClubSelectedListener = listener;
        mFromFilter = mFromFilterScreen;
        fromFilterScreen = mFromFilterScreen;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_club, viewGroup, false);
        final ViewHolder holder = new ViewHolder(itemView, onClubSelectedListener);
        // The ViewHolder constructor does not take this flag, so it is set right after
        // construction; bindClub reads it, so it must be set before the first bind.
        holder.fromFilter = fromFilterScreen;
        return holder;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Club club = mClubs.get(position);
        holder.bindClub(club, position);
    }

    @Override
    public int getItemCount() {
        return mClubs.size();
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        public final ImageView clubIcon;
        public final ImageView favoriteMark;
        public final TextView textTitle;
        public final View typeView;
        public final TextView textSubtitle;
        public final TextView stampTitle;
        private OnClubSelectedListener onClubSelectedListener;
        private Club club;
        private int pos;
        /**
         * Fixed for the holder's lifetime once set in onCreateViewHolder.
         */
        private boolean fromFilter;

        public ViewHolder(View itemView, OnClubSelectedListener listener) {
            super(itemView);
            itemView.setOnClickListener(this);
            onClubSelectedListener = listener;

            textTitle = (TextView) itemView.findViewById(R.id.row_club_title);
            typeView = itemView.findViewById(R.id.club_typ_color);
            textSubtitle = (TextView) itemView.findViewById(R.id.row_club_subtitle);
            stampTitle = (TextView) itemView.findViewById(R.id.stamp_title);
            clubIcon = (ImageView) itemView.findViewById(R.id.row_club_icon);
            favoriteMark = (ImageView) itemView.findViewById(R.id.favorite_mark);
            onClubSelectedListener = listener;
        }


        /**
         * Holders are recycled, so every bind overwrites the stored club, the position, the tag
         * and the views below.
         */
        public void bindClub(final Club club, final int position) {

            this.club = club;
            final String id = club.getName();
            this.pos = position;
            itemView.setTag(id);

            if (club.getName() != null)
                textTitle.setText(club.getName());

            // Joins city and distance, e.g. a city string "City" and distance "12" give "City, 12
            // km."; a distance without a city gives ", 12 km.", and neither gives an empty
            // subtitle.
            StringBuilder addressBuilder = new StringBuilder();
            if (club.getCity() != null)
                addressBuilder.append(club.getCity());
            if (club.getDistance() != null && !club.getDistance().equalsIgnoreCase("")) {
                addressBuilder.append(", ");
                addressBuilder.append(club.getDistance());
                addressBuilder.append(" km.");
            }
            textSubtitle.setText(addressBuilder.toString());

            // The placeholder shows while loading; the loaded bitmap passes through
            // RoundedCornersTransform and fades in using the platform fade_in animation.
            Glide.with(itemView.getContext())
                    .load(club.getIconImageUrl())
                    .placeholder(R.drawable.icon_placeholder)
                    .transform(new BitmapTransformation[]{new RoundedCornersTransform(itemView.getContext())})
                    .animate(android.R.anim.fade_in)
                    .into(clubIcon);

            // Outside the filter screen the bar and stamp are never set here; inside it, the type
            // must be non-null and only the three listed values change them.
            if (fromFilter) {

                switch (club.getType()) {

                    case "request_only":
                        typeView.setBackgroundColor(itemView.getResources().getColor(R.color.startime_request));
                        stampTitle.setText(itemView.getContext().getString(R.string.onrequest));
                        stampTitle.setTextColor(itemView.getResources().getColor(R.color.startime_request));
                        break;
                    case "teetimes":
                        typeView.setBackgroundColor(itemView.getResources().getColor(R.color.startime_teetimes));
                        stampTitle.setText(itemView.getContext().getString(R.string.direct_reservation));
                        stampTitle.setTextColor(itemView.getResources().getColor(R.color.startime_teetimes));
                        break;
                    case "normal":
                        typeView.setBackgroundColor(itemView.getResources().getColor(R.color.startime_normal));
                        stampTitle.setText(itemView.getContext().getString(R.string.not_available));
                        stampTitle.setTextColor(itemView.getResources().getColor(R.color.startime_normal));
                        break;
                }
            }
            // Only the value 1 shows the filled mark; any other value sets the second drawable, so
            // each bind replaces the recycled row's mark.
            if (club.getFavorited() == 1) {
                favoriteMark.setImageDrawable(itemView.getContext().getResources().getDrawable(R.drawable.favorite));
            } else {
                favoriteMark.setImageDrawable(itemView.getContext().getResources().getDrawable(R.drawable.favorite_trasparetn_hot_fix));
            }
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored before the first bind and when no listener was given.
            if (club != null) {
                if (onClubSelectedListener != null) {
                    onClubSelectedListener.onClubSelected(club);
                }
            }
        }
    }
}
