/*
 * Tests ClubInfoActivity, opened with a club id as the map's info window does, using club and user
 * data from the stub server. open starts the screen and waits for the header text, so each test
 * works on a loaded club. Tests tap tabs and buttons and check either the views or the intent the
 * screen starts. Some change the data first: a club without coordinates, or a user who signs in to
 * set a favourite.
 */
package com.eldevio.anwb_birdy.teetimes;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import com.afollestad.materialdialogs.DialogAction;
import com.eldevio.anwb_birdy.api.models.clubs.GalleryItem;
import com.eldevio.anwb_birdy.app.App;
import com.eldevio.anwb_birdy.ui.activities.ClubInfoActivity;
import com.eldevio.anwb_birdy.ui.activities.GalleryViewPagerActivity;
import com.eldevio.golfy.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.server.J;
import stubs.server.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A club's info as the map's info window opens it: tabs, gallery, route, deals, favourite. */
public class ClubInfoTest extends TeeTest {

    /**
     * The club id travels in EXTRA_CLUB_ID; an empty header means the club has not loaded yet.
     */
    static ClubInfoActivity open(int clubId) {
        Intent intent = new Intent(App.get(), ClubInfoActivity.class).putExtra("EXTRA_CLUB_ID", clubId);
        ClubInfoActivity info = show(ClubInfoActivity.class, intent);
        waitFor(() -> text(root(info), R.id.infoactivity_header_text).length() > 0);
        return info;
    }

    @Test
    public void showsTheClubWithItsTabsGalleryRouteAndDeals() {
        ClubInfoActivity info = open(1);
        assertEquals("Golfclub De Hooge Heide", text(root(info), R.id.infoactivity_header_text));
        assertNotNull(withText(root(info), "A heathland course with wide fairways and fast greens."));
        // The facilities and map tabs each fill their own holder.
        tap(info.findViewById(R.id.button_facilities));
        assertNotNull(withText(info.findViewById(R.id.facilitiesholder), "Pro shop"));
        tap(info.findViewById(R.id.button_map));
        assertNotNull(withText(info.findViewById(R.id.info_map_holder), "Golfclub De Hooge Heide"));
        // The map image opens the club in a maps app.
        appFor(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=51.4416,5.4697(Golfclub De Hooge Heide)")), "Maps");
        // The map image's tap must start an intent carrying the club's coordinates and name in the
        // geo query.
        tap(info.findViewById(R.id.info_map));
        assertEquals("geo:0,0?q=51.4416,5.4697(Golfclub De Hooge Heide)", shadowOf(info).getNextStartedActivity().getDataString());

        // The second photo opens the gallery at that photo.
        ((ViewPager) info.findViewById(R.id.infoactivity_gallery_pager)).getChildAt(1).findViewById(R.id.pager_preview_image).performClick();
        // Pager child 1 was tapped; current_item minus 1 indexes the second photo in the passed
        // list, while the gallery screen built from the same intent opens its pager on item 1.
        Intent photos = shadowOf(info).getNextStartedActivity();
        List<GalleryItem> gallery = photos.getParcelableArrayListExtra("gallery");
        assertEquals(TestServer.url("/img/club1-photo2.png"), gallery.get(photos.getIntExtra("current_item", 0) - 1).getPreview());
        assertEquals(1, ((ViewPager) Robolectric.buildActivity(GalleryViewPagerActivity.class, photos).setup().get().findViewById(R.id.gallery_pager)).getCurrentItem());

        // The route button first asks in a dialog that names the club; only the positive button
        // starts navigation to the club's coordinates.
        tap(info.findViewById(R.id.infoactivity_maincontent_clubroute));
        assertEquals(info.getString(R.string.club_route_msg, "Golfclub De Hooge Heide"), shownDialog().getContentView().getText().toString());
        appFor(new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=51.4416,5.4697")), "Maps");
        pressDialog(DialogAction.POSITIVE);
        assertEquals("google.navigation:q=51.4416,5.4697", shadowOf(info).getNextStartedActivity().getDataString());

        // Deals load after the tap, so the test waits for two of their titles before counting the
        // 3 entries.
        tap(info.findViewById(R.id.infoactivity_maincontent_clubdeals));
        View root = info.findViewById(R.id.root);
        waitFor(() -> withText(root, "Short game clinic") != null && withText(root, "Early bird 18 holes") != null);
        assertEquals(3, ((RecyclerView) info.findViewById(R.id.base_listlayout_recyclerview)).getAdapter().getItemCount());    // only this club's
    }

    @Test
    public void aClubWithoutCoordinatesOpensAndItsRouteSaysSo() {
        // Without latitude and longitude the screen loads without a toast, and the route's
        // positive button shows the no-location toast instead of starting navigation.
        TestServer.data().find("clubs", 1).remove("latitude");
        TestServer.data().find("clubs", 1).remove("longitude");
        ClubInfoActivity info = open(1);
        assertNull(ShadowToast.getTextOfLatestToast());    // no error while it loads
        assertEquals(info.getString(R.string.book_tee_times), text(info, R.id.infoactivity_menu_centerbutton));
        tap(info.findViewById(R.id.infoactivity_maincontent_clubroute));
        pressDialog(DialogAction.POSITIVE);
        assertEquals(info.getString(R.string.club_no_location), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSignedInUserSetsAndClearsTheFavouriteOnTheServer() {
        // Signed out, the favourite button answers with the not-logged-in dialog.
        tap(open(1).findViewById(R.id.infoactivity_maincontent_add_to_favorites));
        assertEquals(App.get().getString(R.string.not_logged_in), shownDialog().getTitleView().getText().toString());

        signIn("jan@example.nl", "golf1234");
        ClubInfoActivity info = open(1);
        ImageButton star = (ImageButton) info.findViewById(R.id.infoactivity_menu_righticon);
        // Signed in, the tap adds club 1 to user 1's favourite_clubs on the server and turns the
        // star yellow; tapping the star removes it and turns it grey, while club 2 stays a
        // favourite.
        tap(info.findViewById(R.id.infoactivity_maincontent_add_to_favorites));
        waitFor(() -> J.contains(J.a(TestServer.data().find("users", 1), "favorite_clubs"), 1));
        // Drawables are compared by constant state, which two loads of one resource share.
        waitFor(() -> star.getDrawable().getConstantState().equals(info.getDrawable(R.drawable.icon_favorite_yellow).getConstantState()));
        tap(star);
        waitFor(() -> !J.contains(J.a(TestServer.data().find("users", 1), "favorite_clubs"), 1));
        waitFor(() -> star.getDrawable().getConstantState().equals(info.getDrawable(R.drawable.icon_favorite_gray).getConstantState()));
        assertTrue(J.contains(J.a(TestServer.data().find("users", 1), "favorite_clubs"), 2));
    }
}
