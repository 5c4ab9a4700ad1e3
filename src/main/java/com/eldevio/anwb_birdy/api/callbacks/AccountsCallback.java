/*
 * Receives a list of Account objects, or an ApiError through the inherited onApiError.
 */
package com.eldevio.anwb_birdy.api.callbacks;

import com.eldevio.anwb_birdy.api.models.accounts.Account;

import java.util.List;

public interface AccountsCallback extends ApiErrorCallback {

    void onAccountsRecived(List<Account> accounts);

}
