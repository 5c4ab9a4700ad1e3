/*
 * Base list screen that inflates a layout with its own toolbar, titled with the course string and
 * a back arrow, and offers subclasses a progress dialog, a general empty-state view and a default
 * API error handler. mView is set in onCreateView, so the empty-view helpers and onApiError need
 * the view to exist first. An API error is shown as a long Snackbar on the root view, and then
 * Utils.checkUserPermission receives the error and the activity.
 */
package com.eldevio.anwb_birdy.ui.fragments;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.eldevio.anwb_birdy.api.callbacks.ApiErrorCallback;
import com.eldevio.anwb_birdy.api.exceptions.ApiError;
import com.eldevio.anwb_birdy.utils.Utils;
import com.eldevio.golfy.R;

public abstract class BaseListFragment extends Fragment implements ApiErrorCallback {

    protected RecyclerView mRecyclerView;
    private MaterialDialog progress;
    protected RelativeLayout mEmptyView;
    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_course_list, container, false);
        initToolbar(mView);
        return mView;
    }

    /**
     * Protected so subclasses can restyle it. It casts the host to AppCompatActivity and sets the
     * toolbar as the action bar before reading it back.
     */
    protected void initToolbar(View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        // The title goes into a TextView inside the toolbar, while the action bar's own title is
        // hidden below.
        TextView toolbarTitle = (TextView) view.findViewById(R.id.toolbar_title);
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setText(getString(R.string.course));
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_left_24dp);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    protected void getFromBundle(Bundle bundle) {
    }

    /**
     * Each call builds and shows a new indeterminate dialog and overwrites the reference, so
     * hideProgress dismisses only the most recent one. Calling hideProgress before any
     * showProgress does nothing.
     */
    protected void showProgress(String title, String content) {
        progress = new MaterialDialog.Builder(getActivity())
                .title(title)
                .content(content)
                .progress(true, 0)
                .show();
    }

    protected void hideProgress() {
        if (progress != null)
            progress.dismiss();
    }

    protected void showEmptyView() {
        // The empty view is looked up again on each call rather than cached. Every time it is
        // shown, its image, title and subtitle are reset to the general defaults.
        mEmptyView = (RelativeLayout) mView.findViewById(R.id.empty_view_root);
        mEmptyView.setVisibility(View.VISIBLE);
        ((ImageView) mView.findViewById(R.id.empty_view_image)).setImageResource(R.drawable.logo_big_grey);
        ((TextView) mView.findViewById(R.id.empty_view_title)).setText(R.string.empty_view_title_general);
        ((TextView) mView.findViewById(R.id.empty_view_subtitle)).setText(R.string.empty_view_subtitle_general);
    }

    protected void hideEmptyView() {
        mEmptyView = (RelativeLayout) mView.findViewById(R.id.empty_view_root);
        mEmptyView.setVisibility(View.GONE);
    }

    @Override
    public void onApiError(ApiError apiError) {
        // apiError.getMessage() becomes the Snackbar text, anchored on the fragment's root view.
        Snackbar.make(mView, apiError.getMessage(), Snackbar.LENGTH_LONG).show();
        Utils.checkUserPermission(apiError, getActivity());
    }
}
