/*
 * Shows the details of one calendar event, passed as a parcelable extra, by putting
 * EventInfoFragment in the holder layout. It also passes along whether the screen was opened from
 * an event list. start() sets only the event, so that flag is false on that path.
 */
package com.eldevio.anwb_birdy.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.eldevio.anwb_birdy.api.models.calendar.CalendarEvent;
import com.eldevio.anwb_birdy.ui.fragments.EventInfoFragment;
import com.eldevio.golfy.R;

public class EventInfoActivity extends BaseActivity
{
    private CalendarEvent mCalendarEvent;

    public static void start(Context context, CalendarEvent calendarEvent)
    {
        Intent starter = new Intent(context, EventInfoActivity.class);
        starter.putExtra("EXTRA_CALENDAREVENT", calendarEvent);
        context.startActivity(starter);
    }

    private boolean mFromEventList;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fragment_holder);
        mCalendarEvent = getIntent().getParcelableExtra("EXTRA_CALENDAREVENT");
        mFromEventList = getIntent().getBooleanExtra("EXTRA_EVENT_LIST", false);

        // Without an event the fragment is never added and the holder layout stays empty.
        if(mCalendarEvent != null)
        {
            getSupportFragmentManager().beginTransaction().replace(R.id.main_content, EventInfoFragment.newInstance(mCalendarEvent, mFromEventList)).commit();
        }
    }
}
