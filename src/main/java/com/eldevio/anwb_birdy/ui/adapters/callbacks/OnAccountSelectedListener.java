/*
 * Callback that receives the Account a user picked from a list.
 */
package com.eldevio.anwb_birdy.ui.adapters.callbacks;

import com.eldevio.anwb_birdy.api.models.accounts.Account;

public interface OnAccountSelectedListener {
    void onAccountSelected(Account account);
}
