/*
 * Collects the login and register fields and hands the EditText views themselves to the host
 * activity. onAttach requires that activity to implement all four listener interfaces, and the
 * fragment validates nothing itself. Facebook login runs through the SDK: onCreate sets up a
 * CallbackManager and registers it with the LoginManager, and the button starts the login from
 * this fragment. onActivityResult then passes the result back to the CallbackManager, so the
 * registered callback reports the token or an error.
 */
package com.eldevio.anwb_birdy.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.eldevio.anwb_birdy.api.models.user.FacebookAccessToken;
import com.eldevio.anwb_birdy.ui.fragments.callbacks.ForgotPasswordListener;
import com.eldevio.anwb_birdy.ui.fragments.callbacks.OnFacebookLoginListener;
import com.eldevio.anwb_birdy.ui.fragments.callbacks.OnLoginListener;
import com.eldevio.anwb_birdy.ui.fragments.callbacks.OnRegisterListener;
import com.eldevio.golfy.R;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

/**
 * Login and register form. The fields go to the host, which validates them and talks to the
 * server: e-mail login, registration, forgotten password and Facebook login (whose activity result
 * this fragment receives and forwards to the Facebook SDK).
 */
public class LoginRegisterFragment extends Fragment implements View.OnClickListener {

    private OnLoginListener mLoginListener;
    private OnRegisterListener mRegisterListener;
    private ForgotPasswordListener mForgotPasswordListener;
    private OnFacebookLoginListener mFacebookLoginListener;

    /**
     * Created in onCreate and used by onActivityResult; it links the SDK's activity result to the
     * callback registered on LoginManager.
     */
    private CallbackManager mCallbackManager;

    private EditText mLoginEmail, mLoginPassword;
    private EditText mFirstname, mLastname, mRegisterEmail, mRegisterPassword, mRegisterPasswordConfirm;

    public static LoginRegisterFragment newInstance() {
        return new LoginRegisterFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // One activity must implement all four interfaces. If any cast fails, a ClassCastException
        // naming the activity is thrown.
        try {
            mLoginListener = (OnLoginListener) activity;
            mRegisterListener = (OnRegisterListener) activity;
            mForgotPasswordListener = (ForgotPasswordListener) activity;
            mFacebookLoginListener = (OnFacebookLoginListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement the login and register listeners");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialised before the CallbackManager and LoginManager are used below.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Only the token string is copied into the app's own FacebookAccessToken model.
                FacebookAccessToken token = new FacebookAccessToken();
                token.setAccessToken(loginResult.getAccessToken().getToken());
                // The listener is null after onDetach, so a result that arrives then is dropped.
                if (mFacebookLoginListener != null) {
                    mFacebookLoginListener.onFacebookLogin(token);
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                // Without an attached activity the error is dropped, as there is no context for
                // the toast.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_register, container, false);
        mLoginEmail = (EditText) view.findViewById(R.id.login_email);
        mLoginPassword = (EditText) view.findViewById(R.id.login_password);
        mFirstname = (EditText) view.findViewById(R.id.register_firstname);
        mLastname = (EditText) view.findViewById(R.id.register_lastname);
        mRegisterEmail = (EditText) view.findViewById(R.id.register_email);
        mRegisterPassword = (EditText) view.findViewById(R.id.register_password);
        mRegisterPasswordConfirm = (EditText) view.findViewById(R.id.register_password_confirm);
        view.findViewById(R.id.login_button).setOnClickListener(this);
        view.findViewById(R.id.login_forgot_password).setOnClickListener(this);
        view.findViewById(R.id.login_facebook).setOnClickListener(this);
        view.findViewById(R.id.register_button).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.login_button) {
            // The fields are passed as views rather than text, so reading and checking them is
            // left to the host.
            mLoginListener.onAttempLogin(mLoginEmail, mLoginPassword);
        } else if (id == R.id.login_forgot_password) {
            mForgotPasswordListener.onForgotPasswordClicked();
        } else if (id == R.id.login_facebook) {
            // Passing the fragment makes the SDK's login activity return to this fragment's
            // onActivityResult.
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
        } else if (id == R.id.register_button) {
            mRegisterListener.onRegisterClicked(mFirstname, mLastname, mRegisterEmail, mRegisterPassword, mRegisterPasswordConfirm);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the callback registered in onCreate would never fire.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to a detached activity.
        mLoginListener = null;
        mRegisterListener = null;
        mForgotPasswordListener = null;
        mFacebookLoginListener = null;
    }
}
