/*
 * Hosts the login/register fragment and carries out the actions it reports through the listener
 * interfaces: email login, Facebook login, registration and forgot password. Both login paths end
 * in getProfileFlow, which loads the profile, may ask the user to pick a membership, and then
 * starts MainActivity in a new, cleared task. Registration validates the fields locally, sends a
 * RegisterUser built from them, and closes this screen after a success dialog. A progress loader
 * opened by showProgress before each email request is hidden by whichever callback ends that
 * request.
 */
package com.eldevio.anwb_birdy.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.eldevio.anwb_birdy.api.ApiManager;
import com.eldevio.anwb_birdy.api.callbacks.AuthenticationCallback;
import com.eldevio.anwb_birdy.api.callbacks.ProfileCallback;
import com.eldevio.anwb_birdy.api.callbacks.SelectMembershipCallback;
import com.eldevio.anwb_birdy.api.callbacks.UserRegisteredCallback;
import com.eldevio.anwb_birdy.api.exceptions.ApiError;
import com.eldevio.anwb_birdy.api.models.user.FacebookAccessToken;
import com.eldevio.anwb_birdy.api.models.user.ProfileResponse;
import com.eldevio.anwb_birdy.api.models.user.register.PersonalInfo;
import com.eldevio.anwb_birdy.api.models.user.register.RegisterUser;
import com.eldevio.anwb_birdy.helpers.ValidationHelper;
import com.eldevio.anwb_birdy.ui.fragments.LoginRegisterFragment;
import com.eldevio.anwb_birdy.ui.fragments.callbacks.ForgotPasswordListener;
import com.eldevio.anwb_birdy.ui.fragments.callbacks.OnFacebookLoginListener;
import com.eldevio.anwb_birdy.ui.fragments.callbacks.OnLoginListener;
import com.eldevio.anwb_birdy.ui.fragments.callbacks.OnRegisterListener;
import com.eldevio.anwb_birdy.utils.Utils;
import com.eldevio.golfy.R;

import java.util.Locale;

public class LoginActivity extends BaseLoginActivity implements ForgotPasswordListener, OnFacebookLoginListener, OnLoginListener, OnRegisterListener {

