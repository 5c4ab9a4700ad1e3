/*
 * Lets the user book a golf lesson with a given golf pro at a fixed time slot, either as a new
 * booking with a chosen lesson type or as a booking of an existing appointment. The newInstance
 * factories pack the arguments, onCreate reads them back, and onViewCreated binds the views. A
 * positive appointment id then loads that appointment as read-only details; otherwise it fills a
 * lesson type spinner. Tapping the FAB sends the booking and starts its progress ring, and the API
 * callbacks end the ring with a success or fail animation. When the animation ends, a success
 * removes the fragment and tells the host activity, which must implement BookingCreatedListener; a
 * failure shows the message in a snackbar.
 */
package com.eldevio.anwb_birdy.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.github.jorgecastilloprz.FABProgressCircle;
import com.github.jorgecastilloprz.listeners.FABProgressListener;
import com.eldevio.anwb_birdy.api.ApiManager;
import com.eldevio.anwb_birdy.api.callbacks.AppointmentCallback;
import com.eldevio.anwb_birdy.api.callbacks.BookingCallback;
import com.eldevio.anwb_birdy.api.callbacks.LessonTypeCallback;
import com.eldevio.anwb_birdy.api.exceptions.ApiError;
import com.eldevio.anwb_birdy.api.models.lessontype.LessonType;
import com.eldevio.anwb_birdy.api.models.schedule.AppointmentBooking;
import com.eldevio.anwb_birdy.api.models.schedule.Booking;
import com.eldevio.anwb_birdy.api.models.schedule.appointment.AppointmentInfo;
import com.eldevio.anwb_birdy.api.models.schedule.appointment.BookingResponse;
import com.eldevio.anwb_birdy.helpers.Currency.CurrencyTypeString;
import com.eldevio.anwb_birdy.ui.adapters.LessontypeSpinnerAdapter;
import com.eldevio.anwb_birdy.ui.callbacks.BookingCreatedListener;
import com.eldevio.anwb_birdy.utils.Utils;
import com.eldevio.golfy.R;

