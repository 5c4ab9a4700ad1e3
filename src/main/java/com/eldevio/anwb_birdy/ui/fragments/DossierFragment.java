/*
 * Builds a four-tab pager of DossierListFragment pages, one per entry of TYPES, plus an add
 * button. The add chooser does one of three things: it reports a note at once, starts a video or
 * image pick whose result returns through onActivityResult, or opens the distance table screen.
 * Chosen items go to the host activity together with the member id from the arguments;
 * getDossierOnProSelected and setTabLayout then reload and show the tab for a type. The type
 * number passed around is the tab index, so TYPES, the titles array and the chooser cases must
 * keep the same order.
 */
package com.eldevio.anwb_birdy.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.eldevio.anwb_birdy.ui.activities.BaseNavigationActivity;
import com.eldevio.anwb_birdy.ui.activities.DistanceTableActivity;
import com.eldevio.anwb_birdy.ui.adapters.FragmentAdapter;
import com.eldevio.anwb_birdy.ui.fragments.callbacks.DossierItemAddedCallback;
import com.eldevio.golfy.R;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * A member's golf dossier: tabs of notes, videos, images (item types 0, 1, 2, also the tab
 * positions) and distance tables. The add button offers a note, a video or a picture from the
 * device (handed to the host as DossierItemAddedCallback.onDossierItemChosen) or a new distance
 * table.
 */
public class DossierFragment extends Fragment {

    /**
     * Key for the member id argument, written by newInstance and read in onCreate.
     */
    private static final String ARG_USER_ID = "ARG_USER_ID";
    /**
     * These request codes tell the image and video pick results apart in onActivityResult.
     */
    private static final int REQUEST_IMAGE = 2;
    private static final int REQUEST_VIDEO = 3;
    /**
     * One page per entry. Its index is the item type and tab position, and the string is what the
     * page is created with.
     */
    private static final String[] TYPES = {"notes", "videos", "images", "distance"};

    private int mUserId;
    private ViewPager mPager;
    /**
     * Filled in tab order on each onViewCreated, so mPages.get(type) is that type's page for
     * getDossierOnProSelected.
     */
    private final List<DossierListFragment> mPages = new ArrayList<>();

