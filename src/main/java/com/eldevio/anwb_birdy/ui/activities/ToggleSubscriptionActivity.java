package com.eldevio.anwb_birdy.ui.activities;

import android.os.Bundle;
import android.view.MenuItem;

import com.eldevio.anwb_birdy.api.models.user.GolfPro;
import com.eldevio.anwb_birdy.ui.fragments.GolfProProfileFragment;
import com.eldevio.golfy.R;

/**
 * Shows the profile of the golf pro in the "GolfPro" extra, where the member subscribes to or
 * unsubscribes from that pro.
 */
public class ToggleSubscriptionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fragment_holder);

        if (savedInstanceState == null) {
            GolfPro golfPro = getIntent().getParcelableExtra("GolfPro");
            getSupportFragmentManager().beginTransaction().replace(R.id.main_content, GolfProProfileFragment.newInstance(golfPro)).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
