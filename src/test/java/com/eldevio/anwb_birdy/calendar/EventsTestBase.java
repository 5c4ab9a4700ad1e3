package com.eldevio.anwb_birdy.calendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.eldevio.anwb_birdy.AppTest;
import com.eldevio.anwb_birdy.StartTest;
import com.eldevio.anwb_birdy.api.models.calendar.CalendarEvent;
import com.eldevio.anwb_birdy.app.App;
import com.eldevio.anwb_birdy.ui.activities.EventInfoActivity;
import com.eldevio.anwb_birdy.ui.activities.MainActivity;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubs.server.J;
import stubs.server.TestServer;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the calendar and event tests: jan signed in, the event screen, dialogs by content, registrations. */
public abstract class EventsTestBase extends AppTest {
    static final int JAN = 1;

    /** Starts the app from its launcher and signs jan in through the api as LoginActivity does. */
    static MainActivity signedIn() throws Exception {
        MainActivity main = (MainActivity) StartTest.launch();
        signInAs("jan@example.nl", "golf1234");
        return main;
    }

    /** Opens the event info screen as CalendarFragment does (EventInfoActivity.start). */
    static EventInfoActivity eventInfo(int id, String type) {
        return show(EventInfoActivity.class, eventIntent(id, type));
    }

    static Intent eventIntent(int id, String type) {
        CalendarEvent event = new CalendarEvent();
        event.setId(id);
        event.setType(type);
        return new Intent(App.get(), EventInfoActivity.class).putExtra("EXTRA_CALENDAREVENT", event);
    }

    /** Runs what is due on the main looper. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> texts(Activity activity) {
        return StartTest.texts(root(activity));
    }

    /** The dialog on top, once it is the one with this content. */
    static MaterialDialog dialog(String content) {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && content.equals(String.valueOf(((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText())));
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Answers the dialog with this content. */
    static void answer(String content, DialogAction action) {
        dialog(content).getActionButton(action).performClick();
        idle();
    }

    /** The user ids registered for an event on the server. */
    static List<Integer> registrations(String kind, int id) {
        return J.ints(J.a(TestServer.data().find(kind, id), "registrations"));
    }
}
