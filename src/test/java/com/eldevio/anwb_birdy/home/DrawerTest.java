package com.eldevio.anwb_birdy.home;

import android.app.Activity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import com.eldevio.anwb_birdy.AppTest;
import com.eldevio.anwb_birdy.StartTest;
import com.eldevio.golfy.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "w400dp-h900dp")
public class DrawerTest extends AppTest {

    @Test
    public void explore() throws Exception {
        System.out.println(System.currentTimeMillis() % 100000 + " XX start");
        Activity main = StartTest.launch();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        shadowOf(main).clickMenuItem(android.R.id.home);
        Screen.idle();
        System.out.println(System.currentTimeMillis() % 100000 + " XX open after home " + drawer.isDrawerOpen(GravityCompat.START) + " visible " + drawer.isDrawerVisible(GravityCompat.START));
        System.out.println(System.currentTimeMillis() % 100000 + " XX checked " + Screen.checked(main) + " home=" + R.id.drawer_home);
        Screen.tapDrawer(main, R.id.drawer_golf_deals);
        System.out.println(System.currentTimeMillis() % 100000 + " XX shown " + Screen.shown(main) + " checked deals? " + (Screen.checked(main) == R.id.drawer_golf_deals) + " open " + drawer.isDrawerOpen(GravityCompat.START));
        Screen.tapDrawer(main, R.id.drawer_my_bookings);
        System.out.println(System.currentTimeMillis() % 100000 + " XX dialog " + Screen.dialogTitle() + " shown " + Screen.shown(main));
        main.onBackPressed();
        Screen.idle();
        System.out.println(System.currentTimeMillis() % 100000 + " XX after back shown " + Screen.shown(main) + " checked home? " + (Screen.checked(main) == R.id.drawer_home));
        System.out.println(System.currentTimeMillis() % 100000 + " XX texts " + StartTest.texts(main.findViewById(R.id.navigation_view)));
    }
}
