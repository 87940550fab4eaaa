/*
 * Wraps a private SharedPreferences file opened by name. Writes use commit, which saves to disk
 * synchronously and blocks the calling thread until it is done.
 */
package com.bm.corelibs.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String access to one named SharedPreferences file; a missing key reads as "".
 */
public class SharedPreferencesUtil {

    private final SharedPreferences preferences;

    public SharedPreferencesUtil(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getStringByKey(String key) {
        return preferences.getString(key, "");
    }

    public void saveString(String key, String value) {
        // A null value removes the key, so a later read returns the empty string.
        preferences.edit().putString(key, value).commit();
    }

    public void clear() {
        preferences.edit().clear().commit();
    }
}
