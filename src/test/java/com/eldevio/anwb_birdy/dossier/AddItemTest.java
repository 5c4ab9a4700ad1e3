/*
 * Drives the dossier's add-item panel end to end against the test server: each test opens the
 * panel from the add menu, answers the file picker when a picture or video is chosen, waits for
 * the panel, picks a lesson type and description and taps save, then checks the stored item and
 * the row its tab lists. The tests call the helpers in the order add, picked (for media only),
 * panelLoaded, then save. save reads the lesson-type spinner's adapter, and that adapter is only
 * filled once panelLoaded returns. MediaTest reuses picked, panelLoaded and file to prepare a
 * video.
 */
package com.eldevio.anwb_birdy.dossier;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.Spinner;

import com.eldevio.anwb_birdy.api.models.lessontype.LessonType;
import com.eldevio.anwb_birdy.app.App;
import com.eldevio.anwb_birdy.ui.activities.DossierActivity;
import com.eldevio.anwb_birdy.ui.activities.MainActivity;
import com.eldevio.golfy.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import stubs.server.J;
import stubs.server.TestServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding a note, a picture or a video to the dossier; a file is uploaded first, then the item saved. */
public class AddItemTest extends DossierBase {
    /**
     * Fragment tag of the add panel; finding it means the panel is open, and its absence after a
     * save means the panel closed.
     */
    static final String PANEL = "DossierAddItemDialogFragment";

