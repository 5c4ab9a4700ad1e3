/*
 * Shows a list of score cards in a RecyclerView, one row per card, with club, course, handicap
 * change, date and club icon, and passes a tapped card to a listener. The adapter holds the card
 * list and creates a ViewHolder per row; each ViewHolder keeps the listener it was built with and
 * the last card bound to it. addScoreCards appends and redraws. onBindViewHolder hands the card at
 * a position to bindView, which fills the row and records the card that onClick later reports.
 */
package com.eldevio.anwb_birdy.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevio.anwb_birdy.api.models.scorecard.ScoreCard;
import com.eldevio.anwb_birdy.ui.adapters.callbacks.OnScoreCardSelectedListener;
import com.eldevio.anwb_birdy.utils.Utils;
import com.eldevio.golfy.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ScoreCardListAdapter extends RecyclerView.Adapter<ScoreCardListAdapter.ViewHolder> {

    /**
     * Pattern the card's date string must match; if it doesn't, parseDateTime in bindView throws
     * IllegalArgumentException. Joda formatters are immutable, so one static instance is shared by
     * all rows.
     */
    static DateTimeFormatter dateFormatBackend = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ");
    /**
     * Prints the weekday and day-month part only, in the default locale, since no locale is set.
     */
    static DateTimeFormatter dateFormat = DateTimeFormat.forPattern("EEEE, dd MMMM");


    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView clubNameTV;
        private TextView progressieTV;
        private TextView courseNameTV;
        private TextView dateTV;
        private ImageView clubIconIV;
        private ImageView progIcon;
        private View divider;
        private RelativeLayout root;
        private ScoreCard scorecard;
        private Context context;
        private OnScoreCardSelectedListener onScoreCardSelectedListener;

        /**
         * The context is kept only for the icon load in bindView.
         */
        public ViewHolder(View itemView, OnScoreCardSelectedListener callback) {
            super(itemView);
            this.context = itemView.getContext();
            this.onScoreCardSelectedListener = callback;
        }

        /**
         * Fields left null on the card are cleared, so a recycled row shows nothing from the card
         * it last showed.
         */
        public void bindView(ScoreCard scorecard) {
            this.scorecard = scorecard;

            // Views are looked up again on every bind, so these fields stay null until bindView
            // has run once.
            this.divider = itemView.findViewById(R.id.divider_scorecard);
            this.clubNameTV = (TextView) itemView.findViewById(R.id.row_club_title);
            this.progressieTV = (TextView) itemView.findViewById(R.id.row_club_title_progressie);
            this.courseNameTV = (TextView) itemView.findViewById(R.id.row_club_subtitle);
            this.dateTV = (TextView) itemView.findViewById(R.id.row_scorecard_date);
            this.clubIconIV = (ImageView) itemView.findViewById(R.id.row_club_icon);
            this.progIcon = (ImageView) itemView.findViewById(R.id.row_club_prog_icon);
            this.root = (RelativeLayout) itemView.findViewById(R.id.row_scorecard_bar);

            // onClick only reacts to this bar's id, so the click must be attached here and not to
            // itemView.
            this.root.setOnClickListener(this);

            /* Set club name */
            if (scorecard.getClubName() != null) {
                /* Use club name */
                clubNameTV.setText(scorecard.getClubName());
            } else {
                clubNameTV.setText("");
            }

            if (scorecard.getOldHandicap() != null && scorecard.getNewHandicap() != null) {
                // Both handicaps are strings, and parseDouble throws NumberFormatException if
                // either is not numeric. For example, old "18.4" and new "17.2" give a progress of
                // about 1.2, meaning the handicap went down.
                Double progress = Double.parseDouble(scorecard.getOldHandicap()) - Double.parseDouble(scorecard.getNewHandicap());

                // At most one decimal is kept, so 1.1999999999999993 prints as "1.2", 0 prints as
                // "0" and -0.3 prints as "-0.3".
                DecimalFormat df = new DecimalFormat("##.#");

                progressieTV.setText(String.valueOf(df.format(progress)));

                // Zero or negative progress means the handicap stayed the same or rose, and shows
                // the red up chevron. Positive progress means it fell, and shows the green down
                // chevron.
                if (progress <= 0) {
                    this.progIcon.setBackgroundResource(R.drawable.ic_chevron_up_red600_24dp);
                } else {
                    this.progIcon.setBackgroundResource(R.drawable.ic_chevron_down_green600_24dp);
                }
            } else {
                progressieTV.setText("");
                // Resource 0 removes the icon left over from a card this row showed before.
                this.progIcon.setBackgroundResource(0);
            }

            if (scorecard.getCourseName() != null) {
                courseNameTV.setText(scorecard.getCourseName());
            } else {
                courseNameTV.setText("");
            }

            if (scorecard.getDate() != null) {
                DateTime date = dateFormatBackend.parseDateTime(scorecard.getDate());
                dateTV.setText(dateFormat.print(date));
            } else {
                dateTV.setText("");
            }

            // Called on every bind, so the icon view is reloaded from this card's URL even when
            // the row is recycled.
            Utils.loadImageRoundedCorners(context, scorecard.getIconImageUrl(), clubIconIV);

            divider.setVisibility(View.VISIBLE);
        }


        @Override
        public void onClick(View view) {
            int id = view.getId();
            // The listener may be null, in which case taps do nothing. The card reported is the
            // one from the most recent bindView.
            if (id == R.id.row_scorecard_bar && onScoreCardSelectedListener != null) {
                onScoreCardSelectedListener.onScoreCardSelected(scorecard);
            }
        }
    }


    /**
     * The list passed to the constructor, stored as is and not copied, so addScoreCards and
     * deleteScoreCards change the caller's list too. It may be null.
     */
    private List<ScoreCard> mScorecard;
    private OnScoreCardSelectedListener onScoreCardSelectedListener;

    public ScoreCardListAdapter(List<ScoreCard> scorecards, OnScoreCardSelectedListener onScoreCardSelectedListener) {
        this.onScoreCardSelectedListener = onScoreCardSelectedListener;
        this.mScorecard = scorecards;
    }

    /**
     * Creates the list when it is null, then appends the cards and redraws the whole list. A null
     * argument makes addAll throw NullPointerException.
     */
    public void addScoreCards(List<ScoreCard> scoreCardList) {
        if (mScorecard == null) {
            mScorecard = new ArrayList<>();
        }
        mScorecard.addAll(scoreCardList);
        notifyDataSetChanged();
    }

    /**
     * Empties the same list object in place and doesn't notify the RecyclerView. The rows change
     * on the next notify, such as the one addScoreCards sends.
     */
    public void deleteScoreCards() {
        if (mScorecard != null) {
            mScorecard.clear();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is passed
        // only so layout params are resolved.
        View view =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_scorecard, parent, false);
        return new ViewHolder(view, onScoreCardSelectedListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position comes from the RecyclerView and is below getItemCount, so get does not go out
        // of range.
        holder.bindView(mScorecard.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        return mScorecard == null ? 0 : mScorecard.size();
    }
}
