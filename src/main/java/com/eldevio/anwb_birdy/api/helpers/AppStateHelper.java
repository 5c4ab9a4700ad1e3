/*
 * Stores small pieces of app state in private SharedPreferences: a boolean account-connected flag
 * in one file, and saved list positions for deals and events in another. getInstance lazily builds
 * one shared instance bound to the application context, so it does not hold on to any single
 * Activity. The public constructor also allows separate instances, and those read and write the
 * same preference files.
 */
package com.eldevio.anwb_birdy.api.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class AppStateHelper {

    private static AppStateHelper instance;
    private Context context;

    public AppStateHelper(Context context)
    {
        this.context = context;
    }

    /**
     * The context from the first call decides the stored one, and contexts passed in later calls
     * are ignored.
     */
    public static AppStateHelper getInstance(Context context)
    {
        if(instance == null)
        {
            instance = new AppStateHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns false until setWithIGolfAccount has stored a value.
     */
    public boolean getWithIGolfAccount() {

        SharedPreferences sharedPreferences = context.getSharedPreferences("PREFS_WITH_IGOLF_ACCOUNT", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("prefs_with_igolf_account_connected", false);
    }

    public void setWithIGolfAccount(Boolean value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("PREFS_WITH_IGOLF_ACCOUNT", Context.MODE_PRIVATE);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read right after this call already sees the new value.
        sharedPreferences.edit().putBoolean("prefs_with_igolf_account_connected", value).apply();
    }

    public void setCurrentDealsPos(int pos)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("prefs_list_state_v3", Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt("PREFS_DEALS_LIST_POS", pos).apply();
    }

    public void setCurrentEventPos(int pos)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("prefs_list_state_v3", Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt("PREFS_EVENTS_LIST_POS", pos).apply();
    }
}
