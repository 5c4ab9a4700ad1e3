/*
 * Base home screen that inflates a layout with four clickable grid tiles, installs the layout's
 * toolbar as the activity's action bar, and hands each tile click to one of four abstract methods
 * that a subclass implements. Views are inflated in onCreateView and the tiles are bound in
 * onViewCreated. The protected image, text and color setters therefore work only after
 * onViewCreated has run; before that their backing fields are null. An activity result with
 * request code 111 and RESULT_OK starts ClubSelectActivity with true.
 */
package com.eldevio.anwb_birdy.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevio.anwb_birdy.ui.activities.ClubSelectActivity;
import com.eldevio.anwb_birdy.utils.Log;
import com.eldevio.golfy.R;

public abstract class BaseHomeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Filled by initLayout; each image and text pair is the picture and label of one tile, found
     * under the same child ids inside that tile's container.
     */
    private ImageView gridImageOne, gridImageTwo, gridImageThree, gridImageFour;
    private TextView gridTextOne, gridTextTwo, gridTextThree, gridTextFour;

    /**
     * Root of the inflated home layout, set in onCreateView and kept for subclasses.
     */
    protected View mView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional, so getFromBundle is skipped when none were set; its body reads
        // nothing.
        Bundle bundle = getArguments();
        if (bundle != null) {
            getFromBundle(bundle);
        }
    }

    private void getFromBundle(Bundle bundle) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_home, container, false);
        initToolbar(mView);

        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initLayout(view);
    }

    private void initToolbar(View view) {
        // The host must be an AppCompatActivity, since getActivity() is cast to it and any other
        // host throws ClassCastException. The toolbar is set as the support action bar first, so
        // getSupportActionBar returns it for the styling below.
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            // Puts the menu icon in the home slot, shown through setDisplayHomeAsUpEnabled, and
            // hides the title so the toolbar shows no activity label.
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_24dp);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    private void initLayout(View view) {
        RelativeLayout gridItemOne = (RelativeLayout) view.findViewById(R.id.home_grid_item_one);
        RelativeLayout gridItemTwo = (RelativeLayout) view.findViewById(R.id.home_grid_item_two);
        RelativeLayout gridItemThree = (RelativeLayout) view.findViewById(R.id.home_grid_item_three);
        RelativeLayout gridItemFour = (RelativeLayout) view.findViewById(R.id.home_grid_item_four);

        // Every tile uses the same child ids, so each lookup is scoped to its own tile container;
        // a lookup on the root view would return only the first match.
        gridImageOne = (ImageView) gridItemOne.findViewById(R.id.home_grid_image);
        gridTextOne = (TextView) gridItemOne.findViewById(R.id.home_grid_text);
        gridImageTwo = (ImageView) gridItemTwo.findViewById(R.id.home_grid_image);
        gridTextTwo = (TextView) gridItemTwo.findViewById(R.id.home_grid_text);
        gridImageThree = (ImageView) gridItemThree.findViewById(R.id.home_grid_image);
        gridTextThree = (TextView) gridItemThree.findViewById(R.id.home_grid_text);
        gridImageFour = (ImageView) gridItemFour.findViewById(R.id.home_grid_image);
        gridTextFour = (TextView) gridItemFour.findViewById(R.id.home_grid_text);

        // All four tiles share this fragment as their listener, and onClick tells them apart by
        // view id.
        gridItemOne.setOnClickListener(this);
        gridItemTwo.setOnClickListener(this);
        gridItemThree.setOnClickListener(this);
        gridItemFour.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Ids other than the four tile ids fall through with no action.
        switch (view.getId()) {
            case R.id.home_grid_item_one:
                onClickFirstGridIem();
                break;
            case R.id.home_grid_item_two:
                onClickSecondGridItem();
                break;
            case R.id.home_grid_item_three:
                onClickThirdGridItem();
                break;
            case R.id.home_grid_item_four:
                onClickFourthGridItem();
                break;
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent data) {
        // Only request code 111 is handled, and other codes go straight to super. With RESULT_OK
        // the club selection activity is started with true, while any other result is only logged.
        if (requestCode == 111) {
            Log.e("filter", "onActivity result");
            if (resultCode == Activity.RESULT_OK) {
                Log.e("filter", "RESULT_OK");
                ClubSelectActivity.start(getActivity(), true);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The tile setters take drawable resource ids or strings. Calling them before onViewCreated
     * throws NullPointerException because the fields are still null.
     */
    protected void setGridImageOne(int imageId) {
        gridImageOne.setImageResource(imageId);
    }

    protected void setGridImageTwo(int imageId) {
        gridImageTwo.setImageResource(imageId);
    }

    protected void setGridImageThree(int imageId) {
        gridImageThree.setImageResource(imageId);
    }

    protected void setGridImageFour(int imageId) {
        gridImageFour.setImageResource(imageId);
    }

    protected void setGridTextOne(String gridText) {
        gridTextOne.setText(gridText);
    }

    protected void setGridTextTwo(String gridText) {
        gridTextTwo.setText(gridText);
    }

    protected void setGridTextThree(String gridText) {
        gridTextThree.setText(gridText);
    }

    protected void setGridTextFour(String gridText) {
        gridTextFour.setText(gridText);
    }


    /**
     * One color applies to all four labels; there is no per-tile color.
     */
    protected void setTextColor(int color) {
        gridTextOne.setTextColor(color);
        gridTextTwo.setTextColor(color);
        gridTextThree.setTextColor(color);
        gridTextFour.setTextColor(color);
    }


    /**
     * Each abstract handler matches one tile by position, one through four, and is called from
     * onClick on the main thread.
     */
    public abstract void onClickFirstGridIem();

    public abstract void onClickSecondGridItem();

    public abstract void onClickThirdGridItem();

    public abstract void onClickFourthGridItem();
}
