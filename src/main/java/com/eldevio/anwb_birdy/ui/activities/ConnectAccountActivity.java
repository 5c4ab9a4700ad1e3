/*
 * Manages linked accounts inside one fragment holder. AccountListFragment shows the list, and
 * selecting an account opens LinkAccountFragment on the back stack. The API callbacks decide what
 * comes next: removing an account reloads a fresh list, and connecting one refreshes the profile
 * and pops back to the list.
 */
package com.eldevio.anwb_birdy.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.eldevio.anwb_birdy.api.ApiManager;
import com.eldevio.anwb_birdy.api.callbacks.ConnectAccountCallback;
import com.eldevio.anwb_birdy.api.callbacks.ProfileCallback;
import com.eldevio.anwb_birdy.api.callbacks.RemoveAccountCallback;
import com.eldevio.anwb_birdy.api.exceptions.ApiError;
import com.eldevio.anwb_birdy.api.models.accounts.Account;
import com.eldevio.anwb_birdy.api.models.user.ProfileResponse;
import com.eldevio.anwb_birdy.ui.adapters.callbacks.OnAccountSelectedListener;
import com.eldevio.anwb_birdy.ui.fragments.AccountListFragment;
import com.eldevio.anwb_birdy.ui.fragments.LinkAccountFragment;
import com.eldevio.anwb_birdy.utils.Utils;
import com.eldevio.golfy.R;

public class ConnectAccountActivity extends BaseActivity implements ConnectAccountCallback , RemoveAccountCallback, OnAccountSelectedListener {

    public static void start(Context context) {
        Intent starter = new Intent(context, ConnectAccountActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_fragment_holder);

        // Show account list fragment
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_content, AccountListFragment.newInstance(), "AccountListFragment").commit();
    }

    @Override
    public void onAccountSelected(Account account) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_content, LinkAccountFragment.newInstance(account), "LinkAccountFragment")
                .addToBackStack(null).commit();
    }

    @Override
    public void onAccountRemoved() {
        // Replaced without adding to the back stack, so a new list instance is built and back does
        // not return to the old one.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_content, AccountListFragment.newInstance(), "AccountListFragment")
                .commit();
    }

    @Override
    public void onAccountConnected() {
        // The profile result is ignored and only its error is checked for permission problems. The
        // request is not awaited, so onBackPressed runs right away.
        ApiManager.getInstance().getProfile(new ProfileCallback() {
            @Override
            public void onProfileListed(ProfileResponse profileResponse) {
            }

            @Override
            public void onApiError(ApiError apiError) {
                Utils.checkUserPermission(apiError, getApplicationContext());
            }
        });
        onBackPressed();
    }

    @Override
    public void onApiError(ApiError apiError) {
        // Errors without a message are dropped silently; with a message, a toast is shown and the
        // permission check runs.
        if(apiError.getMessage() != null) {
            Toast.makeText(this, apiError.getMessage(), Toast.LENGTH_SHORT).show();
            Utils.checkUserPermission(apiError, getApplicationContext());
        }
    }
}
