package com.eldevio.anwb_birdy.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldevio.anwb_birdy.api.models.user.GolfPro;
import com.eldevio.golfy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner adapter for golf pros. In a toolbar the closed spinner shows white text; withLabel shows
 * the pro's label, otherwise the name.
 */
public class GolfProSpinnerAdapter extends BaseAdapter {

    private final Context mContext;

    private final boolean mInToolbar;
    private final boolean mWithLabel;

    private List<GolfPro> mGolfPros = new ArrayList<>();

    public GolfProSpinnerAdapter(Context c, boolean inToolbar, boolean withLabel) {
        mContext = c;
        mInToolbar = inToolbar;
        mWithLabel = withLabel;
    }

    public void addItem(GolfPro golfPro) {
        mGolfPros.add(golfPro);
    }

    public void addItems(List<GolfPro> itemsList) {
        mGolfPros.addAll(itemsList);
    }

    public int getCount() {
        return mGolfPros.size();
    }

    public GolfPro getItem(int i) {
        return mGolfPros.get(i);
    }

    /**
     * Position of the pro with this id; 0 when no pro matches.
     */
    public int getProPositionById(int id) {
        for (int i = 0; i < mGolfPros.size(); i++) {
            if (mGolfPros.get(i).getId() == id) {
                return i;
            }
        }
        return 0;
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
        TextView textView = (TextView) view.findViewById(android.R.id.text1);
        textView.setText(getTitle(position));
        if (mInToolbar) {
            textView.setTextColor(Color.WHITE);
        }
        return view;
    }

    private String getTitle(int position) {
        return mWithLabel ? mGolfPros.get(position).getLabel() : mGolfPros.get(position).getName();
    }
}
