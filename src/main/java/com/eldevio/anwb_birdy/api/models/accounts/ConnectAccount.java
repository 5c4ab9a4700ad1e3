/*
 * Gson request body for linking an account. The three setters fill identifier, username and
 * password, which are serialized under those same JSON names, and any field left unset stays null.
 */
package com.eldevio.anwb_birdy.api.models.accounts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request body for linking an account.
 */
public class ConnectAccount {
    @SerializedName("identifier")
    @Expose
    private String identifier;
    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("password")
    @Expose
    private String password;

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
