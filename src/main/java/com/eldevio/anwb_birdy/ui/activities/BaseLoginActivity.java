/*
 * Adds login-screen helpers on top of BaseActivity. Authentication and profile fetches go to
 * ApiManager with callbacks supplied by the caller, and ValidationHelper checks the input. A
 * membership picker selects the chosen membership through the API, and a forgot-password dialog
 * stays open until the request succeeds or the user cancels. This class keeps its own progress
 * field and overrides hideProgress, so in subclasses hideProgress closes only dialogs opened with
 * showProgress(String), not those from the base class's two-argument showProgress.
 */
package com.eldevio.anwb_birdy.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.eldevio.anwb_birdy.api.ApiManager;
import com.eldevio.anwb_birdy.api.body.LoginBody;
import com.eldevio.anwb_birdy.api.callbacks.AuthenticationCallback;
import com.eldevio.anwb_birdy.api.callbacks.ForgotPasswordCallback;
import com.eldevio.anwb_birdy.api.callbacks.ProfileCallback;
import com.eldevio.anwb_birdy.api.callbacks.SelectMembershipCallback;
import com.eldevio.anwb_birdy.api.exceptions.ApiError;
import com.eldevio.anwb_birdy.api.models.user.Membership;
import com.eldevio.anwb_birdy.helpers.ValidationHelper;
import com.eldevio.anwb_birdy.utils.Utils;
import com.eldevio.golfy.R;

import java.util.List;

public abstract class BaseLoginActivity extends BaseActivity {

    /**
     * This is separate from BaseActivity's private field of the same name; only
     * showProgress(String) and the overriding hideProgress use it.
     */
    private MaterialDialog progress;

    /*
        Make a API call to verify the login.
    */
    protected void attemptEmailLogin(EditText emailEditText, EditText passwordEditText, AuthenticationCallback callback) {
        // Reads both fields as plain text at the moment of the call. The result arrives on the
        // supplied callback, not as a return value.
        ApiManager.getInstance().authenticate(
                new LoginBody(emailEditText.getText().toString(),
                        passwordEditText.getText().toString()), callback);
    }

    // get user profile from api
    protected void getProfile(ProfileCallback callback) {
        ApiManager.getInstance().getProfile(callback);
    }

    protected void showInvalidPasswordDialog(ApiError apiError) {
        Utils.showDialog(this, getString(R.string.invalid_password), apiError.getMessage(), new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
            }
        });
    }

    /**
     * The three standalone calls run every check, so each field is validated even when an earlier
     * one fails; the && in the return would stop at the first false. The checks then run a second
     * time to build the result.
     */
    protected boolean inputValid(EditText emailEditText, EditText passwordEditText) {
        ValidationHelper.checkEmpty(this, emailEditText);
        ValidationHelper.checkEmpty(this, passwordEditText);
        ValidationHelper.checkEmailForEditText(this, emailEditText);
        return ValidationHelper.checkEmpty(this, emailEditText) && ValidationHelper.checkEmpty(this, passwordEditText)  && ValidationHelper.checkEmailForEditText(this, emailEditText);
    }

    protected void showChooseMembershipDialog(final List<Membership> memberships, final SelectMembershipCallback selectMembershipCallback) {
        final int memberShipsSize = memberships.size();
        // fullNames is built in the same order as memberships, so the selected index which maps
        // straight back to the membership sent to selectMembership.
        String[] fullNames = new String[memberShipsSize];
        for (int i = 0; i < memberShipsSize; i++) {
            Membership membership = memberships.get(i);
            fullNames[i] = membership.getPersonalInfo().getFullName();
        }

        // autoDismiss(false) keeps this dialog open when its button is pressed without a choice.
        new MaterialDialog
                .Builder(this)
                .title(R.string.choose_memberschip)
                .items(fullNames)
                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // The API call starts as soon as a choice is reported, and its result goes
                        // to selectMembershipCallback.
                        if (which < 0) {
                            return false;
                        }
                        ApiManager.getInstance().selectMembership(memberships.get(which).getId(), selectMembershipCallback);
                        dialog.dismiss();
                        return true;
                    }
                }).autoDismiss(false).positiveText(R.string.choose).show();
    }

    /**
     * With autoDismiss(false), no button closes the dialog on its own. onPositive closes it only
     * after the reset email is sent, and onNegative dismisses it explicitly. Invalid input or an
     * API error therefore leaves the dialog open for another try.
     */
    protected void showForgotPasswordDialog(final Context context) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder
                .title(getString(R.string.forgot_password))
                .customView(R.layout.forgot_password_dialog, true)
                .negativeText(getString(R.string.cancel))
                .positiveText(getString(R.string.ok))
                .autoDismiss(false)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(final MaterialDialog dialog) {
                        super.onPositive(dialog);
                        // The email field comes from the custom layout forgot_password_dialog and
                        // is looked up each time the button is pressed.
                        EditText email = (EditText) dialog.getCustomView().findViewById(R.id.forgot_password_mail);
                        if (inputValidForgotPassword(email)) {
                            ApiManager.getInstance().forgotPassword(email.getText().toString(), new ForgotPasswordCallback() {
                                @Override
                                public void onEmailSend(String msg) {
                                    // cancel closes the input dialog before the success message
                                    // appears.
                                    dialog.cancel();
                                    showForgotPwSuccess();
                                }

                                @Override
                                public void onApiError(ApiError apiError) {
                                    // Shows the error message through the context argument and
                                    // leaves the dialog open. The error then goes to
                                    // Utils.checkUserPermission with the application context.
                                    Toast.makeText(context, apiError.getMessage(), Toast.LENGTH_SHORT).show();
                                    Utils.checkUserPermission(apiError, getApplicationContext());
                                }
                            });
                        }
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Follows the same pattern as inputValid: both checks run first for their side effects, then
     * again for the combined result.
     */
    protected boolean inputValidForgotPassword(EditText emailEditText) {
        ValidationHelper.checkEmailForEditText(this, emailEditText);
        ValidationHelper.checkEmpty(this, emailEditText);
        return ValidationHelper.checkEmailForEditText(this, emailEditText) && ValidationHelper.checkEmpty(this, emailEditText);
    }

    private void showForgotPwSuccess() {
        showDialog(getString(R.string.success), getString(R.string.forgot_password_success), new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
            }
        });
    }

    protected void clearSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token, so the method does nothing.
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected void showProgress(String msg) {
        // Uses an empty title. It replaces the field without dismissing an earlier dialog, so call
        // hideProgress before calling this again.
        progress = new MaterialDialog.Builder(this)
                .title("")
                .content(msg)
                .progress(true, 0)
                .show();
    }

    /**
     * Overrides BaseActivity.hideProgress, so a dialog opened with the inherited
     * showProgress(title, content) is not closed by this method.
     */
    @Override
    protected void hideProgress() {
        if (progress != null){
            progress.dismiss();
        }
    }
}