import java.util.List;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class BookLessonDialogFragment extends Fragment implements View.OnClickListener, FABProgressListener, BookingCallback
{
    private View mView;
    DateTimeFormatter calendarDate = DateTimeFormat.forPattern("YYYY-MM-dd");
    DateTimeFormatter dateFormat = DateTimeFormat.forPattern("EEEE, dd MMMM");
    DateTimeFormatter timeFormat = DateTimeFormat.forPattern("HH:mm");
    /**
     * Prints local date-time fields with no zone offset, so the backend receives the Amsterdam
     * wall-clock time that getFromBundle converts mChosenDateTime into.
     */
    static DateTimeFormatter dateFormatBackend = DateTimeFormat.forPattern("YYYY-MM-dd'T'HH:mm:ss");

    private int mLessonBookId;
    /**
     * Stays 0 when the three-argument newInstance is used, because Bundle.getInt returns 0 for a
     * missing key. Any value of 0 or below selects the new-booking path.
     */
    private int mAppointmentId;
    private DateTime mChosenDateTime;
    /**
     * Null until the spinner reports a selection; onClick ignores a new-booking tap while it is
     * null.
     */
    private LessonType mChosenLessonType;
    private String mGolfproName;
    private String mCurrencySymbol;

    private RelativeLayout lessonTypeSpinnerLayout;
    private TextView dateTv;
    private TextView timeTv;
    private TextView costEt;
    private TextView durationEt;
    private TextView golfProTv;
    private TextView lessonTypeGroup;
    private EditText noteET;

    private Spinner lessonTypeSpinner;
    private LessontypeSpinnerAdapter lessonTypeSpinnerAdapter;

    private FloatingActionButton mFab;
    private FABProgressCircle fabProgressCircle;
    private BookingCreatedListener bookingCreatedListener;

    /**
     * Non-null only after onBookingMade, which tells onFABProgressAnimationEnd whether the
     * finished animation was a success.
     */
    private BookingResponse mCreatedBooking;

    private MaterialDialog progress;

    /**
     * Factory for a new booking; bookingDateTime is epoch milliseconds. No appointment id is
     * stored, so the fragment takes the lesson type path.
     */
    public static BookLessonDialogFragment newInstance(String golfpro, int lessonBookId, long bookingDateTime)
    {
        Bundle args = new Bundle();

        args.putInt("ARG_LESSON_BOOK_ID", lessonBookId);
        args.putLong("ARG_LESSON_DATE_TIME", bookingDateTime);
        args.putString("ARG_GOLFPRO_NAME", golfpro);

        BookLessonDialogFragment fragment = new BookLessonDialogFragment();

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Factory for booking an existing appointment; a positive appointmentId switches the fragment
     * to the read-only appointment path.
     */
    public static BookLessonDialogFragment newInstance(String golfpro, int appointmentId, int lessonBookId, long bookingDateTime)
    {
        Bundle args = new Bundle();
        args.putInt("ARG_APPOINTMENT_ID", appointmentId);
        args.putInt("ARG_LESSON_BOOK_ID", lessonBookId);
        args.putLong("ARG_LESSON_DATE_TIME", bookingDateTime);
        args.putString("ARG_GOLFPRO_NAME", golfpro);

        BookLessonDialogFragment fragment = new BookLessonDialogFragment();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null)
            getFromBundle(bundle);
    }

    private void getFromBundle(Bundle bundle)
    {
        mLessonBookId = bundle.getInt("ARG_LESSON_BOOK_ID");
        mAppointmentId = bundle.getInt("ARG_APPOINTMENT_ID");

        final long milis = bundle.getLong("ARG_LESSON_DATE_TIME");
        // Converting to the Amsterdam zone makes the display and the backend string independent of
        // the device zone; for example, epoch 0 becomes 1970-01-01 01:00 in that zone.
        mChosenDateTime = new DateTime(milis).toDateTime(DateTimeZone.forTimeZone(TimeZone.getTimeZone("Europe/Amsterdam")));
        mGolfproName = bundle.getString("ARG_GOLFPRO_NAME");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        mView = inflater.inflate(R.layout.fragment_book_lesson_dialog, container, false);

        return mView;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Must run before either branch, because both callbacks write into the views that
        // initLayout looks up.
        initLayout(view);

        // Check if this is an Appointment
        if (mAppointmentId > 0)
        {
            // On this path an error only goes to the permission check; no progress dialog or toast
            // is shown.
            ApiManager.getInstance().getAppointmentById(mLessonBookId, mAppointmentId, new AppointmentCallback()
            {
                @Override
                public void onAppointmentRetrived(AppointmentInfo appointmentInfo)
                {
                    initAppointment(appointmentInfo);
                }

                @Override
                public void onApiError(ApiError apiError)
                {
                    Utils.checkUserPermission(apiError, getActivity());
                }
            });
        } else
        {
            requestLessonTypes();
        }
    }


    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try
        {
            // Casting here fails fast if the host activity does not implement
            // BookingCreatedListener, so the listener is set for as long as the fragment is
            // attached.
            bookingCreatedListener = (BookingCreatedListener) activity;
        } catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString()
                    + " must implement BookingCreatedListener");
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Cleared so that a booking result arriving after detach skips the notification in
        // onFABProgressAnimationEnd.
        bookingCreatedListener = null;
    }


    /**
     * Reads the currency symbol, looks up the views, fills in date, time and golf pro, and
     * registers this fragment as the FAB's click listener and the progress circle's listener.
     */
    private void initLayout(View view)
    {
        mCurrencySymbol = CurrencyTypeString.getCurrencySymbolForCurrencyType(
                CurrencyTypeString.getDefaultCurrencyType());

        dateTv = (TextView) view.findViewById(R.id.create_lesson_choose_date);
        timeTv = (TextView) view.findViewById(R.id.create_lesson_choose_time);
        costEt = (TextView) view.findViewById(R.id.create_lesson_choose_costs);
        durationEt = (TextView) view.findViewById(R.id.create_lesson_choose_duration);
        golfProTv = (TextView) view.findViewById(R.id.create_lesson_golfpro);

        //        appointment Layout:
        lessonTypeGroup = (TextView) view.findViewById(R.id.lesson_type_group);
        lessonTypeSpinnerLayout = (RelativeLayout) view.findViewById(R.id.lessontype_spinner_layout);

        dateTv.setText(dateFormat.print(mChosenDateTime));
        timeTv.setText(timeFormat.print(mChosenDateTime));
        // Shows only the symbol until a lesson type selection or an appointment supplies a price.
        costEt.setText(mCurrencySymbol);
        golfProTv.setText(mGolfproName);

        noteET = (EditText) view.findViewById(R.id.create_lesson_choose_note);

        // Created empty; it is filled only when lesson types arrive in setUpLessonTypeSpinner.
        lessonTypeSpinnerAdapter = new LessontypeSpinnerAdapter(getActivity());
        lessonTypeSpinner = (Spinner) view.findViewById(R.id.lessontype_spinner);

        mFab = (FloatingActionButton) view.findViewById(R.id.fab);
        mFab.setOnClickListener(this);

        fabProgressCircle = (FABProgressCircle) view.findViewById(R.id.fabProgressCircle);
        fabProgressCircle.attachListener(this);
    }

    private void setUpLessonTypeSpinner(List<LessonType> lessonTypeList)
    {
        //fill spinner
        lessonTypeSpinnerAdapter.addItems(lessonTypeList);
        lessonTypeSpinner.setAdapter(lessonTypeSpinnerAdapter);

        lessonTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Each selection replaces the chosen type and rewrites duration and cost, with a
                // space between the currency symbol and the formatted price.
                mChosenLessonType = lessonTypeSpinnerAdapter.getItem(position);

                durationEt.setText(mChosenLessonType.getDuration() + "");
                costEt.setText(mCurrencySymbol + " " + mChosenLessonType.getPriceFormatted());

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });
    }

    /**
     * Swaps the spinner for a fixed lesson type label and shows the appointment's price without
     * the currency symbol prefix. If the lesson type is missing, the name and duration stay
     * unchanged; a null appointmentInfo leaves the whole layout as it was.
     */
    private void initAppointment(AppointmentInfo appointmentInfo)
    {
        if (appointmentInfo != null)
        {
            lessonTypeGroup.setVisibility(View.VISIBLE);
            lessonTypeSpinnerLayout.setVisibility(View.GONE);

            costEt.setText(String.valueOf(appointmentInfo.getPriceFormatted()));
            if (appointmentInfo.getLessonType() != null)
            {
                lessonTypeGroup.setText(String.valueOf(appointmentInfo.getLessonType().getName()));
                durationEt.setText(String.valueOf(appointmentInfo.getLessonType().getDuration()));
            }

        }
    }

    private void requestLessonTypes()
    {
        // Shows a blocking dialog that both callbacks dismiss, whether or not types arrive.
        showProgress();
        ApiManager.getInstance().getLessontypes(mLessonBookId, "", new LessonTypeCallback()
        {
            @Override
            public void onLessonTypesListed(List<LessonType> lessonTypeList)
            {
                // A null or empty list leaves the spinner without an adapter, so mChosenLessonType
                // stays null and the FAB does nothing.
                if (lessonTypeList != null)
                {
                    if (lessonTypeList.size() > 0)
                    {
                        setUpLessonTypeSpinner(lessonTypeList);
                    }
                }
                hideProgress();
            }

            @Override
            public void onApiError(ApiError apiError)
            {
                if (apiError != null)
                {
                    Toast.makeText(getActivity(), apiError.getMessage(), Toast.LENGTH_SHORT).show();

                    Utils.checkUserPermission(apiError, getActivity());
                }
                hideProgress();
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.fab:
                Utils.hideKeyboard(getActivity());
                // New bookings need a selected lesson type; appointment bookings carry none, so
                // they skip this check.
                if (mAppointmentId <= 0 && mChosenLessonType == null)
                    break;
                // The ring is shown before the request so the result callbacks can end it with the
                // final or fail animation.
                fabProgressCircle.show();
                if (mAppointmentId > 0)
                    ApiManager.getInstance().makeBookingWithAppointment(generateBookingWithAppointment(), this);
                else
                    ApiManager.getInstance().makeBooking(generateBooking(), this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBookingMade(BookingResponse bookingResponse)
    {
        // Stored before the animation starts, because the animation-end callback reads it to
        // choose the success branch.
        mCreatedBooking = bookingResponse;
        fabProgressCircle.beginFinalAnimation(null, true);
    }

    @Override
    public void onApiError(ApiError apiError)
    {
        // The fail animation and permission check run only when the error carries a message.
        if (apiError.getMessage() != null)
        {
            fabProgressCircle.beginFailAnimation(apiError.getMessage(), false);
            Utils.checkUserPermission(apiError, getActivity());
        }
    }

    /**
     * Runs after both the final and the fail animation. On success it removes this fragment if the
     * activity is still present, then passes the booking to the listener.
     */
    @Override
    public void onFABProgressAnimationEnd(@Nullable String msg, boolean success)
    {
        if (mCreatedBooking != null)
        {
            //close the fragment
            if (getActivity() != null)
                getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
            if (bookingCreatedListener != null)
                bookingCreatedListener.onBookingCreated(mCreatedBooking);
        } else if (msg != null)
        {
            // The message comes from beginFailAnimation; the success animation passes null, so no
            // snackbar appears on that path.
            Snackbar.make(fabProgressCircle, msg, Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        }
    }

    /**
     * Requires mChosenLessonType to be non-null, which onClick checks before calling this. The
     * date is sent in the backend pattern, for example 2016-05-03T14:30:00.
     */
    private Booking generateBooking()
    {
        Booking booking = new Booking();

        booking.setLessonBookId(mLessonBookId);
        booking.setLessonTypeId(mChosenLessonType.getId());
        booking.setDate(dateFormatBackend.print(mChosenDateTime));
        booking.setNote(noteET.getText().toString());
        booking.setName("");

        return booking;
    }

    /**
     * Appointment bookings send only ids and the date; the note field and lesson type are not
     * included.
     */
    private AppointmentBooking generateBookingWithAppointment()
    {
        AppointmentBooking appointmentBooking = new AppointmentBooking();

        appointmentBooking.setAppointmentId(mAppointmentId);
        appointmentBooking.setLessonBookId(mLessonBookId);
        appointmentBooking.setDate(dateFormatBackend.print(mChosenDateTime));

        return appointmentBooking;
    }

    private void showProgress()
    {
        // Indeterminate dialog; the reference is kept so that hideProgress can dismiss it.
        progress = new MaterialDialog.Builder(getActivity()).title("").content(R.string.loading_lesson).progress(true, 0).show();
    }

    private void hideProgress()
    {
        // The null check covers a hide call before any dialog was shown.
        if (progress != null)
            progress.dismiss();
    }
}