    /**
     * Set from the launching intent; no code here reads it.
     */
    private boolean returnToApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fragment_holder);

        // Reads the flag only when the extra is present; otherwise the field stays false.
        if (getIntent().hasExtra("EXTRA_RETURN_TO_APP")) {
            returnToApp = getIntent().getBooleanExtra("EXTRA_RETURN_TO_APP", false);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content, LoginRegisterFragment
                .newInstance(), "AccountListFragment").commit();
    }

    @Override
    public void onAttempLogin(EditText email, EditText password) {
        // Hides the keyboard before validation, so any field errors and the loader are not covered
        // by it.
        clearSoftKeyboard(this);

        if (inputValid(email, password)) {

            showProgress(getString(R.string.register_loader));

            // The loader shown above stays up on success until getProfileFlow's profile callback
            // hides it. On failure it is hidden here before the dialog appears.
            attemptEmailLogin(email, password, new AuthenticationCallback() {

                @Override
                public void onAuthenticated() {
                    getProfileFlow();
                }

                @Override
                public void onApiError(ApiError apiError) {
                    hideProgress();
                    showInvalidPasswordDialog(apiError);
                    Utils.checkUserPermission(apiError, getApplication());
                }
            });
        }
    }

    @Override
    public void onFacebookLogin(FacebookAccessToken accessToken) {
        // Unlike email login this path shows no loader, so neither callback needs to hide one.
        ApiManager.getInstance().authenticateFacebook(accessToken, new AuthenticationCallback() {
            @Override
            public void onAuthenticated() {
                getProfileFlow();
            }

            @Override
            public void onApiError(ApiError apiError) {
                // The toast and permission check run only when the error has a message, but the
                // Facebook session reset below always runs.
                if (apiError.getMessage() != null) {
                    Toast.makeText(LoginActivity.this, apiError.getMessage(), Toast.LENGTH_SHORT).show();
                    Utils.checkUserPermission(apiError, getApplicationContext());
                }
                // Initialises the Facebook SDK and logs out of any current Facebook session, so
                // the next attempt starts without the rejected token.
                FacebookSdk.sdkInitialize(getApplicationContext());
                CallbackManager.Factory.create();
                if (AccessToken.getCurrentAccessToken() != null) {
                    LoginManager.getInstance().logOut();
                }
            }
        });
    }

    @Override
    public void onRegisterClicked(EditText firstname, EditText lastname, EditText email, EditText password, EditText passwordConfirm) {
        attemptEmailRegistration(firstname, lastname, email, password, passwordConfirm);
    }

    private void attemptEmailRegistration(EditText mFirstname, EditText mLastname, EditText mEmail, final EditText mPassword, EditText mPasswordConfirm) {

        // Matching passwords are checked first. On a mismatch both password fields get the same
        // error and none of the other fields are validated.
        if (mPassword.getText().toString().equals(mPasswordConfirm.getText().toString())) {
            if (inputRegisterValid(mFirstname, mLastname, mEmail, mPassword, mPasswordConfirm)) {

                showProgress(getString(R.string.register_loader));

                ApiManager.getInstance().registerUser(generateRegisterUser(mFirstname, mLastname, mEmail, mPassword,
                        mPasswordConfirm), new UserRegisteredCallback() {

                    @Override
                    public void onUserRegistered() {
                        hideProgress();
                        // Closes this activity whichever dialog button is pressed, leaving the
                        // user to log in separately after registering.
                        Utils.showDialog(LoginActivity.this, getString(R.string.success), getString(R.string.register_success),
                                new MaterialDialog.ButtonCallback() {
                                    @Override
                                    public void onAny(MaterialDialog dialog) {
                                        super.onAny(dialog);
                                        finish();
                                    }
                                });
                    }

                    @Override
                    public void onApiError(ApiError apiError) {
                        hideProgress();
                        // With no message, the loader is hidden but the user gets no toast and no
                        // permission check runs.
                        if (apiError.getMessage() != null) {
                            Toast.makeText(LoginActivity.this, apiError.getMessage(), Toast
                                    .LENGTH_SHORT).show();
                            Utils.checkUserPermission(apiError, getApplication());
                        }
                    }
                });
            }
        } else {
            mPassword.setError(getString(R.string.register_password_error));
            mPasswordConfirm.setError(getString(R.string.register_password_error));
        }
    }

    /**
     * Only the trimmed-free raw text of each field is copied; the password and its confirmation
     * are both sent even though they were already compared as equal.
     */
    private RegisterUser generateRegisterUser(EditText mFirstname, EditText mLastname, EditText mEmail, EditText mPassword,
            EditText mPasswordConfirm) {
        RegisterUser user = new RegisterUser();
        PersonalInfo personalInfo = new PersonalInfo();
        user.setPassword(mPassword.getText().toString());
        user.setPasswordConfirm(mPasswordConfirm.getText().toString());
        personalInfo.setFirstName(mFirstname.getText().toString());
        personalInfo.setLastName(mLastname.getText().toString());
        personalInfo.setEmail(mEmail.getText().toString());
        // Upper-cases the device language before comparing: a default language of "nl" gives "NL",
        // and any other, such as "de" or "fr", gives "EN".
        if (Locale.getDefault().getLanguage().toUpperCase().equals("NL")) {
            personalInfo.setLanguage("NL");
        } else {
            personalInfo.setLanguage("EN");
        }
        user.setPersonalInfo(personalInfo);
        return user;
    }

    private boolean inputRegisterValid(EditText mFirstname, EditText mLastname, EditText mEmail, EditText mPassword, EditText mPasswordConfirm) {
        // Runs every check once without short-circuiting, so each field is evaluated even if an
        // earlier one fails.
        ValidationHelper.checkEmpty(this, mFirstname);
        ValidationHelper.checkEmpty(this, mLastname);
        ValidationHelper.checkEmpty(this, mEmail);
        ValidationHelper.checkEmailForEditText(this, mEmail);
        ValidationHelper.checkEmpty(this, mPassword);
        ValidationHelper.checkEmpty(this, mPasswordConfirm);

        // Runs the same checks again joined with &&, so the result is true only if all pass and
        // stops at the first failure.
        return ValidationHelper.checkEmpty(this, mFirstname) && ValidationHelper.checkEmpty(this, mLastname) && ValidationHelper.checkEmpty(this, mEmail) && ValidationHelper.checkEmailForEditText(this, mEmail) && ValidationHelper.checkEmpty
                (this, mPassword) && ValidationHelper.checkEmpty(this, mPasswordConfirm);
    }

    @Override
    public void onForgotPasswordClicked() {
        showForgotPasswordDialog(this);
    }

    /**
     * Called after successful login. Loads the profile; if the user has more than one membership,
     * a dialog lets them select one before MainActivity is started.
     */
    private void getProfileFlow() {
        getProfile(new ProfileCallback() {
            @Override
            public void onProfileListed(ProfileResponse profileResponse) {
                hideProgress();
                // With exactly one membership, or none, MainActivity starts straight away; only
                // with two or more does the user choose first.
                if (profileResponse.getMemberships().size() > 1) {
                    showChooseMembershipDialog(profileResponse.getMemberships(), new SelectMembershipCallback() {
                        @Override
                        public void onMembershipSelected(ProfileResponse profileResponse) {
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            // CLEAR_TASK with NEW_TASK starts MainActivity at the root of a fresh
                            // task, so going back does not return to the login screens.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }

                        @Override
                        public void onApiError(ApiError apiError) {
                            // The loader was already hidden at the start of onProfileListed, so
                            // this error path only reports the error.
                            Toast.makeText(LoginActivity.this, apiError.getMessage(), Toast.LENGTH_SHORT).show();
                            Utils.checkUserPermission(apiError, getApplication());
                        }
                    });
                } else {
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }

            @Override
            public void onApiError(ApiError apiError) {
                hideProgress();
                Toast.makeText(LoginActivity.this, apiError.getMessage(), Toast.LENGTH_SHORT).show();
                Utils.checkUserPermission(apiError, getApplication());
            }
        });
    }
}
