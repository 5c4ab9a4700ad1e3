/*
 * Feeds a Spinner with lesson types and shows each type's name in its rows. The items sit in a
 * list that only grows through addItems. The closed spinner and its drop-down rows use two
 * different layouts, and a tag on each view tells them apart.
 */
package com.eldevio.anwb_birdy.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldevio.anwb_birdy.api.models.lessontype.LessonType;
import com.eldevio.golfy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner adapter for lesson types, showing each type's name.
 */
public class LessontypeSpinnerAdapter extends BaseAdapter {

    private final Context mContext;

    private List<LessonType> mLessonTypes = new ArrayList<>();

    public LessontypeSpinnerAdapter(Context c) {
        mContext = c;
    }

    public void addItems(List<LessonType> itemsList) {
        // Appends without calling notifyDataSetChanged, so a spinner that is already showing is
        // not told about the new items here.
        mLessonTypes.addAll(itemsList);
    }

    public int getCount() {
        return mLessonTypes.size();
    }

    public LessonType getItem(int i) {
        return mLessonTypes.get(i);
    }

    public long getItemId(int i) {
        // The position doubles as the id, so ids follow list order rather than anything in the
        // LessonType.
        return i;
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        // Either kind of view may come back as the recycled one, so the tag records which layout
        // it was inflated from. A view of the other kind is not reused: a fresh one is inflated
        // and tagged.
        if (view == null || !view.getTag().toString().equals("DROPDOWN")) {
            view = LayoutInflater.from(mContext).inflate(R.layout.spinner_text_item_dropdown, parent, false);
            view.setTag("DROPDOWN");
        }
        ((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).getName());
        return view;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Same check as the drop-down rows, with the closed spinner's layout and tag.
        if (view == null || !view.getTag().toString().equals("NON_DROPDOWN")) {
            view = LayoutInflater.from(mContext).inflate(R.layout.spinner_item_form, parent, false);
            view.setTag("NON_DROPDOWN");
        }
        ((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).getName());
        return view;
    }
}
