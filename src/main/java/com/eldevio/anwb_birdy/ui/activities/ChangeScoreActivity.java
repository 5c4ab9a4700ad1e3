/*
 * Opens SetScoreFragment in a fragment holder and passes on the start page and the from-pager flag
 * that start() puts in the intent.
 */
package com.eldevio.anwb_birdy.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.eldevio.anwb_birdy.ui.fragments.SetScoreFragment;
import com.eldevio.golfy.R;

public class ChangeScoreActivity extends BaseActivity {

    public static void start(Context context, int starterPage, boolean fromPager) {
        Intent starter = new Intent(context, ChangeScoreActivity.class);
        starter.putExtra("EXTRA_START_PAGER", starterPage);
        starter.putExtra("EXTRA_FROM_PAGER", fromPager);
        context.startActivity(starter);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fragment_holder);
        // Intents from start() always carry extras; an intent without any extras uses the
        // fragment's no-argument factory. If extras exist but a key is missing, the page defaults
        // to 0 and the flag to true.
        if (getIntent().getExtras() != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.main_content, SetScoreFragment.newInstance(getIntent().getIntExtra("EXTRA_START_PAGER", 0), getIntent().getBooleanExtra("EXTRA_FROM_PAGER", true)), "SetScoreFragment").commit();
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.main_content, SetScoreFragment.newInstance(), "SetScoreFragment").commit();
        }
    }
}
