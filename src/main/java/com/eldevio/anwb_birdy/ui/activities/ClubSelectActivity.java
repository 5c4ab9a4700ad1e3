/*
 * Lets the user pick a club and then, depending on the EXTRA_FILTER flag, either a course for a
 * new score card or the tee-times screen for that club. ClubListFragment reports club picks
 * through OnClubSelectedListener and the course list reports through OnCourseSelectedListener. The
 * chosen club is kept in a field between the two steps.
 */
package com.eldevio.anwb_birdy.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.eldevio.anwb_birdy.api.models.clubs.Club;
import com.eldevio.anwb_birdy.api.models.course.Course;
import com.eldevio.anwb_birdy.ui.adapters.callbacks.OnClubSelectedListener;
import com.eldevio.anwb_birdy.ui.adapters.callbacks.OnCourseSelectedListener;
import com.eldevio.anwb_birdy.ui.fragments.ClubListFragment;
import com.eldevio.anwb_birdy.ui.fragments.CourseListFragment;
import com.eldevio.anwb_birdy.ui.fragments.search.club.ClubLookupFragment;
import com.eldevio.golfy.R;

public class ClubSelectActivity extends BaseActivity implements OnClubSelectedListener, OnCourseSelectedListener {

    private Club mClub;
    private boolean mFromFilter;

    public static void start(Context context, boolean fromFilter) {
        Intent starter = new Intent(context, ClubSelectActivity.class);
        starter.putExtra("EXTRA_FILTER", fromFilter);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFromFilter = getIntent().getBooleanExtra("EXTRA_FILTER", false);

        setContentView(R.layout.layout_fragment_holder);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.main_content, ClubListFragment.newInstance(mFromFilter), "TAG_LISTFRAG").commit();
        } else {
            // A restored course list needs the club that was picked before.
            mClub = savedInstanceState.getParcelable("STATE_CLUB");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("STATE_CLUB", mClub);
    }

    @Override
    public void onClubSelected(Club club) {
        mClub = club;

        // A search fragment shown over the list is removed first, and the list is told through
        // seShouldCheckForInput(false) to stop reacting to input.
        ClubLookupFragment clubLookupFragment = (ClubLookupFragment) getSupportFragmentManager().findFragmentByTag("SEARCH_FRAGMENT");
        ClubListFragment listFragment = (ClubListFragment) getSupportFragmentManager().findFragmentByTag("TAG_LISTFRAG");

        if (clubLookupFragment != null) {
            listFragment.seShouldCheckForInput(false);
            getSupportFragmentManager().beginTransaction().remove(clubLookupFragment).commit();
        }

        if (!mFromFilter) {
            // The course list goes on the back stack, so back returns to the club list.
            getSupportFragmentManager().beginTransaction().replace(R.id.main_content, CourseListFragment.newInstance(club.getId())).addToBackStack(null).commit();
        } else {
            TeeTimesActivity.start(this, club);
        }
    }

    @Override
    public void onCourseSelected(Course course) {
        // A course counts only once a club has been stored; the activity then finishes, so back
        // does not return to the selection.
        if (mClub != null) {
            CreateScoreCardActivity.start(this, mClub, course);
            finish();
        }
    }
}
