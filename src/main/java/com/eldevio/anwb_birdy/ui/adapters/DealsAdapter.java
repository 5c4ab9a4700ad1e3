/*
 * Shows deals as image tiles in a RecyclerView and reports which tile was tapped. The adapter owns
 * its own list of deals. The constructor fills it, and setDealsList and addDeals replace or extend
 * it. Each position is bound to a ViewHolder that sets the title, club line, favourite icon and
 * header image, and keeps the deal, position and callback from that bind for its click.
 */
package com.eldevio.anwb_birdy.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.eldevio.anwb_birdy.api.models.deal.Deal;
import com.eldevio.anwb_birdy.ui.adapters.callbacks.OnListitemClickCallback;
import com.eldevio.anwb_birdy.utils.TypeFaces;
import com.eldevio.golfy.R;

import java.util.ArrayList;
import java.util.List;

public class DealsAdapter extends RecyclerView.Adapter<DealsAdapter.ViewHolder> {
    private List<Deal> deals = new ArrayList<Deal>();
    private OnListitemClickCallback onListitemClickCalback;

    /**
     * Copies the given deals into the adapter's own list. A null list leaves it empty.
     */
    public DealsAdapter(List<Deal> objects, OnListitemClickCallback _onListitemClickCalback) {
        if(objects !=null)
            deals.addAll(objects);
        else
            deals.clear();
        this.onListitemClickCalback = _onListitemClickCalback;
    }

    /**
     * Appends to the end, then redraws every row through notifyDataSetChanged.
     */
    public void addDeals(List<Deal> dealsToAdd) {
        if (deals == null)
            deals = new ArrayList<>();
        deals.addAll(dealsToAdd);
        notifyDataSetChanged();
    }

    /**
     * Empties the list without sending a change notification, so the RecyclerView keeps showing
     * the old rows until something notifies it.
     */
    public void deleteDeals() {
        deals.clear();
    }

    public void setDealsList(List<Deal> deals) {
        this.deals.clear();
        this.deals.addAll(deals);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made to it change what is shown.
     */
    public List<Deal> getDeals() {
        return deals;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_tile, viewGroup, false);

        final ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final Deal object = deals.get(position);
        viewHolder.bindDeal(object, position, onListitemClickCalback);

    }

    @Override
    public int getItemCount() {
        return deals.size();
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {
        public final TextView textTitle;
        public final TextView textSubtitle;
        public final ImageView backgroundImage, favoriteMark;
        public final View gradientView;
        private Deal deal;
        private OnListitemClickCallback onListitemClickCalback;
        private int pos;

        public ViewHolder(View view) {
            super(view);
            // The whole tile is clickable. The child views are found once here and reused across
            // binds.
            view.setOnClickListener(this);

            textTitle = (TextView) view.findViewById(R.id.deals_title);
            textSubtitle = (TextView) view.findViewById(R.id.deals_subtitle);
            backgroundImage = (ImageView) view.findViewById(R.id.deal_image_bg);
            favoriteMark = (ImageView) view.findViewById(R.id.favorite_mark);
            gradientView = view.findViewById(R.id.image_gradient_overlay);
        }

        public void bindDeal(Deal object, int _pos, OnListitemClickCallback _onListitemClickCalback) {
            this.deal = object;
            String id = object.getName();
            this.pos = _pos;
            this.onListitemClickCalback = _onListitemClickCalback;

            this.itemView.setTag(id);
            textTitle.setText(object.getName());
            textTitle.setTypeface(TypeFaces.robotoMedium);
            // With a distance, the subtitle is HTML: the club name, a comma, then the distance and
            // "km" in bold. A distance of 12 gives "club, 12 km" with "12 km" bold. Without a
            // distance, the subtitle is the plain club name.
            if (object.getClubDistance() != null)
                textSubtitle.setText(Html.fromHtml(object.getClubName() + ", <b>" + object.getClubDistance() + " km</b>"));
            else
                textSubtitle.setText(object.getClubName());
            textSubtitle.setTypeface(TypeFaces.robotoLight);
            // A saved value of exactly 1 shows the filled favourite icon. Any other value shows
            // the other drawable.
            if (object.getSaved() == 1)
                favoriteMark.setImageDrawable(itemView.getContext().getResources().getDrawable(R.drawable.favorite));
            else
                favoriteMark.setImageDrawable(itemView.getContext().getResources().getDrawable(R.drawable.favorite_trasparetn_hot_fix));

            // The placeholder shows until the header image has loaded, and then the image fades
            // in.
            Glide.with(this.itemView.getContext()).load(object.getHeaderImageUrl()).placeholder(R.drawable.header_placeholder).animate(android.R.anim.fade_in).into(backgroundImage);
        }

        @Override
        public void onClick(View v) {
            // Reports the position and deal from the last bind, so the position is the one the row
            // had at bind time.
            if (deal != null) {
                onListitemClickCalback.onListItemSelected(pos, deal);
            }
        }
    }
}
