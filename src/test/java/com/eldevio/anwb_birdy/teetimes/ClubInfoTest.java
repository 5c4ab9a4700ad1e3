package com.eldevio.anwb_birdy.teetimes;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.eldevio.anwb_birdy.api.models.clubs.GalleryItem;
import com.eldevio.anwb_birdy.app.App;
import com.eldevio.anwb_birdy.ui.activities.ClubInfoActivity;
import com.eldevio.anwb_birdy.ui.activities.GalleryViewPagerActivity;
import com.eldevio.golfy.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import stubs.server.J;
import stubs.server.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** T3: a club's info (as the map's info window opens it): tabs, gallery, deals, route, favourite. */
public class ClubInfoTest extends TeeTest {

    static ClubInfoActivity open(int clubId) {
        Intent intent = new Intent(App.get(), ClubInfoActivity.class).putExtra("EXTRA_CLUB_ID", clubId);
        ClubInfoActivity info = Robolectric.buildActivity(ClubInfoActivity.class, intent).setup().visible().get();
        waitFor(() -> ((TextView) info.findViewById(R.id.infoactivity_header_text)).getText().length() > 0);
        return info;
    }

    /** Lets a navigation app answer the route for these coordinates. */
    static Intent navigationApp(String latLng) {
        Intent route = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + latLng));
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "maps.example";
        app.activityInfo.name = "maps.example.Navigate";
        shadowOf(App.get().getPackageManager()).addResolveInfoForIntent(route, app);
        return route;
    }

    @Test
    public void showsTheClubWithItsTabsGalleryDealsAndRoute() {
        ClubInfoActivity info = open(1);
        View root = info.getWindow().getDecorView();
        assertEquals("Golfclub De Hooge Heide", ((TextView) info.findViewById(R.id.infoactivity_header_text)).getText().toString());
        assertNotNull(Ui.find(root, "A heathland course with wide fairways and fast greens."));
        assertEquals(info.getString(R.string.book_tee_times), ((TextView) info.findViewById(R.id.infoactivity_menu_centerbutton)).getText().toString());

        Ui.tap(info.findViewById(R.id.button_facilities));
        assertNotNull(Ui.find(info.findViewById(R.id.facilitiesholder), "Pro shop"));
        assertEquals(View.GONE, info.findViewById(R.id.club_info_description).getVisibility());
        Ui.tap(info.findViewById(R.id.button_map));
        assertEquals(View.VISIBLE, info.findViewById(R.id.info_map_holder).getVisibility());
        assertNotNull(Ui.find(info.findViewById(R.id.info_map_holder), "Golfclub De Hooge Heide"));

        // The second photo opens the gallery at that photo.
        ViewPager pager = (ViewPager) info.findViewById(R.id.infoactivity_gallery_pager);
        assertEquals(3, pager.getAdapter().getCount());
        pager.getChildAt(1).findViewById(R.id.pager_preview_image).performClick();
        Intent galleryIntent = shadowOf(info).getNextStartedActivity();
        ArrayList<GalleryItem> gallery = galleryIntent.getParcelableArrayListExtra("gallery");
        assertEquals(TestServer.url("/img/club1-photo2.png"), gallery.get(galleryIntent.getIntExtra("current_item", 0) - 1).getPreview());
        GalleryViewPagerActivity photos = Robolectric.buildActivity(GalleryViewPagerActivity.class, galleryIntent).setup().get();
        assertEquals(1, ((ViewPager) photos.findViewById(R.id.gallery_pager)).getCurrentItem());

        Ui.tap(info.findViewById(R.id.infoactivity_maincontent_clubroute));
        assertEquals(info.getString(R.string.club_route_msg, "Golfclub De Hooge Heide"), Ui.dialog().getContentView().getText().toString());
        Intent route = navigationApp("51.4416,5.4697");
        Ui.press(DialogAction.POSITIVE);
        assertEquals(route.getData(), shadowOf(info).getNextStartedActivity().getData());

        Ui.tap(info.findViewById(R.id.infoactivity_maincontent_clubdeals));
        waitFor(() -> Ui.find(info.findViewById(R.id.root), "Short game clinic") != null);
        assertNotNull(Ui.find(info.findViewById(R.id.root), "Early bird 18 holes"));
    }

    @Test
    public void aSignedInUserSetsAndClearsTheFavouriteOnTheServer() {
        ClubInfoActivity signedOut = open(1);
        Ui.tap(signedOut.findViewById(R.id.infoactivity_maincontent_add_to_favorites));
        assertEquals(signedOut.getString(R.string.not_logged_in), Ui.dialog().getTitleView().getText().toString());

        Ui.signIn("jan@example.nl", "golf1234");
        ClubInfoActivity info = open(1);
        ImageButton star = (ImageButton) info.findViewById(R.id.infoactivity_menu_righticon);
        Ui.tap(info.findViewById(R.id.infoactivity_maincontent_add_to_favorites));
        waitFor(() -> J.contains(J.a(TestServer.data().find("users", 1), "favorite_clubs"), 1));
        waitFor(() -> star.getDrawable().getConstantState().equals(info.getDrawable(R.drawable.icon_favorite_yellow).getConstantState()));

        Ui.tap(star);
        waitFor(() -> !J.contains(J.a(TestServer.data().find("users", 1), "favorite_clubs"), 1));
        waitFor(() -> star.getDrawable().getConstantState().equals(info.getDrawable(R.drawable.icon_favorite_gray).getConstantState()));
        assertTrue(J.contains(J.a(TestServer.data().find("users", 1), "favorite_clubs"), 2));
        assertFalse(J.contains(J.a(TestServer.data().find("users", 2), "favorite_clubs"), 1));
    }
}
