package com.eldevio.anwb_birdy.ui.activities;

import android.os.Bundle;
import android.widget.Toast;

import com.eldevio.anwb_birdy.api.ApiManager;
import com.eldevio.anwb_birdy.api.callbacks.BookingCallback;
import com.eldevio.anwb_birdy.api.exceptions.ApiError;
import com.eldevio.anwb_birdy.api.models.schedule.TimeBlock;
import com.eldevio.anwb_birdy.api.models.schedule.appointment.BookingResponse;
import com.eldevio.anwb_birdy.api.models.user.GolfPro;
import com.eldevio.anwb_birdy.ui.callbacks.BookingCreatedListener;
import com.eldevio.anwb_birdy.ui.callbacks.OnWeekEventClickedListener;
import com.eldevio.anwb_birdy.ui.fragments.BookLessonDialogFragment;
import com.eldevio.anwb_birdy.ui.fragments.WeekFragment;
import com.eldevio.anwb_birdy.utils.Utils;
import com.eldevio.golfy.R;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Hosts the week view of a golf pro's schedule. A free slot or a group/cursus slot opens the
 * booking panel over it, an own private lesson opens that booking, and a made booking opens its
 * details.
 */
public class WeekActivity extends BaseActivity implements OnWeekEventClickedListener, BookingCreatedListener {

    static DateTimeFormatter dateFormatBackend = DateTimeFormat.forPattern("YYYY-MM-dd'T'HH:mm:ss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fragment_holder);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.main_content, WeekFragment.newInstance(), "WeekFragment").commit();
        }
    }

    @Override
    public void onAvailableSlotClicked(DateTime dateTime, GolfPro golfPro) {
        showBookingPanel(BookLessonDialogFragment.newInstance(golfPro.getLabel(), golfPro.getId(), dateTime.getMillis()));
    }

    @Override
    public void onGroupSlotClicked(TimeBlock timeBlock, GolfPro golfPro) {
        showAppointmentPanel(timeBlock, golfPro);
    }

    @Override
    public void onCursusSlotClicked(TimeBlock timeBlock, GolfPro golfPro) {
        showAppointmentPanel(timeBlock, golfPro);
    }

    @Override
    public void onPrivateSlotClicked(int appointmentId, GolfPro golfPro) {
        ApiManager.getInstance().getBookingByAppointmentId(appointmentId, new BookingCallback() {
            @Override
            public void onBookingMade(BookingResponse bookingResponse) {
                if (bookingResponse != null) {
                    BookingInfoActivity.start(WeekActivity.this, bookingResponse.getId(), "igolf_lesson");
                }
            }

            @Override
            public void onApiError(ApiError apiError) {
                Toast.makeText(WeekActivity.this, apiError.getMessage(), Toast.LENGTH_SHORT).show();
                Utils.checkUserPermission(apiError, WeekActivity.this);
            }
        });
    }

    @Override
    public void onBookingCreated(BookingResponse bookingResponse) {
        BookingInfoActivity.start(this, bookingResponse.getId(), "igolf_lesson");
    }

    private void showAppointmentPanel(TimeBlock timeBlock, GolfPro golfPro) {
        long millis = dateFormatBackend.parseDateTime(timeBlock.getStartDate()).getMillis();
        showBookingPanel(BookLessonDialogFragment.newInstance(golfPro.getLabel(), timeBlock.getAppointment().getId(), golfPro.getId(), millis));
    }

    private void showBookingPanel(BookLessonDialogFragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.popup_enter, R.anim.popup_exit, R.anim.popup_enter, R.anim.popup_exit)
                .add(R.id.main_content, fragment, "BookLessonDialogFragment")
                .addToBackStack(null)
                .commit();
    }
}
