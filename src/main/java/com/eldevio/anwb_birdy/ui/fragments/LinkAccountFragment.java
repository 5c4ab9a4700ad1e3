/*
 * Lets the user link an external account by entering a username and password for the Account
 * passed in at creation. The account arrives as a Parcelable argument and is read in onCreate. Its
 * identifier is shown in the title and sent along with the credentials. Pressing the button opens
 * a progress dialog and calls ApiManager.connectAccount with this fragment as the callback. Either
 * onAccountConnected or onApiError then closes the dialog, and a success is handed on to the
 * hosting ConnectAccountActivity.
 */
package com.eldevio.anwb_birdy.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.eldevio.anwb_birdy.api.ApiManager;
import com.eldevio.anwb_birdy.api.callbacks.ConnectAccountCallback;
import com.eldevio.anwb_birdy.api.exceptions.ApiError;
import com.eldevio.anwb_birdy.api.models.accounts.Account;
import com.eldevio.anwb_birdy.api.models.accounts.ConnectAccount;
import com.eldevio.anwb_birdy.ui.activities.ConnectAccountActivity;
import com.eldevio.anwb_birdy.utils.Utils;
import com.eldevio.golfy.R;

public class LinkAccountFragment extends Fragment implements View.OnClickListener, ConnectAccountCallback {

    /**
     * Bundle key shared by newInstance when writing and getFromBundle when reading.
     */
    private static final String ARG_ACCOUNT = "ARG_ACCOUNT";

    private Account mAccount;

    private View mView;

    private TextView linkAccountTitle;
    private EditText accountUsername;
    private EditText accountPassword;
    private TextView linkAccountBtn;

    private MaterialDialog progress;

    /**
     * Use this factory to create the fragment. initLayout and generateConnectAccount read
     * mAccount, which is only set from this argument, so without it they would fail on a null
     * account.
     */
    public static LinkAccountFragment newInstance(Account account) {
        LinkAccountFragment fragment = new LinkAccountFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_ACCOUNT, account);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onOptionsItemSelected receives taps on the toolbar's up arrow.
        setHasOptionsMenu(true);

        Bundle bundle = getArguments();

        if (bundle != null) {
            getFromBundle(bundle);
        }
    }

    private void getFromBundle(Bundle bundle) {
        mAccount = bundle.getParcelable(ARG_ACCOUNT);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_link_account, container, false);


        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initToolbar(view);
        initLayout(view);
    }

    /**
     * The toolbar in this layout becomes the activity's action bar. Its built-in title is hidden,
     * and the toolbar_title text view shows the label instead.
     */
    private void initToolbar(View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_left_24dp);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        TextView toolbarTitle = (TextView) view.findViewById(R.id.toolbar_title);
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setText(R.string.profile_link_accounts);

    }

    /**
     * The up arrow (android.R.id.home) acts like Back and reports the item as handled. Any other
     * item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void initLayout(View view) {
        linkAccountTitle = (TextView) view.findViewById(R.id.link_account_title);
        // account_link_title is a format string whose placeholder receives the account identifier.
        String titleText = String.format(getString(R.string.account_link_title), mAccount.getIdentifier());
        linkAccountTitle.setText(titleText);

        accountUsername = (EditText) view.findViewById(R.id.link_account_username);
        accountPassword = (EditText) view.findViewById(R.id.link_account_password);

        linkAccountBtn = (TextView) view.findViewById(R.id.link_account_button);
        linkAccountBtn.setText(R.string.profile_link_accounts);
        linkAccountBtn.setOnClickListener(this);

    }

    /**
     * Credentials are read at click time, so empty fields are sent as empty strings. The progress
     * dialog stays up until one of the two callbacks arrives.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.link_account_button) {
            showProgress();
            ApiManager.getInstance().connectAccount(generateConnectAccount(), this);
        }
    }

    /**
     * The reply may arrive after the fragment is detached, so the activity is null-checked first.
     * The host must be a ConnectAccountActivity, or the cast throws.
     */
    @Override
    public void onAccountConnected() {
        hideProgress();
        if (getActivity() != null) {
            ((ConnectAccountActivity) getActivity()).onAccountConnected();
        }
    }

    /**
     * The dialog is closed for every error. The toast and the permission check through Utils run
     * only when the error carries a message.
     */
    @Override
    public void onApiError(ApiError apiError) {
        hideProgress();

        if (apiError.getMessage() != null) {
            Toast.makeText(getActivity(), apiError.getMessage(), Toast.LENGTH_SHORT).show();
            Utils.checkUserPermission(apiError,getActivity());
        }
    }


    private ConnectAccount generateConnectAccount() {
        ConnectAccount connectAccount = new ConnectAccount();
        connectAccount.setIdentifier(mAccount.getIdentifier());
        connectAccount.setUsername(accountUsername.getText().toString());
        connectAccount.setPassword(accountPassword.getText().toString());
        return connectAccount;
    }

    private void showProgress() {
        progress = new MaterialDialog.Builder(getActivity())
                .title("")
                .content(R.string.account_connect_loader)
                .progress(true, 0)
                .show();
    }

    /**
     * progress stays null until showProgress first runs; this check lets hideProgress be called
     * before that without a NullPointerException.
     */
    private void hideProgress() {
        if (progress != null) {
            progress.dismiss();
        }
    }
}
