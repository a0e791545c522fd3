package com.libwork.libcommon;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the maker's library com.libwork.libcommon (not served anywhere): small values kept
 * in the app's SharedPreferences.
 */
public class PreferenceStore {

    private final SharedPreferences preferences;

    private PreferenceStore(Context context) {
        preferences = context.getSharedPreferences("preference_store", Context.MODE_PRIVATE);
    }

    public static PreferenceStore getInstance(Context context) {
        return new PreferenceStore(context);
    }

    /** 0 when the key was never set. */
    public float getFloat(String key) {
        return preferences.getFloat(key, 0f);
    }

    public void putFloat(String key, float value) {
        preferences.edit().putFloat(key, value).apply();
    }
}
