/*
 * Builds the home screen on top of BaseHomeFragment. It fills the four grid tiles with icons and
 * labels, shows sponsor text and a tappable sponsor image taken from the stored API settings, and
 * routes each tile click. The first tile opens the club filter screen for anyone. The other three
 * first check PreferencesHelper for a signed-in user and show the log-in dialog otherwise. The
 * second tile also needs the withIGolf flag, which is read fresh from AppStateHelper before each
 * decision.
 */
package com.eldevio.anwb_birdy.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.eldevio.anwb_birdy.api.helpers.AppStateHelper;
import com.eldevio.anwb_birdy.api.models.filter.FilterTypeEnum;
import com.eldevio.anwb_birdy.helpers.PreferencesHelper;
import com.eldevio.anwb_birdy.ui.activities.ConnectAccountActivity;
import com.eldevio.anwb_birdy.ui.activities.FilterActivity;
import com.eldevio.anwb_birdy.utils.Utils;
import com.eldevio.golfy.R;

public class HomeFragment extends BaseHomeFragment {

    /**
     * Cached copy of the AppStateHelper flag. It is only meaningful right after checkAccountIGolf
     * has refreshed it, which both of its readers do first.
     */
    private boolean withIGolf;

    /**
     * The arguments bundle is empty; setting it means getArguments returns a bundle rather than
     * null.
     */
    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Tiles are numbered one to four, matching the onClick grid handlers below: clock for tee
        // times, calendar for lessons, book for my bookings, table for scorecards.
        setGridImageOne(R.drawable.ic_welcome_clock_24dp);
        setGridImageTwo(R.drawable.ic_welcome_calendar_24dp);
        setGridImageThree(R.drawable.ic_welcome_book_24dp);
        setGridImageFour(R.drawable.ic_welcome_table_24dp);

        setGridTextOne(getString(R.string.home_book_teetimes));
        setGridTextTwo(getString(R.string.home_book_lessons));
        setGridTextThree(getString(R.string.home_my_bookings));
        setGridTextFour(getString(R.string.home_scorecards));

        setTextColor(getResources().getColor(R.color.primaryColor));

        initSponsor(view);

    }

    /**
     * With no stored API settings, both views keep their layout defaults. The text is replaced
     * only by a non-empty sponsor text. The image is loaded from getSponsorImage and made
     * clickable only when getSponsorLink is non-empty, so an image with no link is not loaded.
     */
    private void initSponsor(View view) {
        TextView sponsorTextTV = (TextView) view.findViewById(R.id.sponsor_text);
        ImageView sponsorImage = (ImageView) view.findViewById(R.id.sponsor_image);

        if(PreferencesHelper.getInstance(getActivity()).getApiSettings()!=null){
            if(PreferencesHelper.getInstance(getActivity()).getApiSettings().getSponsorText()!=null){
                String sponsorText = PreferencesHelper.getInstance(getActivity()).getApiSettings().getSponsorText();
                if(sponsorText!=null && !sponsorText.equals("")){
                    sponsorTextTV.setText(PreferencesHelper.getInstance(getActivity()).getApiSettings().getSponsorText());
                }
            }


            if(PreferencesHelper.getInstance(getActivity()).getApiSettings().getSponsorLink()!=null){
                // Kept final so the click listener below can read it later. For example, a link
                // equal to "" skips both the image load and the listener.
                final String sponsorImageLink =  PreferencesHelper.getInstance(getActivity()).getApiSettings().getSponsorLink();
                if(sponsorImageLink!=null && !sponsorImageLink.equals("")){
                    Utils.loadImage(getActivity(),PreferencesHelper.getInstance(getActivity()).getApiSettings().getSponsorImage(),sponsorImage);
                    sponsorImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ACTION_VIEW on the parsed link lets whichever app handles that URI
                            // open it.
                            Uri uri = Uri.parse(sponsorImageLink);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }
                    });
                }
            }
        }
    }

    /**
     * No sign-in is needed here. The CLUBS filter type tells FilterActivity what to list, and
     * request code 111 lets a result handler recognise the reply to this request.
     */
    @Override
    public void onClickFirstGridIem() {
        Intent intent = new Intent(getActivity(), FilterActivity.class);
        intent.putExtra("FILTER_TYPE", FilterTypeEnum.CLUBS);
        startActivityForResult(intent, 111);
    }

    /**
     * Sign-in is checked before the account flag, so a signed-out user sees only the log-in
     * dialog. The flag is refreshed just before it is read.
     */
    @Override
    public void onClickSecondGridItem() {
        if (!PreferencesHelper.getInstance(getActivity()).isAuthenticated()) {
            showLogInDialog(getActivity());
        } else {
            checkAccountIGolf();
            if (!withIGolf ) {
                dialogIfNotIGolf();
            }else {
                // Replaces whatever fills main_content and pushes the change onto the back stack,
                // so Back returns to this screen; the next two tiles do the same.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.main_content, BookLessonFragment.newInstance(), "BookLessonFragment")
                        .addToBackStack(null)
                        .commit();
            }
        }
    }

    @Override
    public void onClickThirdGridItem() {

        if (!PreferencesHelper.getInstance(getActivity()).isAuthenticated()) {
            showLogInDialog(getActivity());

        } else {
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_content, MyBookingsFragment.newInstance(), "MyBookingsFragment")
                    .addToBackStack(null)
                    .commit();
        }
    }

    @Override
    public void onClickFourthGridItem() {

        if (!PreferencesHelper.getInstance(getActivity()).isAuthenticated()) {
            showLogInDialog(getActivity());

        } else {
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_content, ScoreCardListFragment.newInstance(), "ScoreCardFragment")
                    .addToBackStack(null)
                    .commit();
        }
    }


    /**
     * Re-reads the flag itself, so the dialog appears only when the account is still missing at
     * the moment of the call.
     */
    private void dialogIfNotIGolf() {
        checkAccountIGolf();
        if (!withIGolf) {
            Utils.showDialog(getActivity(),
                    getString(R.string.iGolfinstructor_dialog_title),
                    getString(R.string.iGolfinstructor_dialog_msg),
                    getString(R.string.iGolfinstructor_dialog_connect),
                    getString(R.string.iGolfinstructor_dialog_cancel),
                    new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            // The base context is not an Activity, and Android requires
                            // FLAG_ACTIVITY_NEW_TASK when starting an activity from such a
                            // context.
                            final Intent starter = new Intent(getActivity().getBaseContext(),ConnectAccountActivity.class);
                            starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivity().getBaseContext().startActivity(starter);
                            dialog.dismiss();
                        }
                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            super.onNegative(dialog);
                            dialog.dismiss();
                        }
                    });
        }
    }





    /**
     * Goes through getActivity(), so this must only run while the fragment is attached.
     */
    private void checkAccountIGolf(){
        withIGolf=AppStateHelper.getInstance(getActivity().getBaseContext()).getWithIGolfAccount();

    }

}
