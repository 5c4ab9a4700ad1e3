/*
 * Checks how the dossier opens its media: a tapped image opens a full-screen pager positioned on
 * it, a video row starts the player on the server URL, a freshly picked video plays from its file
 * before saving, and the list adapter clears the video background when a card is rebound to an
 * image. insert seeds extra items on the test server before the dossier opens, and shownPage
 * decides which preview page is on screen and loaded.
 */
package com.eldevio.anwb_birdy.dossier;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.eldevio.anwb_birdy.api.models.dossier.Dossier;
import com.eldevio.anwb_birdy.ui.activities.MainActivity;
import com.eldevio.anwb_birdy.ui.activities.PreviewActivity;
import com.eldevio.anwb_birdy.ui.activities.VideoActivity;
import com.eldevio.anwb_birdy.ui.adapters.DossierListAdapter;
import com.eldevio.golfy.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubs.server.J;
import stubs.server.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Images open full screen in a pager from the tapped one; a video plays from its URL or local path. */
public class MediaTest extends DossierBase {

    /**
     * Seeds a private item with the given file path and mimetype for the member; day and time are
     * stored as given.
     */
    static void insert(String description, String file, String mimetype, int day) {
        TestServer.data().insert("dossier_items", J.obj("user_id", PIET, "lesson_book_id", 1, "description", description,
                "lesson_type", "Private lesson", "public", 0, "archived", 0, "day", day, "time", "10:00", "file", file, "mimetype", mimetype));
    }

    /** The page of the preview on screen, once its image has loaded. */
    static View shownPage(PreviewActivity a, ViewPager pager) {
        // Lays out first so page positions and the pager's scroll offset reflect the current item.
        layout(root(a));
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            ImageView image = (ImageView) page.findViewById(R.id.iv_photo);
            // A page counts as shown when its left edge equals the pager's scroll offset and its
            // image is visible with a drawable; if no child qualifies, null is returned.
            if (page.getLeft() == pager.getScrollX() && image.getVisibility() == View.VISIBLE && image.getDrawable() != null) return page;
        }
        return null;
    }

    @Test
    public void tappedImageOpensFullScreenAndSwipes() throws Exception {
        // Adds a second image, so the preview pager holds two pages.
        insert("Finish position", "/img/dossier-finish.png", "image/png", -3);
        MainActivity main = dossier();
        ((ViewPager) main.findViewById(R.id.dossier_pager)).setCurrentItem(2);
        waitFor(() -> rows(main, 2).size() == 2);
        tapText(list(main, 2), "Grip seen from the front");
        PreviewActivity preview = nextScreen(main, PreviewActivity.class);
        ViewPager pager = (ViewPager) preview.findViewById(R.id.preview_pager);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2 && shownPage(preview, pager) != null);
        // The tapped image is the second of the two, so the pager opens on item 1 rather than 0.
        assertEquals(1, pager.getCurrentItem());
        // Swipes back with smooth scrolling; the wait covers both the scroll and the first image
        // loading.
        pager.setCurrentItem(0, true);
        waitFor(() -> pager.getCurrentItem() == 0 && shownPage(preview, pager) != null);
    }

    @Test
    public void videoPlaysFromItsUrlOrLocalPath() throws Exception {
        insert("Swing in slow motion", "/img/swing.mp4", "video/mp4", -2);
        MainActivity main = dossier();
        ((ViewPager) main.findViewById(R.id.dossier_pager)).setCurrentItem(1);
        waitFor(() -> rows(main, 1).size() == 1);
        tapText(list(main, 1), "Swing in slow motion");
        ShadowVideoView player = shadowOf((VideoView) nextScreen(main, VideoActivity.class).findViewById(R.id.video_view));
        // The player is given the test server's full URL for the stored path.
        assertEquals(TestServer.url("/img/swing.mp4"), player.getVideoURIString());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

        // the video chosen for a new item plays from the device before it is saved
        File local = AddItemTest.file("putt.mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // Picks a video through the add panel, as AddItemTest does.
        add(main, 1);
        AddItemTest.picked(main, new Intent().setData(Uri.fromFile(local)));
        AddItemTest.panelLoaded(main);
        // Tapping the panel's video preview starts the player with the file's absolute path.
        main.findViewById(R.id.dossier_videoView).performClick();
        assertEquals(local.getAbsolutePath(), shadowOf((VideoView) nextScreen(main, VideoActivity.class).findViewById(R.id.video_view)).getVideoURIString());
    }

    /** A card that showed a video (play sign on black) and is reused for an image has no black behind it. */
    @Test
    public void recycledCardDropsTheVideoBackground() throws Exception {
        MainActivity main = dossier();
        // Two hand-built items, a video and then an image, both with a download URL.
        List<Dossier> items = new ArrayList<>();
        for (String mime : new String[]{"video/mp4", "image/png"}) {
            Dossier d = new Dossier();
            d.setMimetype(mime);
            d.setDownload(TestServer.url("/img/x.png"));
            items.add(d);
        }
        DossierListAdapter adapter = new DossierListAdapter(items, null);
        // The notes list only serves as parent for inflating the card.
        DossierListAdapter.ViewHolder card = adapter.onCreateViewHolder(list(main, 0), 0);
        View thumbnail = card.itemView.findViewById(R.id.dossier_item_image);
        // Binding the video gives the thumbnail a background.
        adapter.onBindViewHolder(card, 0);
        assertNotNull(thumbnail.getBackground());
        // Rebinding the same holder to the image must clear that background.
        adapter.onBindViewHolder(card, 1);
        assertNull(thumbnail.getBackground());
    }
}
