/*
 * Shows the details of one event by placing BookingInfoFragment in a plain fragment holder. The
 * event id and type come from the launch intent that start() builds.
 */
package com.eldevio.anwb_birdy.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.eldevio.anwb_birdy.ui.fragments.BookingInfoFragment;
import com.eldevio.golfy.R;

public class BookingInfoActivity extends BaseActivity {

    private int mEventId;
    private String mEventType;

    /**
     * Entry point that packs the id and type under the same keys that onCreate reads back.
     */
    public static void start(Context context, int eventId, String entityType) {
        Intent starter = new Intent(context, BookingInfoActivity.class);
        starter.putExtra("ARG_EVENT_ID", eventId);
        starter.putExtra("ARG_EVENT_TYPE", entityType);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fragment_holder);

        mEventId = getIntent().getIntExtra("ARG_EVENT_ID", -1);
        mEventType = getIntent().getStringExtra("ARG_EVENT_TYPE");

        // A missing id defaults to -1, and any zero or negative id leaves the holder empty instead
        // of adding the fragment. The type is passed on unchanged and may be null.
        if (mEventId > 0) {
            getSupportFragmentManager().beginTransaction().
                    replace(R.id.main_content, BookingInfoFragment.newInstance(mEventId, mEventType)).commit();
        }
    }
}
