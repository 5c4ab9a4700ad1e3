package com.eldevio.anwb_birdy;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldevio.anwb_birdy.app.App;
import com.eldevio.anwb_birdy.helpers.PreferencesHelper;
import com.eldevio.anwb_birdy.ui.activities.MainActivity;
import com.eldevio.golfy.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubs.server.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The README's start command: the launcher named in the manifest loads the settings from
 * the server, then opens the main screen; prints the texts on screen and writes target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

    /** Starts the app as Android does: the MAIN/LAUNCHER activity of the manifest, then what it opens. */
    public static Activity launch() throws Exception {
        return startApp().get();
    }

    /** The texts of the visible TextViews under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, File file) throws Exception {
        View root = layout(root(activity));
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void launcherLoadsSettingsThenShowsMainSignedOut() throws Exception {
        Activity main = launch();
        assertTrue(main instanceof MainActivity);
        assertEquals(TestServer.apiUrl(), PreferencesHelper.getInstance(App.get()).getBaseUrl());
        assertNotNull(main.findViewById(R.id.drawer_layout));
        TextView header = (TextView) main.findViewById(R.id.drawer_username);
        assertEquals(main.getString(R.string.register), header.getText().toString());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.drawer_email).getVisibility());

        System.out.println("Texts on screen: " + texts(main.getWindow().getDecorView()));
        File png = new File("target/start.png");
        screenshot(main, png);
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
