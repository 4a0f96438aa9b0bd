/*
 * Wraps the private SharedPreferences file named in the constructor and taken from MyApplication's
 * context, so that context must be set before construction. Each setter opens its own editor and
 * commits synchronously, so the value is on disk when the call returns. Getters fall back to the
 * given default.
 */
package com.jalmetec.framework.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes one SharedPreferences file of the application context.
 */
public class SharePrefsHelper {

    private final SharedPreferences preferences;

    public SharePrefsHelper(String name) {
        preferences = MyApplication.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Exposes the underlying object for value types the helper lacks, or for putting several edits
     * into one commit.
     */
    public SharedPreferences getPreferences() {
        return preferences;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void setString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void setLong(String key, long value) {
        preferences.edit().putLong(key, value).commit();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void setInt(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    /**
     * Removes every key in this file, not only the keys these setters wrote.
     */
    public void clear() {
        preferences.edit().clear().commit();
    }
}
