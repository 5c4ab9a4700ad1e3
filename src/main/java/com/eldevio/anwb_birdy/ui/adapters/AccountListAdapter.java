/*
 * Shows a fixed list of accounts in a RecyclerView, one row per account labelled with its
 * identifier, and reports a tapped account to the listener given at construction. The adapter
 * copies the passed list once, so later changes to the caller's list do not appear. Each
 * ViewHolder keeps the account it was last bound to and hands that account to the listener when
 * the row is clicked.
 */
package com.eldevio.anwb_birdy.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevio.anwb_birdy.api.models.accounts.Account;
import com.eldevio.anwb_birdy.ui.adapters.callbacks.OnAccountSelectedListener;
import com.eldevio.golfy.R;

import java.util.ArrayList;
import java.util.List;

public class AccountListAdapter extends RecyclerView.Adapter<AccountListAdapter.ViewHolder> {

    /**
     * Filled only in the constructor; nothing here adds, removes or notifies, so the row count
     * stays the same for the adapter's lifetime.
     */
    private final ArrayList<Account> mAccounts = new ArrayList<>();
    private final OnAccountSelectedListener onAccountSelectedListener;

    public AccountListAdapter(final List<Account> accounts, final OnAccountSelectedListener listener) {
        mAccounts.addAll(accounts);
        onAccountSelectedListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        final View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_account, viewGroup, false);
        return new ViewHolder(itemView, onAccountSelectedListener);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Account account = mAccounts.get(position);
        holder.bindAccount(account, position);
    }


    @Override
    public int getItemCount() {
        return mAccounts.size();
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        private final OnAccountSelectedListener onAccountSelectedListener;

        private Account account;
        private RelativeLayout root;
        private TextView accountName;

        public ViewHolder(final View itemView, final OnAccountSelectedListener listener) {
            super(itemView);
            // After binding, clicks on both the whole row and the inner root layout reach onClick.
            itemView.setOnClickListener(this);
            onAccountSelectedListener = listener;

        }

        /**
         * Runs on every rebind of a recycled holder, so the stored account and the looked-up views
         * are replaced each time; position is not used.
         */
        public void bindAccount(final Account account, final int position) {
            this.account = account;
            final String id = account.getIdentifier();
            itemView.setTag(id);

            root = (RelativeLayout) itemView.findViewById(R.id.root);
            accountName = (TextView) itemView.findViewById(R.id.account_name);

            root.setOnClickListener(this);
            accountName.setText(account.getIdentifier());

        }


        @Override
        public void onClick(final View view) {
            // With a null listener a tap does nothing.
            if (onAccountSelectedListener != null) {
                onAccountSelectedListener.onAccountSelected(account);
            }
        }
    }
}
