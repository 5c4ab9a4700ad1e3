/*
 * Tests ApiManager's settings and about calls against the test server. The callbacks append
 * whatever arrives, whether a result or an ApiError, to one shared list, and each test waits until
 * that list is not empty before checking which kind came and what was stored in preferences.
 */
package com.eldevio.anwb_birdy.api;

import com.eldevio.anwb_birdy.AppTest;
import com.eldevio.anwb_birdy.api.callbacks.AboutCallback;
import com.eldevio.anwb_birdy.api.callbacks.ApiSettingsCallback;
import com.eldevio.anwb_birdy.api.exceptions.ApiError;
import com.eldevio.anwb_birdy.api.models.apisettings.About;
import com.eldevio.anwb_birdy.api.models.apisettings.ApiSettings;
import com.eldevio.anwb_birdy.app.App;
import com.eldevio.anwb_birdy.helpers.PreferencesHelper;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import stubs.server.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SettingsAndAboutTest extends AppTest {

    /**
     * Results and errors share this list, so a test can check both which callback fired and how
     * often.
     */
    private final List<Object> results = new ArrayList<>();

    private final ApiSettingsCallback settingsCallback = new ApiSettingsCallback() {
        @Override public void onApiSettingsListed(ApiSettings apiSettings) { results.add(apiSettings); }
        @Override public void onApiError(ApiError error) { results.add(error); }
    };

    @Test
    public void settingsAreStoredAndNameTheApi() {
        // Each test starts with no settings stored, so the later non-null value comes from this
        // call.
        assertNull(PreferencesHelper.getInstance(App.get()).getApiSettings());
        ApiManager.getInstance().getApiSettings(settingsCallback);
        waitFor(() -> !results.isEmpty());
        assertTrue(results.get(0) instanceof ApiSettings);
        // The settings carry the API address, and it is stored as the base URL; here it is the
        // test server's.
        assertEquals(TestServer.apiUrl(), PreferencesHelper.getInstance(App.get()).getBaseUrl());
        assertNotNull(PreferencesHelper.getInstance(App.get()).getApiSettings().getSponsorText());
    }

    @Test
    public void unreachableSettingsReachOnApiError() {
        // With the server stopped, the request fails and only the error path runs.
        TestServer.stop();
        ApiManager.getInstance().getApiSettings(settingsCallback);
        waitFor(() -> !results.isEmpty());
        assertTrue(results.get(0) instanceof ApiError);
        // Exactly one callback arrived, and a failed call stores no settings.
        assertEquals(1, results.size());
        assertNull(PreferencesHelper.getInstance(App.get()).getApiSettings());
    }

    @Test
    public void aboutPagesAreListed() {
        ApiManager.getInstance().getAbout(new AboutCallback() {
            @Override public void onAboutSuccess(List<About> about) { results.addAll(about); }
            @Override public void onApiError(ApiError error) { results.add(error); }
        });
        waitFor(() -> !results.isEmpty());
        assertFalse(results.get(0) instanceof ApiError);
        About first = (About) results.get(0);
        // The about page links point into the test server.
        assertTrue(first.getUrl().startsWith(TestServer.aboutUrl()));
        assertNotNull(first.getName());
    }
}
