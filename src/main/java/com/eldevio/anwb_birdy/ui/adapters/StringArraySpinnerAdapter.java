/*
 * Feeds a Spinner with plain strings, added one at a time or copied in from an array. The list
 * only grows. The closed spinner and its drop-down rows use separate layouts, told apart by a tag,
 * so a recycled view of the wrong kind is inflated again.
 */
package com.eldevio.anwb_birdy.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldevio.golfy.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Spinner adapter for plain strings; a null item shows as an empty row.
 */
public class StringArraySpinnerAdapter extends BaseAdapter {

    private final Context mContext;

    private List<String> mItems = new ArrayList<>();

    public StringArraySpinnerAdapter(Context c) {
        mContext = c;
    }

    /**
     * Neither add method calls notifyDataSetChanged; when the spinner is already showing, the
     * caller has to announce the change.
     */
    public void addItem(String item) {
        mItems.add(item);
    }

    public void addItems(String[] items) {
        // Arrays.asList wraps the array and addAll copies its elements, so later writes to the
        // caller's array do not reach this list.
        mItems.addAll(Arrays.asList(items));
    }

    public int getCount() {
        return mItems.size();
    }

    public String getItem(int i) {
        return mItems.get(i);
    }

    public long getItemId(int i) {
        // The position serves as the id, so ids follow insertion order.
        return i;
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        // The tag records which layout a view came from. A recycled view of the other kind is
        // dropped and a new one is inflated.
        if (view == null || !view.getTag().toString().equals("DROPDOWN")) {
            view = LayoutInflater.from(mContext).inflate(R.layout.spinner_text_item_dropdown, parent, false);
            view.setTag("DROPDOWN");
        }
        ((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position));
        return view;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null || !view.getTag().toString().equals("NON_DROPDOWN")) {
            view = LayoutInflater.from(mContext).inflate(R.layout.spinner_item_form, parent, false);
            view.setTag("NON_DROPDOWN");
        }
        ((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position));
        return view;
    }
}
