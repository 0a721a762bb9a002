/*
 * Toggles a favourite flag kept on the device, with no network call. Each click reads the stored
 * boolean, writes its negation and reports the new value to the callback.
 */
package com.zalralor.useractions;

import android.app.Activity;
import android.view.View;

import com.zalralor.helpers.PreferenceManager;
import com.zalralor.helpers.Strings;

/**
 * Flips the item's favourite state, kept in the preferences under favortie_[controller]_[guid].
 */
public class OnFavoriteClickListener implements View.OnClickListener {
    private final String key;
    private final OnUserActionFavorite callback;

    public OnFavoriteClickListener(Activity activity, String guid, String controller, OnUserActionFavorite callback) {
        // This key must match what the detail tests read, for example favortie_music_g1 for
        // controller music and guid g1.
        this.key = Strings.build("favortie", "_", controller, "_", guid);
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        PreferenceManager prefMan = PreferenceManager.get();
        boolean isFavorite = !prefMan.getBoolean(key);
        prefMan.putBoolean(key, isFavorite);
        callback.onFavoriteSuccess(isFavorite);
    }
}