    public static DossierFragment newInstance(int userId) {
        DossierFragment fragment = new DossierFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_USER_ID, userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment never receives onOptionsItemSelected for the up button.
        setHasOptionsMenu(true);
        // Without arguments mUserId stays 0.
        if (getArguments() != null) {
            mUserId = getArguments().getInt(ARG_USER_ID);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dossier, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initToolbar(view);

        String[] titles = {getString(R.string.dossier_notes), getString(R.string.dossier_videos),
                getString(R.string.dossier_images), getString(R.string.dossier_distance_tables)};
        FragmentAdapter adapter = new FragmentAdapter(getChildFragmentManager());
        // onViewCreated runs again whenever the view is rebuilt while the fragment lives, so the
        // list is emptied first to stay at four entries.
        mPages.clear();
        for (int i = 0; i < TYPES.length; i++) {
            // Reuses a page the child fragment manager still holds under the pager tag. After a
            // rebuild, mPages then points at the live page rather than at a fresh one that is
            // never shown.
            DossierListFragment page = findPage(i);
            if (page == null) {
                page = DossierListFragment.newInstance(TYPES[i]);
            }
            mPages.add(page);
            adapter.addFragment(page, titles[i]);
        }
        mPager = (ViewPager) view.findViewById(R.id.dossier_pager);
        mPager.setAdapter(adapter);
        // With a limit of TYPES.length - 1 (3), all four pages stay created beside the current
        // one, so switching tabs keeps their lists.
        mPager.setOffscreenPageLimit(TYPES.length - 1);
        ((TabLayout) view.findViewById(R.id.dossier_tabs)).setupWithViewPager(mPager);

        view.findViewById(R.id.dossier_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddChooser();
            }
        });
    }

    /**
     * The page the pager already made for this position (kept by the child fragment manager).
     */
    private DossierListFragment findPage(int position) {
        // The tag joins a fixed prefix, the pager's view id and the position. A page added under
        // any other tag is not found, and null is returned.
        return (DossierListFragment) getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.dossier_pager + ":" + position);
    }

    private void initToolbar(View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            // A drawer host gets the menu icon and handles up itself. Any other host gets the back
            // arrow, which onOptionsItemSelected turns into a back press.
            actionBar.setHomeAsUpIndicator(getActivity() instanceof BaseNavigationActivity ? R.drawable.ic_menu_24dp : R.drawable.ic_arrow_left_24dp);
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The title is shown in the toolbar's own TextView instead.
            actionBar.setDisplayShowTitleEnabled(false);
        }
        TextView toolbarTitle = (TextView) view.findViewById(R.id.toolbar_title);
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setText(R.string.dossier_title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // In the drawer screen the activity opens the drawer; elsewhere up goes back.
        if (item.getItemId() == android.R.id.home && !(getActivity() instanceof BaseNavigationActivity)) {
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showAddChooser() {
        new MaterialDialog.Builder(getActivity())
                .title(R.string.dossier_add_item)
                .items(getString(R.string.addnote), getString(R.string.addvideo), getString(R.string.addpicture), getString(R.string.create_distance_table))
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // which is the row index in the items list above, so the case order must
                        // match that list.
                        switch (which) {
                            case 0:
                                // A note needs no file, so it is reported at once with a null
                                // path.
                                itemChosen(0, null);
                                break;
                            case 1:
                                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), REQUEST_VIDEO);
                                break;
                            case 2:
                                Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
                                intent.putExtra("show_camera", true);
                                // These extras are read by MultiImageSelectorActivity; the paths
                                // it returns arrive under "select_result".
                                intent.putExtra("select_count_mode", 0);
                                startActivityForResult(intent, REQUEST_IMAGE);
                                break;
                            case 3:
                                // Goes straight to the distance table screen; the host callback is
                                // not told.
                                DistanceTableActivity.start(getActivity(), null);
                                break;
                        }
                    }
                })
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result with no data, adds nothing.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_IMAGE) {
            ArrayList<String> paths = data.getStringArrayListExtra("select_result");
            if (paths != null && paths.size() > 0) {
                // Only the first selected path is used, even if several images were picked.
                itemChosen(2, paths.get(0));
            }
        } else if (requestCode == REQUEST_VIDEO && data.getData() != null) {
            String path = getPath(data.getData());
            if (path != null) {
                itemChosen(1, path);
            }
        }
    }

    private void itemChosen(int itemType, String filePath) {
        ((DossierItemAddedCallback) getActivity()).onDossierItemChosen(itemType, mUserId, filePath);
    }

    /**
     * File path of a picked video: the path of a file URI, else the media store's data column.
     */
    private String getPath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // For content URIs the media store is asked for its data column. A null or empty cursor
        // gives null, and onActivityResult then drops the video.
        Cursor cursor = getActivity().getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            // Closed in finally, so the cursor is released even if reading the column throws.
            cursor.close();
        }
    }

    /**
     * Loads the list of this item type again (after an item was added).
     */
    public void getDossierOnProSelected(int itemType) {
        // Types outside 0..3, and pages that are not added, are ignored.
        if (itemType >= 0 && itemType < mPages.size() && mPages.get(itemType).isAdded()) {
            // Detaching and attaching in one transaction destroys and recreates the page's view,
            // which is what makes it load its list again.
            getChildFragmentManager().beginTransaction().detach(mPages.get(itemType)).attach(mPages.get(itemType)).commit();
        }
    }

    public void setTabLayout(int itemType) {
        // Before onViewCreated there is no pager, and the call does nothing.
        if (mPager != null) {
            mPager.setCurrentItem(itemType);
        }
    }
}
