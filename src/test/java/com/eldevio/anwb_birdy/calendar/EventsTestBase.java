package com.eldevio.anwb_birdy.calendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.eldevio.anwb_birdy.AppTest;
import com.eldevio.anwb_birdy.StartTest;
import com.eldevio.anwb_birdy.api.ApiManager;
import com.eldevio.anwb_birdy.api.callbacks.AuthenticationCallback;
import com.eldevio.anwb_birdy.api.callbacks.ProfileCallback;
import com.eldevio.anwb_birdy.api.exceptions.ApiError;
import com.eldevio.anwb_birdy.api.models.user.ProfileResponse;
import com.eldevio.anwb_birdy.api.body.LoginBody;
import com.eldevio.anwb_birdy.api.models.calendar.CalendarEvent;
import com.eldevio.anwb_birdy.app.App;
import com.eldevio.anwb_birdy.ui.activities.EventInfoActivity;
import com.eldevio.anwb_birdy.ui.activities.MainActivity;
import com.eldevio.golfy.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubs.server.J;
import stubs.server.TestServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the calendar and event tests: sign in as the login screen does, drawer, dialogs, screens. */
public abstract class EventsTestBase extends AppTest {
    static final int JAN = 1;

    /** Starts the app from its launcher and signs jan in through the api as LoginActivity does. */
    static MainActivity signedIn() throws Exception {
        MainActivity main = (MainActivity) StartTest.launch();
        final boolean[] done = {false};
        ApiManager.getInstance().authenticate(new LoginBody("jan@example.nl", "golf1234"), new AuthenticationCallback() {
            @Override
            public void onAuthenticated() {
                ApiManager.getInstance().getProfile(new ProfileCallback() {
                    @Override
                    public void onProfileListed(ProfileResponse profileResponse) {
                        done[0] = true;
                    }

                    @Override
                    public void onApiError(ApiError error) {
                        fail(error.getMessage());
                    }
                });
            }

            @Override
            public void onApiError(ApiError error) {
                fail(error.getMessage());
            }
        });
        waitFor(() -> done[0]);
        return main;
    }

    /** Picks an item of the drawer menu. */
    static void drawer(MainActivity main, int itemId) {
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    /** Opens the event info screen as CalendarFragment does (EventInfoActivity.start). */
    static EventInfoActivity eventInfo(int id, String type) {
        CalendarEvent event = new CalendarEvent();
        event.setId(id);
        event.setType(type);
        return Robolectric.buildActivity(EventInfoActivity.class,
                new Intent(App.get(), EventInfoActivity.class).putExtra("EXTRA_CALENDAREVENT", event)).setup().visible().get();
    }

    /** Runs what is due on the main looper. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the window out at a phone's size, as a frame would (Robolectric draws no frames). */
    static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    static List<String> texts(Activity activity) {
        return StartTest.texts(activity.getWindow().getDecorView());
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
