package com.eldevio.anwb_birdy.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldevio.anwb_birdy.api.models.course.CourseTee;
import com.eldevio.golfy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner adapter for course tees. When the tees of both genders are listed (noGender), each name
 * also shows the tee's gender, so same-named tees can be told apart.
 */
public class CourseTeeSpinnerAdapter extends BaseAdapter {

    private final Context mContext;

    private List<CourseTee> mCourseTees = new ArrayList<>();

    private boolean mNoGender;

    public CourseTeeSpinnerAdapter(Context c) {
        mContext = c;
    }

    public void addItems(List<CourseTee> itemsList, boolean noGender) {
        mNoGender = noGender;
        mCourseTees.addAll(itemsList);
    }

    public int getCount() {
        return mCourseTees.size();
    }

    public CourseTee getItem(int i) {
        return mCourseTees.get(i);
    }

    /**
     * Position of the tee with this id; 0 when no tee matches.
     */
    public int getProPositionById(int id) {
        for (int i = 0; i < mCourseTees.size(); i++) {
            if (mCourseTees.get(i).getId() == id) {
                return i;
            }
        }
        return 0;
    }

    public CourseTee getProById(int id) {
        return mCourseTees.get(getProPositionById(id));
    }

    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        if (view == null || !view.getTag().toString().equals("DROPDOWN")) {
            view = LayoutInflater.from(mContext).inflate(R.layout.spinner_text_item_dropdown, parent, false);
            view.setTag("DROPDOWN");
        }
        ((TextView) view.findViewById(android.R.id.text1)).setText(getTitle(position));
        return view;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null || !view.getTag().toString().equals("NON_DROPDOWN")) {
            view = LayoutInflater.from(mContext).inflate(R.layout.spinner_item_form, parent, false);
            view.setTag("NON_DROPDOWN");
        }
        ((TextView) view.findViewById(android.R.id.text1)).setText(getTitle(position));
        return view;
    }

    private String getTitle(int position) {
        CourseTee courseTee = mCourseTees.get(position);
        if (mNoGender && courseTee.getGender() != null) {
            return courseTee.getName() + " (" + courseTee.getGender() + ")";
        }
        return courseTee.getName();
    }
}
