/*
 * Feeds a Spinner with distance-table clubs, building each row's label from the club name and its
 * numeric type. Callers fill the list with clear, addItem and addItems. getItem also records the
 * club it returns, which getLastSelectedClub hands back later. The closed spinner and its dropdown
 * use different layouts, and each inflated view is tagged so that a recycled view of the other
 * kind is inflated again.
 */
package com.eldevio.anwb_birdy.ui.adapters;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldevio.anwb_birdy.api.models.distancetable.Club;
import com.eldevio.golfy.R;

import java.util.ArrayList;
import java.util.List;

public class ClubSpinnerAdapter extends BaseAdapter {

    private final Context mContext;

    private List<Club> mClubs = new ArrayList<>();

    @Nullable
    private Club lastSelcteedClu;

    private String clubType;

    public String getClubType() {
        return clubType;
    }

    public void setClubType(String clubType) {
        this.clubType = clubType;
    }

    public ClubSpinnerAdapter(Context c) {
        mContext = c;
    }

    public void clear(){
        mClubs.clear();
    }

    public void addItem(Club club){
        mClubs.add(club);
    }

    public void addItems(List<Club> itemsList){
       this.mClubs.addAll(itemsList);
    }

    public int getCount() {
        return mClubs.size();
    }

    public Club getItem(int i) {
        if (i < mClubs.size()) {
            lastSelcteedClu = mClubs.get(i);
        }
        return mClubs.get(i);
    }

    /**
     * Compares clubType against each club's id and returns the first matching index, or 0 when
     * nothing matches or the list is empty.
     */
    public int getClubPositionById(int clubType) {
        final int size = mClubs.size();
        int clubPosition = 0;
        for (int i = 0; i < size; i++) {
            if (mClubs.get(i).getId() == clubType) {
                clubPosition = i;
                break;
            }
        }

        return clubPosition;
    }

    /**
     * The item id is simply the position.
     */
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        // Return a Custom View
        if (view == null || !view.getTag().toString().equals("DROPDOWN")) {
            // Inflated when there is no view or the recycled one carries a different tag, such as
            // one built by getView.
            view = LayoutInflater.from(mContext).inflate(R.layout.spinner_text_item_dropdown, parent, false);
            view.setTag("DROPDOWN");
        }
        TextView textView = (TextView) view.findViewById(android.R.id.text1);
        textView.setText(getTitle(position));
        return view;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Return a Custom View
        if (view == null || !view.getTag().toString().equals("NON_DROPDOWN")) {
            // Same reuse rule as getDropDownView, with the opposite tag, so the two layouts never
            // swap places.
            view = LayoutInflater.from(mContext).inflate(R.layout.spinner_item_form, parent, false);
            view.setTag("NON_DROPDOWN");
        }

        TextView textView = (TextView) view.findViewById(android.R.id.text1);
        textView.setText(getTitle(position));
        return view;
    }

    /**
     * Whole-number types drop the decimal part, e.g. a club string "wood" with type 5.0 gives
     * "wood5", and "fairwaywood" (any case) with 3.0 gives "f.w.3"; a fractional type keeps it,
     * e.g. 2.5 gives "wood2.5". An infinite type takes the fractional branch and appends Double's
     * text form.
     */
    private String getTitle(int position) {
        String clubName = "";
        if (mClubs.get(position).getType() == Math.floor(mClubs.get(position).getType()) && !Double.isInfinite(mClubs.get(position).getType())) {
            Double type = mClubs.get(position).getType();
            if (mClubs.get(position).getClub().equalsIgnoreCase("fairwaywood")) {
                clubName = position >= 0 && position < mClubs.size() ? "f.w." + type.intValue() : "";

            } else {
                clubName = position >= 0 && position < mClubs.size() ? mClubs.get(position).getClub() + type.intValue() : "";
            }

        } else {

            clubName = position >= 0 && position < mClubs.size() ? mClubs.get(position).getClub() + mClubs.get(position).getType() : "";
        }

        return clubName;
    }

    @Nullable
    public Club getLastSelectedClub() {
        return lastSelcteedClu;
    }

}
