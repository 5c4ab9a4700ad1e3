/*
 * Base list screen without a toolbar: it inflates a layout holding a RecyclerView and an
 * empty-state view, sets up paging and the empty-state fonts in onStart, and leaves loading to
 * subclasses. A subclass assigns adapter, then calls populateView to attach it and checkVisibility
 * to switch between the list and the empty view. Whenever the scroll listener calls onLoadMore,
 * onLoadMoreListData receives the total item count, so the subclass can fetch the next batch from
 * there.
 */
package com.eldevio.anwb_birdy.ui.fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevio.anwb_birdy.utils.EndlessRecyclerOnScrollListener;
import com.eldevio.anwb_birdy.utils.Log;
import com.eldevio.anwb_birdy.utils.TypeFaces;
import com.eldevio.golfy.R;

public class BaseListLiteFragment extends Fragment {

    private View mView;
    protected RelativeLayout rootLayout;
    protected RecyclerView recyclerView;
    /**
     * Assigned by subclasses. A null adapter is allowed, and checkVisibility treats it as an empty
     * list.
     */
    protected RecyclerView.Adapter adapter;
    private ViewGroup emptyLayout;
    private ImageView imgEmpty;
    private TextView emptyTitle, emptySubtitle;

    @Override
    public void onStart() {
        super.onStart();

        // Views are bound in onStart, not in onCreateView. This runs again every time the fragment
        // restarts, which resets the scroll listener. Views are not available
        // to subclasses until after onStart.
        initView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.base_list_layout, container, false);
        return mView;
    }

    private void initView() {
        rootLayout = (RelativeLayout) mView.findViewById(R.id.base_listlayout_root);
        recyclerView = (RecyclerView) mView.findViewById(R.id.base_listlayout_recyclerview);
        // An existing manager is reused on restarts so its scroll state survives. The cast
        // requires a LinearLayoutManager or a subclass of it, including any returned by an
        // overridden getLayoutManager.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) {
            layoutManager = getLayoutManager();
            recyclerView.setLayoutManager(layoutManager);
        }
        recyclerView.setVerticalScrollBarEnabled(true);
        // setOnScrollListener replaces any earlier listener, so repeated onStart calls leave only
        // one. Only totalItems is passed on; current_page is just logged.
        recyclerView.setOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page, int totalItems) {
                Log.e("baseloader", "baseLoader: " + current_page + " total: " + totalItems);
                onLoadMoreListData(totalItems);
            }
        });

        emptyLayout = (ViewGroup) mView.findViewById(R.id.empty_view_root);
        imgEmpty = (ImageView) mView.findViewById(R.id.empty_view_image);
        emptyTitle = (TextView) mView.findViewById(R.id.empty_view_title);
        // Only the fonts are set here. The texts come from setEmptyTitle, which needs initView to
        // have run first or it throws NullPointerException.
        emptyTitle.setTypeface(TypeFaces.robotoMedium);
        emptySubtitle = (TextView) mView.findViewById(R.id.empty_view_subtitle);
        emptySubtitle.setTypeface(TypeFaces.robotoLight);
    }

    /**
     * Empty by default; subclasses override it to load more rows starting from the item count
     * passed in.
     */
    protected void onLoadMoreListData(int currentPos) {

    }

    protected void populateView() {
        // A new adapter lays the list out again from the top; the layout manager's state keeps
        // the scroll position.
        Parcelable listState = recyclerView.getLayoutManager().onSaveInstanceState();
        recyclerView.setAdapter(adapter);
        recyclerView.getLayoutManager().onRestoreInstanceState(listState);
    }

    protected void setEmptyTitle(String title, String subtitle) {
        emptyTitle.setText(title);
        emptySubtitle.setText(subtitle);
    }

    protected void checkVisibility() {
        // A null adapter or a count of zero or less shows the empty view. For example, an adapter
        // with 0 items hides the list, while one with 3 items shows the list and hides the empty
        // view.
        if (adapter == null || adapter.getItemCount() <= 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Overridable default that returns a vertical LinearLayoutManager; initView uses it only when
     * the RecyclerView has no layout manager yet.
     */
    protected LinearLayoutManager getLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        return layoutManager;
    }
}
