/*
 * Singleton over the "settings" SharedPreferences file, with typed getters and one setter that
 * picks the put method by the value's runtime type.
 */
package com.mivotro.offline.music.player.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings in SharedPreferences; setValue stores a String, Boolean or Integer.
 */
public class SettingsStore {

    private static final SettingsStore INSTANCE = new SettingsStore();

    public static SettingsStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /**
     * Booleans and Integers keep their type; anything else, a Long or null included, is saved as
     * its String.valueOf text, so null becomes "null" and must be read with getString.
     */
    public void setValue(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        // apply saves in the background, while the new value is visible to the getters at once.
        editor.apply();
    }

    /**
     * Reading a key saved under another type makes SharedPreferences throw ClassCastException.
     */
    public String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }
}
