/*
 * Hosts ReservationInfoFragment in a frame under a bottom sheet. The two start overloads send
 * either a whole MemberReservation as a Parcelable or a reservation id with a view-mode flag, and
 * onCreate picks the fragment factory from that flag. The sheet is published in a static field
 * while this instance is alive, and a back press closes the whole activity.
 */
package com.eldevio.anwb_birdy.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.eldevio.anwb_birdy.api.models.reservation.MemberReservation;
import com.eldevio.anwb_birdy.ui.fragments.ReservationInfoFragment;
import com.eldevio.golfy.R;

public class ReservationActivity extends BaseActivity implements BottomSheetLayout.OnSheetStateChangeListener {

    /**
     * Static, so other classes can reach the sheet. It points at the sheet of the most
     * recently created instance, or is null once that instance is destroyed.
     */
    public static BottomSheetLayout bottomSheetLayout;
    private MemberReservation mMemberReservation;
    private boolean mViewMode;
    private int mReservationId;


    /**
     * View mode is not sent, so it defaults to false and onCreate builds the fragment from the
     * parcelled reservation.
     */
    public static void start(Context context, MemberReservation mMemberReservation) {
        Intent starter = new Intent(context, ReservationActivity.class);
        starter.putExtra("EXTRA_MEMBER_RESERVATION", mMemberReservation);
        context.startActivity(starter);
    }

    /**
     * With viewMode true, onCreate builds the fragment from this id instead of from a reservation
     * object.
     */
    public static void start(Context context, int reservationId, boolean viewMode) {
        Intent starter = new Intent(context, ReservationActivity.class);
        starter.putExtra("EXTRA_RESERVATION_ID", reservationId);
        starter.putExtra("EXTRA_VIEW_MODE", viewMode);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_bottomsheet_with_frame);

        initBottomSheetLayout();

        mMemberReservation = getIntent().getParcelableExtra("EXTRA_MEMBER_RESERVATION");
        mViewMode = getIntent().getBooleanExtra("EXTRA_VIEW_MODE", false);
        // The id is -1 when the extra is missing, as it is after the Parcelable overload.
        mReservationId = getIntent().getIntExtra("EXTRA_RESERVATION_ID", -1);

        // On recreation, no new fragment is added, so the screen does not end up with a duplicate
        // on top of the restored one.
        if (savedInstanceState != null) {
            // The fragment manager restores the existing fragment and back stack.
        } else if (mViewMode) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_content,
                            ReservationInfoFragment.newInstance(mReservationId, mViewMode), "ReservationInfoFragment")
                    .addToBackStack(null)
                    .commit();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_content,
                            ReservationInfoFragment.newInstance(mMemberReservation), "ReservationInfoFragment")
                    .addToBackStack(null)
                    .commit();
        }

    }

    /**
     * Stores this instance's sheet in the static field and listens to its state changes.
     */
    private void initBottomSheetLayout() {
		bottomSheetLayout = (BottomSheetLayout) findViewById(R.id.bottomsheet_main);

		bottomSheetLayout.setShouldDimContentView(false);
		bottomSheetLayout.setOnSheetStateChangeListener(this);
	}

    /**
     * Sheet state changes need no handling in this activity.
     */
    @Override public void onSheetStateChanged(int state) {

    }

    @Override
    protected void onDestroy() {
        // The static field is cleared only while it still points at this instance's sheet, so a
        // newer instance's sheet stays published when an older instance is destroyed.
        if (bottomSheetLayout != null && bottomSheetLayout == findViewById(R.id.bottomsheet_main)) {
            bottomSheetLayout.setOnSheetStateChangeListener(null);
            bottomSheetLayout = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Super pops the fragment's back-stack entry; finish then closes the activity, so one
        // press leaves the screen instead of showing an empty frame.
        super.onBackPressed();
        finish();
    }
}