    /** The add panel, once the member's pro and that pro's lesson types have loaded. */
    static void panelLoaded(FragmentActivity a) {
        // Both checks are needed: the fragment can be attached before the lesson types arrive, and
        // save walks the spinner's adapter, which is null until then.
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(PANEL) != null
                && ((Spinner) layout(root(a)).findViewById(R.id.dossier_lessontype_spinner)).getAdapter() != null);
    }

    /** Picks a lesson type by name, writes the description and taps save; then waits until the panel closes. */
    static JsonObject save(FragmentActivity a, String lessonType, String description) {
        Spinner types = (Spinner) a.findViewById(R.id.dossier_lessontype_spinner);
        // Each entry whose name matches is selected; a null lessonType matches no entry, so the
        // spinner keeps its default.
        for (int i = 0; i < types.getAdapter().getCount(); i++)
            if (((LessonType) types.getAdapter().getItem(i)).getName().equals(lessonType)) types.setSelection(i);
        ((EditText) layout(root(a)).findViewById(R.id.dossier_edit_note)).setText(description);
        // Counts this member's server items before the tap, so the wait below can tell when
        // exactly one new item arrived.
        int before = mine("dossier_items").size();
        a.findViewById(R.id.fab).performClick();
        // A null lessonType marks a save the caller expects to be refused: no item is awaited,
        // null is returned, and the caller waits for the error toast itself.
        if (lessonType == null) return null;
        // Waits for both the new item and the panel closing; the list is oldest first, so with 3
        // items before, get(3) is the one this save created.
        waitFor(() -> mine("dossier_items").size() == before + 1 && a.getSupportFragmentManager().findFragmentByTag(PANEL) == null);
        return mine("dossier_items").get(before);
    }

    /** Answers the picker the dossier started for a result. */
    static void picked(Activity a, Intent result) {
        // The picker starts asynchronously, so this polls for the started intent, then answers
        // that same intent so the result reaches its request.
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        // Lets the dossier handle the result before the caller looks for the panel.
        idle();
    }

    /**
     * Builds the picture picker's answer: a one-element list of absolute paths under the
     * "select_result" key.
     */
    static Intent pictures(File f) {
        return new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(f.getAbsolutePath())));
    }

    /**
     * Writes the bytes into the app's cache directory, replacing any earlier file of that name, so
     * picker results can point at a real path.
     */
    static File file(String name, byte[] data) throws Exception {
        File f = new File(App.get().getCacheDir(), name);
        Files.write(f.toPath(), data);
        return f;
    }

    @Test
    public void addANote() throws Exception {
        MainActivity main = dossier();
        add(main, 0);
        panelLoaded(main);
        assertNotNull(withText(root(main), "Mark de Wit (Hooge Heide)"));
        JsonObject item = save(main, "Short game", "Chip with the 52 degree wedge");
        // A note carries no file, so the server stores null in that field.
        assertEquals(Arrays.asList("Chip with the 52 degree wedge", "Short game", null), Arrays.asList(J.s(item, "description"), J.s(item, "lesson_type"), J.s(item, "file")));
        assertEquals(1, J.i(item, "lesson_book_id"));
        // Without tapping keep-private, the item is saved as public (1).
        assertEquals(1, J.i(item, "public"));
        // The dossier starts with two notes, so the new note makes three and is listed first.
        waitFor(() -> rows(main, 0).size() == 3 && rows(main, 0).get(0).contains("Chip with the 52 degree wedge"));
        assertTrue(rows(main, 0).get(0).contains("Short game"));
    }

    @Test
    public void addAPrivatePictureAndAVideo() throws Exception {
        MainActivity main = dossier();
        ViewPager tabs = (ViewPager) main.findViewById(R.id.dossier_pager);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Encodes a real 40x30 JPEG so the upload carries genuine image bytes that can be compared
        // after the round trip.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        File photo = file("stance.jpg", jpeg.toByteArray());
        add(main, 2);
        picked(main, pictures(photo));
        panelLoaded(main);
        // Tapping the keep-private text makes the saved item non-public (0), checked below.
        tapText(root(main), main.getString(R.string.keep_private));
        JsonObject item = save(main, "Private lesson", "Stance at address");
        assertEquals("image/jpeg", J.s(item, "mimetype"));
        assertEquals(0, J.i(item, "public"));
        // The item's file value minus its first seven characters is the key of the upload in the
        // test server's file store; the stored bytes must equal the JPEG exactly.
        assertArrayEquals(jpeg.toByteArray(), TestServer.data().files.get(J.s(item, "file").substring(7)).data);
        // After a save the pager shows the tab of the added kind: 2 for images here, 1 for videos
        // below.
        assertEquals(2, tabs.getCurrentItem());
        waitFor(() -> rows(main, 2).size() == 2 && rows(main, 2).get(0).contains("Stance at address"));

        // A short byte array written as swing.mp4; the server is expected to record it as
        // video/mp4.
        byte[] mp4 = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 1, 2, 3, 4};
        add(main, 1);
        // Unlike pictures, the video picker is answered with the file's Uri as the intent data.
        picked(main, new Intent().setData(Uri.fromFile(file("swing.mp4", mp4))));
        panelLoaded(main);
        item = save(main, "Private lesson", "Swing from behind");
        assertEquals("video/mp4", J.s(item, "mimetype"));
        assertArrayEquals(mp4, TestServer.data().files.get(J.s(item, "file").substring(7)).data);
        assertEquals(1, tabs.getCurrentItem());
        // The videos tab starts empty, so the new video is its only row.
        waitFor(() -> rows(main, 1).size() == 1 && rows(main, 1).get(0).contains("Swing from behind"));
    }

    /** A refused upload or note ends the progress with the error message; the panel stays, nothing is kept. */
    @Test
    public void refusedItemsShowTheError() throws Exception {
        MainActivity main = dossier();
        add(main, 2);
        // A zero-byte picture is expected to be refused at upload.
        picked(main, pictures(file("empty.jpg", new byte[0])));
        panelLoaded(main);
        // A null lesson type makes save return right after the tap, without waiting for an item.
        save(main, null, "Nothing to see");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(main.getString(R.string.error_default_message), ShadowToast.getTextOfLatestToast());
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(PANEL));
        // The panel is still open and nothing reached the server's file store.
        assertTrue(TestServer.data().files.isEmpty());

        main.onBackPressed();
        add(main, 0);
        panelLoaded(main);
        // Cleared so the wait below only sees the toast of the second refusal, not the one left
        // from the picture.
        ShadowToast.reset();
        // A blank description on a note is expected to be refused too.
        save(main, null, " ");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // Three is the count the member starts with (two notes, one image), so neither refused
        // save stored anything.
        assertEquals(3, mine("dossier_items").size());
    }

    /** A member's dossier in its own screen, with its add-item panel. */
    @Test
    public void dossierScreenOfAMember() throws Exception {
        signedIn();
        // The member is chosen by the id passed in EXTRA_CHOSEN_USER_ID.
        DossierActivity screen = show(DossierActivity.class, new Intent(App.get(), DossierActivity.class)
                .putExtra("EXTRA_CHOSEN_USER_ID", 31));
        // This member starts with two notes.
        waitFor(() -> rows(screen, 0).size() == 2);
        assertNotNull(withText(layout(root(screen)), screen.getString(R.string.dossier_title)));
        add(screen, 0);
        panelLoaded(screen);
        // save returns the stored item, whose lesson type must be the chosen one.
        assertEquals("Group clinic", J.s(save(screen, "Group clinic", "Bunker shots: open the face"), "lesson_type"));
        waitFor(() -> rows(screen, 0).size() == 3 && rows(screen, 0).get(0).contains("Bunker shots: open the face"));
    }
}
