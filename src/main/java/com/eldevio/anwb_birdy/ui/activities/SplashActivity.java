package com.eldevio.anwb_birdy.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import com.eldevio.anwb_birdy.api.ApiManager;
import com.eldevio.anwb_birdy.api.callbacks.ApiSettingsCallback;
import com.eldevio.anwb_birdy.api.exceptions.ApiError;
import com.eldevio.anwb_birdy.api.models.apisettings.ApiSettings;

/**
 * Launcher: loads the API settings (which hold the API's address) and then opens MainActivity,
 * also when the settings could not be loaded.
 */
public class SplashActivity extends BaseActivity implements ApiSettingsCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApiManager.getInstance().getApiSettings(this);
    }

    @Override
    public void onApiSettingsListed(ApiSettings apiSettings) {
        ApiManager.getInstance().getFilterCountries();
        startMain();
    }

    @Override
    public void onApiError(ApiError apiError) {
        startMain();
    }

    private void startMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
