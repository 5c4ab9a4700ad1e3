/*
 * Shows filter values as selectable rows and keeps the selection in each FilterValue's own
 * selected flag rather than in the adapter. updateData loads a list and flags its default entry. A
 * click on a holder clears every flag, reports the click to the registered listener, then flags
 * the clicked position and redraws all rows, and bindView styles each row from its flag. The
 * position helpers scan for the first flagged or matching entry and return 0 when none is found.
 */
package com.eldevio.anwb_birdy.ui.adapters;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.eldevio.anwb_birdy.api.models.filter.FilterValue;
import com.eldevio.anwb_birdy.utils.TypeFaces;
import com.eldevio.golfy.R;

import java.util.ArrayList;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterItemHolder> {

    /**
     * Shared with the caller on first use; later updates with another list clear and refill this
     * same list, which also changes the caller's list.
     */
    private ArrayList<FilterValue> mItems;
    private AdapterView.OnItemClickListener mOnItemClickListener;

    public FilterAdapter(ArrayList<FilterValue> filterItems) {
        updateData(filterItems);
    }

    /**
     * Passing the list this adapter already holds keeps its contents and only refreshes the
     * selection and the views.
     */
    public void updateData(ArrayList<FilterValue> items) {
        if (mItems == null) {
            mItems = items;
        } else if (mItems != items) {
            mItems.clear();
            mItems.addAll(items);
        }
        // Only the first default value is flagged; flags already set on other entries are left as
        // they are.
        for (FilterValue obj : mItems) {
            if (obj.isDefaultValue()) {
                obj.setSelected(true);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /*
    * This method is for after the user choose different filter number then
    * we need to unselect all the previous views so we give it the position of the
    * filter that we want to be selected
    * */
    public void selectFilterPosition(int filterPos) {
        // Only the flags change here. Nothing notifies the adapter, so rows keep their old look
        // until they are bound again. A position outside the list makes get throw.
        for (FilterValue obj : mItems) {
            obj.setSelected(false);
        }
        mItems.get(filterPos).setSelected(true);
    }

    @Override
    public FilterItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.scroll_content_numbers, parent, false);
        FilterItemHolder holder = new FilterItemHolder(view, this);
        return holder;
    }

    @Override
    public void onBindViewHolder(FilterItemHolder holder, int position) {
        FilterValue filterItem = mItems.get(position);
        holder.bindView(filterItem);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void onItemHolderClick(FilterItemHolder itemHolder) {
        //unselect all the positions
        for (FilterValue obj : mItems) {
            obj.setSelected(false);
        }
        if (mOnItemClickListener != null) {
            // The listener runs while every flag is cleared, so a call to getChosenItemPosition
            // from inside it returns 0. The parent argument is null and the id is the holder's
            // item id.
            mOnItemClickListener.onItemClick(null, itemHolder.itemView, itemHolder.getPosition(), itemHolder.getItemId());
        }
        // this is the position to be selected
        mItems.get(itemHolder.getPosition()).setSelected(true);
        // Redraws every row so the previously selected one loses its highlight.
        notifyDataSetChanged();
    }

    /**
     * Returns the index of the first flagged entry, found with indexOf. A result of 0 means either
     * the first entry or no selection at all.
     */
    public int getChosenItemPosition() {
        for (FilterValue object : mItems) {
            if (object.isSelected()) {
                object.setSelected(true);
                return mItems.indexOf(object);
            }
        }
        return 0;
    }

    /**
     * Finds the first entry whose filter value equals filterString and flags it selected without
     * clearing other flags or redrawing, then returns its index. No match, including a null
     * filterString, returns 0.
     */
    public int getItemPosition(String filterString) {
        for (FilterValue object : mItems) {
            if (object.getFilterValue().equals(filterString)) {
                object.setSelected(true);
                return mItems.indexOf(object);
            }
        }
        return 0;
    }


    /**
     * One row showing a filter value. It keeps the bound FilterValue so that a click can restyle
     * the row at once, before the adapter rebinds all rows.
     */
    public static class FilterItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView mNumberItem;
        private FilterAdapter mAdapter;
        private FilterValue mFilterValue;

        public FilterItemHolder(View itemView, FilterAdapter adapter) {
            super(itemView);
            itemView.setOnClickListener(this);
            mAdapter = adapter;
            mNumberItem = (TextView) itemView.findViewById(R.id.number_text);
        }

        @Override
        public void onClick(View v) {
            // The row is restyled and flagged at once, but onItemHolderClick then clears all flags
            // and sets the clicked position again before redrawing.
            selectView();
            mFilterValue.setSelected(true);
            mAdapter.onItemHolderClick(this);
        }

        public void bindView(FilterValue filterItem) {
            mFilterValue = filterItem;
            if (filterItem.isSelected()) {
                selectView();
            } else {
                unSelectView();
            }
            mNumberItem.setText(filterItem.getFilterValue());

        }

        /**
         * unSelectView also clears the model flag, while selectView changes only the look. A color
         * of 0 gives a transparent background.
         */
        public void unSelectView() {
            mFilterValue.setSelected(false);
            mNumberItem.setTextColor(itemView.getContext().getResources().getColor(R.color.filter_title_text));
            mNumberItem.setTypeface(TypeFaces.robotoLight);
            mNumberItem.setBackgroundColor(0);
        }

        public void selectView() {

            mNumberItem.setTextColor(itemView.getContext().getResources().getColor(R.color.white));
            mNumberItem.setTypeface(TypeFaces.robotoMedium);
            // setBackground exists only from API level 16, so older devices use
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < 16) {
                mNumberItem.setBackgroundDrawable(itemView.getContext().getResources().getDrawable(R.drawable.rounded_corners_filter));
            } else {
                mNumberItem.setBackground(itemView.getContext().getResources().getDrawable(R.drawable.rounded_corners_filter));
            }
        }
    }
}
