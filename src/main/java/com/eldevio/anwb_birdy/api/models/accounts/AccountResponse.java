/*
 * Top-level Gson target for a reply whose accounts array becomes a list of Account; the list stays
 * empty when that key is absent.
 */
package com.eldevio.anwb_birdy.api.models.accounts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AccountResponse {

    @Expose
    @SerializedName("accounts")
    public List<Account> accounts = new ArrayList<>();

    public List<Account> getAccounts() {
        return accounts;
    }


}
