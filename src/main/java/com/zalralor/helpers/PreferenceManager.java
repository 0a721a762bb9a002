/*
 * Typed reads and writes on the app's default shared preferences.
 */
package com.zalralor.helpers;

import android.content.SharedPreferences;

/**
 * The app's default shared preferences.
 */
public class PreferenceManager {
    private static final PreferenceManager instance = new PreferenceManager();

    public static PreferenceManager get() {
        return instance;
    }

    /**
     * Looked up on every call, so it needs App.get() to be set and works from any point after
     * Application.onCreate.
     */
    private SharedPreferences prefs() {
        return android.preference.PreferenceManager.getDefaultSharedPreferences(App.get());
    }

    public boolean getBoolean(String key) {
        // A missing key reads as false.
        return prefs().getBoolean(key, false);
    }

    public String getString(String key) {
        // A missing key reads as null; Utils.getDeviceId relies on this to detect a first run.
        return prefs().getString(key, null);
    }

    public void putBoolean(String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background.
        prefs().edit().putBoolean(key, value).apply();
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
