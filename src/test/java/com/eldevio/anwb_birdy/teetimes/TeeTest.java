package com.eldevio.anwb_birdy.teetimes;

import com.eldevio.anwb_birdy.AppTest;
import com.eldevio.anwb_birdy.api.helpers.AppStateHelper;
import com.eldevio.anwb_birdy.db.DatabaseController;
import com.eldevio.anwb_birdy.db.DbOpenHelper;
import com.eldevio.anwb_birdy.helpers.PreferencesHelper;
import com.eldevio.anwb_birdy.ui.fragments.search.club.ClubSearchController;

import org.junit.Before;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** Base of the tee-time tests: a tall screen, and each test starts as a fresh process would,
 * after the launcher loaded the settings. */
@Config(qualifiers = "w400dp-h1400dp")
abstract class TeeTest extends AppTest {

    /** The app's singletons keep the previous test's context, session and searches otherwise. */
    @Before
    public void freshProcess() {
        for (Class<?> c : new Class<?>[]{PreferencesHelper.class, AppStateHelper.class, DatabaseController.class, ClubSearchController.class})
            ReflectionHelpers.setStaticField(c, "instance", null);
        ReflectionHelpers.setStaticField(DbOpenHelper.class, "sInstance", null);
        Ui.settings();
    }
}
