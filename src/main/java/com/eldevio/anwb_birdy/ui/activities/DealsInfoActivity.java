/*
 * Opens the details of one deal by its ID, shown in a DealInfoFragment inside the fragment holder.
 */
package com.eldevio.anwb_birdy.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.eldevio.anwb_birdy.ui.fragments.DealInfoFragment;
import com.eldevio.golfy.R;

public class DealsInfoActivity extends BaseActivity {

    private int mDealId;

    public static void start(Context context, int deal_id) {
        Intent starter = new Intent(context, DealsInfoActivity.class);
        starter.putExtra("EXTRA_DEAL_ID", deal_id);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_fragment_holder);

        // The ID defaults to -1 when the extra is missing; only positive IDs load the fragment, so
        // otherwise the holder stays empty.
        mDealId = getIntent().getIntExtra("EXTRA_DEAL_ID", -1);

        // Show deal info fragment
        if (mDealId > 0) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_content, DealInfoFragment.newInstance(mDealId)).commit();
        }
    }
}
