package com.eldevio.anwb_birdy.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import com.eldevio.anwb_birdy.api.models.clubs.Club;
import com.eldevio.anwb_birdy.ui.adapters.callbacks.OnClubSelectedListener;
import com.eldevio.anwb_birdy.ui.fragments.ClubListFragment;
import com.eldevio.golfy.R;

/**
 * Lets the user pick a home club from the club list (with search) and returns it as "EXTRA_CLUB".
 */
public class SelectHomeCourseActivity extends BaseActivity implements OnClubSelectedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fragment_holder);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.main_content, ClubListFragment.newInstance(false), "TAG_LISTFRAG").commit();
        }
    }

    @Override
    public void onClubSelected(Club club) {
        Intent data = new Intent();
        data.putExtra("EXTRA_CLUB", club);
        setResult(RESULT_OK, data);
        finish();
    }
}
