package com.eldevio.anwb_birdy.bookings;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.eldevio.anwb_birdy.AppTest;
import com.eldevio.anwb_birdy.StartTest;
import com.eldevio.anwb_birdy.app.App;
import com.eldevio.anwb_birdy.db.DatabaseController;
import com.eldevio.anwb_birdy.ui.activities.MainActivity;
import com.eldevio.golfy.R;

import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Before;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;


/**
 * Steps the bookings and lessons tests share. Member and back end are in the Netherlands (the
 * lesson form shows and sends Amsterdam time), so the tests run in that zone.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class BookingsBase extends AppTest {
    static final int JAN = 1, PIET = 3;
    private final TimeZone zone = TimeZone.getDefault();
    private final DateTimeZone jodaZone = DateTimeZone.getDefault();

    @Before
    public void dutchTime() {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Amsterdam"));
        DateTimeZone.setDefault(DateTimeZone.forID("Europe/Amsterdam"));
    }

    @After
    public void ownTime() {
        TimeZone.setDefault(zone);
        DateTimeZone.setDefault(jodaZone);
    }

    /** Signs in as the login screen does, then starts the app from its launcher. */
    static MainActivity signedIn(String email, String password) throws Exception {
        signInAs(email, password);
        MainActivity main = AppTest.<MainActivity>startApp().get();
        waitFor(() -> DatabaseController.getInstance(App.get()).getCurrentMembership() != null);
        return main;
    }

    static MainActivity piet() throws Exception {
        return signedIn("piet@example.nl", "eagle2020");
    }

    /** Opens "Book lessons" from the drawer, until the member's pros are in the toolbar and the schedule is in. */
    static void lessons(MainActivity main) {
        pickFromDrawer(main, R.id.drawer_book_golf_lessons);
        waitFor(() -> main.findViewById(R.id.toolbar_spinner) != null && main.findViewById(R.id.toolbar_spinner).getVisibility() == View.VISIBLE
                && ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
    }

    static View layout(Activity a) {
        return layout(root(a));
    }

    /** Waits until the window shows this text; returns the view showing it. */
    static TextView shown(Activity a, String text) {
        try {
            waitFor(() -> withText(layout(a), text) != null);
        } catch (AssertionError e) {
            throw new AssertionError("no \"" + text + "\" in " + StartTest.texts(root(a)));
        }
        return withText(root(a), text);
    }

    /** The row of a list that holds this view. */
    static View rowOf(View v) {
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** Scrolls a list row by row until this text shows; returns the view showing it. */
    static TextView scrollTo(Activity a, View list, String text) {
        for (int p = 0; p < ((RecyclerView) list).getAdapter().getItemCount() && withText(layout(a), text) == null; p++) {
            ((RecyclerView) list).scrollToPosition(p);
            waitFor(() -> true);
        }
        return shown(a, text);
    }

    static Calendar day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return c;
    }

    /** The first working day (Monday to Friday) from today + offset on, as an offset. */
    static int weekday(int offset) {
        while (day(offset).get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || day(offset).get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) offset++;
        return offset;
    }

    /** The cell of a day in the month calendar. */
    static TextView dayCell(View v, Calendar day) {
        String month = new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(day.getTime());
        if (v.getClass().getSimpleName().equals("SimpleMonthView") && month.equals(((TextView) ((ViewGroup) v).getChildAt(0)).getText().toString()))
            return withText(v, String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView cell = dayCell(((ViewGroup) v).getChildAt(i), day);
            if (cell != null) return cell;
        }
        return null;
    }

    /** The colour of the dot under a day cell (0 = none). */
    static int dotColor(TextView cell) {
        Bitmap bitmap = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(bitmap));
        return bitmap.getPixel(cell.getWidth() / 2, cell.getHeight() - Math.round(5 * cell.getResources().getDisplayMetrics().density));
    }

    /** Answers the dialog on screen once it shows this content. */
    static void answer(String content, DialogAction action) {
        waitFor(() -> content.equals(String.valueOf(shownDialog().getContentView().getText())));
        pressDialog(action);
    }
}
