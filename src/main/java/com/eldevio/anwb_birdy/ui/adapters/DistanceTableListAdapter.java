/*
 * Lists distance-table entries in a RecyclerView and reports a tapped entry to a listener. Each
 * row shows the entry's date, its location and the name of the matching golf pro. The constructor
 * copies both the entries and the pro list. Each bind gets the entry for its position plus the
 * whole pro list, which the holder searches by the entry's lesson book id. Dates arrive as text in
 * one pattern and are printed again in a longer, readable one.
 */
package com.eldevio.anwb_birdy.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldevio.anwb_birdy.api.models.distancetable.DistanceTableResponse;
import com.eldevio.anwb_birdy.api.models.user.GolfPro;
import com.eldevio.anwb_birdy.ui.adapters.callbacks.OnDistanceTableSelectedListener;
import com.eldevio.golfy.R;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DistanceTableListAdapter extends RecyclerView.Adapter<DistanceTableListAdapter.ViewHolder> {
    private ArrayList<DistanceTableResponse> mDistanceTableResponses = new ArrayList<DistanceTableResponse>();
    private ArrayList<GolfPro> mGolfpros = new ArrayList<>();
    private OnDistanceTableSelectedListener onDistanceTableSelectedListener;

    /**
     * Both lists are copied into the adapter's own lists, so later changes to the caller's lists
     * do not reach the rows.
     */
    public DistanceTableListAdapter(List<DistanceTableResponse> objects, List<GolfPro> golfProList,
                                    OnDistanceTableSelectedListener onDistanceTableSelectedListener) {
        mDistanceTableResponses.addAll(objects);
        mGolfpros.addAll(golfProList);
        this.onDistanceTableSelectedListener = onDistanceTableSelectedListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_distance_table, viewGroup, false);

        final ViewHolder vh = new ViewHolder(view, onDistanceTableSelectedListener);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final DistanceTableResponse club = mDistanceTableResponses.get(position);
        viewHolder.bindClub(club, position, mGolfpros);

    }

    @Override
    public int getItemCount() {
        return mDistanceTableResponses.size();
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {
        public final TextView date, location, golfPro;
        private DistanceTableResponse club;
        private OnDistanceTableSelectedListener onDistanceTableSelectedListener;
        private int pos;
        private List<GolfPro> golfPros;
        /**
         * Matches the text sent for each entry: year, month and day joined by dashes, then hours,
         * minutes and seconds joined by colons.
         */
        DateTimeFormatter dateFormatFromBackend = DateTimeFormat.forPattern("YYYY-MM-dd HH:mm:ss");
        /**
         * Prints the full weekday name, the two-digit day, the full month name and the year, in
         * the default locale.
         */
        DateTimeFormatter dateFormat = DateTimeFormat.forPattern("EEEE dd MMMM YYYY");

        public ViewHolder(View view, OnDistanceTableSelectedListener onDistanceTableSelectedListener) {
            super(view);
            // The whole row is clickable. onClick reports the entry from the latest bind.
            view.setOnClickListener(this);
            this.onDistanceTableSelectedListener = onDistanceTableSelectedListener;
            date = (TextView) view.findViewById(R.id.distance_table_date);
            location = (TextView) view.findViewById(R.id.distance_table_location);
            golfPro = (TextView) view.findViewById(R.id.distance_table_golfpro);

            this.onDistanceTableSelectedListener = onDistanceTableSelectedListener;
        }

        public void bindClub(DistanceTableResponse object, int _pos, List<GolfPro> golfProList) {
            this.club = object;
            this.pos = _pos;
            this.golfPros = golfProList;
            int id = object.getId();

            this.itemView.setTag(id);
            // A null date clears the text. A date that cannot be parsed shows "-".
            if (object.getDate() != null) {
                try {
                    // A string that does not fit the backend pattern makes parseDateTime throw
                    // IllegalArgumentException, which the catch turns into "-".
                    DateTime dateTime = dateFormatFromBackend.parseDateTime(object.getDate());
                    date.setText(dateFormat.print(dateTime));
                } catch (IllegalArgumentException e) {
                    date.setText("-");
                }
            } else {
                date.setText("");
            }

            // Same for location: null clears the text.
            if (object.getLocation() != null) {
                location.setText(object.getLocation());
            } else {
                location.setText("");
            }

            // The first pro whose id matches the lesson book id wins. With no match the pro name
            // is cleared.
            golfPro.setText("");
            // This is a linear search over all pros on every bind, so its cost grows with the size
            // of the pro list.
            for (GolfPro golfpro : golfPros) {
                if (golfpro.getId() == object.getLessonBookId()) {
                    golfPro.setText(golfpro.getLabel());
                    break;
                }
            }
        }

        @Override
        public void onClick(View v) {
            // A tap before the first bind, or with no listener set, does nothing.
            if (club != null && onDistanceTableSelectedListener != null) {
                onDistanceTableSelectedListener.onDistanceTableSelected(club);
            }
        }
    }
}
