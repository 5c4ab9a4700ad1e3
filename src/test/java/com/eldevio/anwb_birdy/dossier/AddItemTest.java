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
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import stubs.server.J;
import stubs.server.TestServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** O2 and O5: adding a note, a picture or a video to the dossier (files are uploaded first). */
public class AddItemTest extends DossierBase {

    /** The add panel, once its pro and that pro's lesson types have loaded. */
    static void panelLoaded(FragmentActivity a) {
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("DossierAddItemDialogFragment") != null
                && ((Spinner) layout(a).findViewById(R.id.dossier_lessontype_spinner)).getAdapter() != null);
    }

    /** Picks a lesson type by name, writes the description and taps the save button. */
    static void save(FragmentActivity a, String lessonType, String description) {
        Spinner types = (Spinner) a.findViewById(R.id.dossier_lessontype_spinner);
        for (int i = 0; i < types.getAdapter().getCount(); i++)
            if (((LessonType) types.getAdapter().getItem(i)).getName().equals(lessonType)) types.setSelection(i);
        layout(a);
        ((EditText) a.findViewById(R.id.dossier_edit_note)).setText(description);
        a.findViewById(R.id.fab).performClick();
    }

    static File picture(String name) throws Exception {
        File f = new File(App.get().getCacheDir(), name);
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF2E7D32);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /** Answers the screen the dossier started for a result (the picture or video picker). */
    static void picked(Activity a, Intent result) {
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        idle();
    }

    static JsonObject newest() {
        JsonObject last = null;
        for (JsonObject d : items()) if (last == null || J.i(d, "id") > J.i(last, "id")) last = d;
        return last;
    }

    @Test
    public void addANoteWithPro() throws Exception {
        MainActivity main = dossier();
        add(main, 0);
        panelLoaded(main);
        assertTrue(find(main.getWindow().getDecorView(), "Mark de Wit (Hooge Heide)") != null);
        save(main, "Short game", "Chip with the 52 degree wedge");
        waitFor(() -> items().size() == 4 && main.getSupportFragmentManager().findFragmentByTag("DossierAddItemDialogFragment") == null);
        JsonObject item = newest();
        assertEquals("Chip with the 52 degree wedge", J.s(item, "description"));
        assertEquals("Short game", J.s(item, "lesson_type"));
        assertEquals(1, J.i(item, "lesson_book_id"));
        assertEquals(1, J.i(item, "public"));
        waitFor(() -> rows(main, 0).size() == 3 && rows(main, 0).get(0).contains("Chip with the 52 degree wedge"));
        assertTrue(rows(main, 0).get(0).contains("Short game"));
    }

    @Test
    public void addAPictureUploadsItFirst() throws Exception {
        MainActivity main = dossier();
        File photo = picture("stance.jpg");
        add(main, 2);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getAbsolutePath());
        picked(main, new Intent().putStringArrayListExtra("select_result", paths));
        panelLoaded(main);
        // private: the pro and lesson type are hidden
        tap(main.getWindow().getDecorView(), main.getString(R.string.keep_private));
        save(main, null, "Stance at address");
        waitFor(() -> items().size() == 4 && main.getSupportFragmentManager().findFragmentByTag("DossierAddItemDialogFragment") == null);
        JsonObject item = newest();
        assertEquals("image/jpeg", J.s(item, "mimetype"));
        assertEquals(0, J.i(item, "public"));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), TestServer.data().files.get(J.s(item, "file").substring(7)).data);
        assertEquals(2, ((ViewPager) main.findViewById(R.id.dossier_pager)).getCurrentItem());
        waitFor(() -> rows(main, 2).size() == 2 && rows(main, 2).get(0).contains("Stance at address"));
    }

    @Test
    public void addAVideoUploadsItFirst() throws Exception {
        MainActivity main = dossier();
        File video = new File(App.get().getCacheDir(), "swing.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 1, 2, 3, 4});
        add(main, 1);
        picked(main, new Intent().setData(Uri.fromFile(video)));
        panelLoaded(main);
        save(main, "Private lesson", "Swing from behind");
        waitFor(() -> items().size() == 4 && main.getSupportFragmentManager().findFragmentByTag("DossierAddItemDialogFragment") == null);
        JsonObject item = newest();
        assertEquals("video/mp4", J.s(item, "mimetype"));
        assertArrayEquals(Files.readAllBytes(video.toPath()), TestServer.data().files.get(J.s(item, "file").substring(7)).data);
        assertEquals(1, ((ViewPager) main.findViewById(R.id.dossier_pager)).getCurrentItem());
        waitFor(() -> rows(main, 1).size() == 1 && rows(main, 1).get(0).contains("Swing from behind"));
    }

    /** A refused upload or note ends the progress with the error message; the panel stays, nothing is saved. */
    @Test
    public void refusedItemsShowTheServersReason() throws Exception {
        MainActivity main = dossier();
        File empty = new File(App.get().getCacheDir(), "empty.jpg");
        Files.write(empty.toPath(), new byte[0]);
        add(main, 2);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(empty.getAbsolutePath());
        picked(main, new Intent().putStringArrayListExtra("select_result", paths));
        panelLoaded(main);
        save(main, null, "Nothing to see");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(main.getString(R.string.error_default_message), ShadowToast.getTextOfLatestToast());
        assertTrue(TestServer.data().files.isEmpty());
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("DossierAddItemDialogFragment"));
        assertEquals(3, items().size());

        main.onBackPressed();
        idle();
        add(main, 0);
        panelLoaded(main);
        ShadowToast.reset();
        save(main, null, " ");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(3, items().size());
    }

    /** O5: a member's dossier in its own screen, with its add-item panel. */
    @Test
    public void dossierScreenOfAMember() throws Exception {
        signedIn();
        DossierActivity screen = Robolectric.buildActivity(DossierActivity.class, new Intent(App.get(), DossierActivity.class)
                .putExtra("EXTRA_CHOSEN_USER_ID", 31)).setup().visible().get();
        waitFor(() -> rows(screen, 0).size() == 2);
        assertTrue(find(layout(screen), screen.getString(R.string.dossier_title)) != null);
        add(screen, 0);
        panelLoaded(screen);
        save(screen, "Group clinic", "Bunker shots: open the face");
        waitFor(() -> rows(screen, 0).size() == 3 && rows(screen, 0).get(0).contains("Bunker shots: open the face"));
        assertEquals("Group clinic", J.s(newest(), "lesson_type"));
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("DossierAddItemDialogFragment"));
    }
}
