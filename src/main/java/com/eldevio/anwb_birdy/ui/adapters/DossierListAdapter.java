/*
 * Shows dossier items as cards in a RecyclerView and reports a tapped card to a listener. The
 * adapter keeps its own list. The constructor fills it, and setDossierList and addDossierItems
 * replace or extend it. Each position's Dossier goes to a ViewHolder that finds its views once. On
 * each bind the holder shows or hides the lesson type, the date, the description with its
 * separator, and a thumbnail whose look depends on the media category got from the item's MIME
 * type. For a non-null item, each of these has branches that set its visibility both ways, so a
 * recycled card does not keep those from the previous item.
 */
package com.eldevio.anwb_birdy.ui.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.common.base.Strings;
import com.eldevio.anwb_birdy.api.models.dossier.Dossier;
import com.eldevio.anwb_birdy.ui.adapters.callbacks.OnDossierSelectedListener;
import com.eldevio.anwb_birdy.utils.TypeFaces;
import com.eldevio.golfy.R;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DossierListAdapter extends RecyclerView.Adapter<DossierListAdapter.ViewHolder> {
    private List<Dossier> mDossiers = new ArrayList<>();
    private OnDossierSelectedListener onDossierSelectedListener;

    /**
     * Copies the given dossiers into the adapter's own list. A null list leaves it empty.
     */
    public DossierListAdapter(List<Dossier> dossiers, OnDossierSelectedListener onDossierSelectedListener) {
        this.onDossierSelectedListener = onDossierSelectedListener;
        if (dossiers != null) {
            this.mDossiers.addAll(dossiers);
        } else
            this.mDossiers.clear();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_dossier, parent, false);
        ViewHolder viewHolder = new ViewHolder(v, onDossierSelectedListener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.bindView(mDossiers.get(position));
    }

    @Override
    public int getItemCount() {
        // List.size() is never negative, so this is the plain number of dossiers, and zero for an
        // empty list.
        return mDossiers.size() < 0 ? 1 : mDossiers.size();
    }

    /**
     * Appends the items, then redraws all rows with notifyDataSetChanged.
     */
    public void addDossierItems(List<Dossier> dossierItems) {
        if (mDossiers == null) {
            mDossiers = new ArrayList<>();
        }
        mDossiers.addAll(dossierItems);
        notifyDataSetChanged();
    }

    /**
     * Replaces the contents in place, keeping the same list object, then redraws all rows.
     */
    public void setDossierList(List<Dossier> dossierList) {
        mDossiers.clear();
        mDossiers.addAll(dossierList);
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final DateTimeFormatter dateFormat = DateTimeFormat.forPattern("dd MMMM yyyy");
        private Context context;
        private TextView lessonTypeTv, dateTv, descriptionTv;
        private ImageView thumbnail;
        private OnDossierSelectedListener onDossierSelectedListener;
        private Dossier dossier;
        private CardView dossierCard;
        private Resources mResource;
        private View separator;

        public ViewHolder(View itemView, OnDossierSelectedListener onDossierSelectedListener) {
            super(itemView);
            this.context = itemView.getContext();
            this.onDossierSelectedListener = onDossierSelectedListener;
            mResource = context.getResources();
            dossierCard = (CardView) itemView.findViewById(R.id.dossier_card);
            dossierCard.setOnClickListener(this);
            TypeFaces.setTypefaces(dossierCard, TypeFaces.robotoRegular);

            thumbnail = (ImageView) itemView.findViewById(R.id.dossier_item_image);
            lessonTypeTv = (TextView) itemView.findViewById(R.id.dossier_item_lessontype);
            dateTv = (TextView) itemView.findViewById(R.id.dossier_item_date);
            descriptionTv = (TextView) itemView.findViewById(R.id.dossier_item_description);
            separator = itemView.findViewById(R.id.dossier_separator);
        }

        public void bindView(Dossier object) {
            dossier = object;

            if (object !=null) {
                if (!Strings.isNullOrEmpty(object.getLessonType())) {
                    lessonTypeTv.setVisibility(View.VISIBLE);
                    lessonTypeTv.setText(object.getLessonType());
                } else
                    lessonTypeTv.setVisibility(View.GONE);

                if (object.getCreated() != null) {
                    dateTv.setVisibility(View.VISIBLE);
                    // The created value is wrapped in a Joda DateTime and printed as the two-digit
                    // day, the full month name and the four-digit year.
                    dateTv.setText(dateFormat.print(new DateTime(object.getCreated())));
                } else
                    dateTv.setVisibility(View.GONE);

                // The description and the separator are shown and hidden together, so the
                // separator appears only when there is a description.
                if (!Strings.isNullOrEmpty(object.getDescription())) {
                    descriptionTv.setVisibility(View.VISIBLE);
                    separator.setVisibility(View.VISIBLE);
                    descriptionTv.setText(object.getDescription());
                } else {
                    descriptionTv.setVisibility(View.GONE);
                    separator.setVisibility(View.GONE);
                }

                // The category string from getType decides the thumbnail. Only "images" and
                // "videos" get one, and any other value hides it.
                if (object.getType(object.getMimetype()).equals("images")) {
                    thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    thumbnail.setVisibility(View.VISIBLE);
                    // Removes the black background that a video bind may have left on this
                    // recycled view.
                    thumbnail.setBackgroundResource(0);
                    // Prefers the thumbnail URL and falls back to the full download URL when the
                    // thumbnail URL is null or empty.
                    if (!Strings.isNullOrEmpty(object.getThumbnail())) {
                        Glide.with(context).load(object.getThumbnail()).animate(android.R.anim.fade_in).into(thumbnail);
                    } else {
                        Glide.with(context).load(object.getDownload()).animate(android.R.anim.fade_in).into(thumbnail);
                    }
                } else if (object.getType(object.getMimetype()).equals("videos")) {
                    thumbnail.setScaleType(ImageView.ScaleType.CENTER);
                    thumbnail.setVisibility(View.VISIBLE);
                    // Cancels any image load still pending for this view, so that load cannot
                    // replace the play icon afterwards.
                    Glide.clear(thumbnail);
                    thumbnail.setImageResource(R.drawable.ic_play_circle_outline_white_48dp);
                    thumbnail.setBackgroundColor(mResource.getColor(android.R.color.black));
                } else
                    thumbnail.setVisibility(View.GONE);

            }
        }

        @Override
        public void onClick(View v) {
            // Only the card itself has this holder as its listener. The dossier passed on is the
            // one from the latest bind, and with no listener the tap does nothing.
            switch (v.getId()) {
                case R.id.dossier_card:
                    if (onDossierSelectedListener != null) {
                        onDossierSelectedListener.onDossierSelected(dossier);
                    }
                    break;
            }
        }
    }

}
