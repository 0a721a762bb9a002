/*
 * Assorted helpers: string checks, network state, screen width, placeholder image and the device's
 * user id.
 */
package com.zalralor.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import net.manageapps.app_97309.R;

import java.util.UUID;

public class Utils {
    public static boolean isEmpty(String s) {
        // Null and "" are empty; whitespace is not.
        return s == null || s.length() == 0;
    }

    /**
     * True for one or more digits and nothing else.
     */
    public static boolean isNumeric(String s) {
        // "007" is numeric; "-1", "1.5" and " 1" are not, since only the digits 0 to 9 match and
        // the whole string must match.
        return !isEmpty(s) && s.matches("\\d+");
    }

    public static boolean isNetworkUp() {
        ConnectivityManager cm = (ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo returns null, which counts as down.
        return info != null && info.isConnected();
    }

    public static int getDeviceWidth() {
        return App.get().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getPlaceholderId() {
        return R.drawable.placeholder;
    }

    /**
     * This device's user id: made once, then kept in the preferences.
     */
    public static synchronized String getDeviceId() {
        PreferenceManager prefMan = PreferenceManager.get();
        String id = prefMan.getString("device_id");
        // The first call makes a random UUID and stores it; later calls return the stored one.
        // Synchronized so that two threads on first use cannot create two different ids.
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefMan.putString("device_id", id);
        }
        return id;
    }
}
