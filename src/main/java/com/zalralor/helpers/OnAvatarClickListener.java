/*
 * Click listener that opens ProfileActivity for one user.
 */
package com.zalralor.helpers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zalralor.devpackage.profile.ProfileActivity;

/**
 * Opens the profile of the user with the device id and nickname.
 */
public class OnAvatarClickListener implements View.OnClickListener {
    /**
     * The activity that starts the profile screen; the listener keeps a reference to it for as
     * long as the listener lives.
     */
    private final Activity activity;
    private final String deviceId;
    private final String nickname;

    public OnAvatarClickListener(Activity activity, String deviceId, String nickname) {
        this.activity = activity;
        this.deviceId = deviceId;
        this.nickname = nickname;
    }

    @Override
    public void onClick(View v) {
        Intent profile = new Intent(activity, ProfileActivity.class);
        // These extra names are the ones ProfileActivity reads as itemId and title.
        profile.putExtra("device_id", deviceId);
        profile.putExtra("nickname", nickname);
        activity.startActivity(profile);
    }
}
