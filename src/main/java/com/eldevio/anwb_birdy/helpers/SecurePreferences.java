package com.eldevio.anwb_birdy.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's private "secure_prefs" file; every call goes to that file.
 */
public class SecurePreferences {

    private final SharedPreferences prefs;

    public SecurePreferences(Context context) {
        prefs = context.getSharedPreferences("secure_prefs", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) { return prefs.getBoolean(key, defValue); }

    public SharedPreferences.Editor edit() { return prefs.edit(); }
}
