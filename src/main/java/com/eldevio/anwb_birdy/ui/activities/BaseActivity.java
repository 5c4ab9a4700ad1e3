/*
 * Base activity that the app's screens extend for shared MaterialDialog helpers: plain message
 * dialogs, two independent indeterminate progress dialogs, a prompt that opens LoginActivity, and
 * a fade transition on back navigation. Each progress pair keeps its own field, so close
 * showProgressDialog with dismissProgressDialog and showProgress with hideProgress; mixing them
 * leaves a dialog on screen.
 */
package com.eldevio.anwb_birdy.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.eldevio.anwb_birdy.utils.Utils;
import com.eldevio.golfy.R;

public class BaseActivity extends AppCompatActivity {

    /**
     * Holds the dialog from showProgressDialog, which dismissProgressDialog reads.
     */
    private MaterialDialog materialDialog;
    /**
     * Holds the dialog from showProgress, which hideProgress reads. The field is private, so a
     * subclass that declares its own field with this name does not share it.
     */
    private MaterialDialog progress;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void showDialog(String title, String msg) {
        new MaterialDialog.Builder(this)
                .title(title)
                .content(msg)
                .positiveText(android.R.string.ok)
                .show();
    }

    protected void showDialog(String title, String msg, @NonNull MaterialDialog.ButtonCallback callback) {
        new MaterialDialog.Builder(this)
                .title(title)
                .content(msg)
                .positiveText(android.R.string.ok)
                .callback(callback)
                .show();
    }

    public void showDialog(String title, String msg, String posText, String negText, @NonNull MaterialDialog.ButtonCallback callback) {
        new MaterialDialog.Builder(this)
                .title(title)
                .content(msg)
                .positiveText(posText)
                .negativeText(negText)
                .callback(callback)
                .show();
    }

    /**
     * msg is a string resource id, unlike the String content that showProgress takes.
     */
    public void showProgressDialog(String title, int msg) {
        // Cancels any dialog still showing, so repeated calls leave only one on screen and the
        // field always points at the visible dialog.
        if(materialDialog != null) {
            materialDialog.cancel();
        }
        materialDialog = new MaterialDialog.Builder(this)
                .title(title)
                .content(msg)
                .progress(true, 0)
                .show();
    }

    // check if user wants to login account
    protected void showLogInDialog(final Context context) {
        Utils.showDialog(context, getString(R.string.not_logged_in), getString(R.string.not_logged_in_msg), getString(R.string.login), getString(R.string.cancel), new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                // open loginActivity
                Intent loginIntent = new Intent(context, LoginActivity.class);
                loginIntent.putExtra("EXTRA_RETURN_TO_APP", true);
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // startActivity runs on this activity, not on the context argument. The context
                // only builds the intent and the dialog.
                startActivity(loginIntent);
            }
        });
    }

    protected void showProgress(String title, String content) {
        // Overwrites the field without closing an earlier dialog, so call hideProgress before
        // showing another one.
        progress = new MaterialDialog.Builder(this)
                .title(title)
                .content(content)
                .progress(true, 0)
                .show();
    }

    protected void hideProgress() {
        // The null check makes hideProgress do nothing when showProgress was never called.
        if (progress != null){
            progress.dismiss();
        }
    }

    public void dismissProgressDialog() {
        if(materialDialog != null) {
            materialDialog.dismiss();
        }
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling, so the fade replaces the usual exit animation.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
