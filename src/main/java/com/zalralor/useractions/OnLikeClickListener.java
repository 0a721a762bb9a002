/*
 * Asks the app's server about an item's likes. getLikesCount sends GET and a click sends POST,
 * both to the same path. Either answer is a JSON object with count and liked, and it goes to the
 * callback.
 */
package com.zalralor.useractions;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import com.zalralor.helpers.HttpClient;
import com.zalralor.helpers.L;
import com.zalralor.helpers.Strings;
import com.zalralor.helpers.Utils;

import org.json.JSONObject;

/**
 * Reads and toggles this device's like of an item on the app's server; the callback gets the
 * item's like count and whether this device likes it.
 */
public class OnLikeClickListener implements View.OnClickListener {
    public static final String TAG = OnLikeClickListener.class.getName();
    private final Activity activity;
    private final String path;
    private final OnUserActionLiked callback;

    public OnLikeClickListener(Activity activity, String guid, String controller, OnUserActionLiked callback) {
        this.activity = activity;
        this.callback = callback;
        // Both values are URI-encoded, so a guid or device id containing & or = cannot break the
        // query.
        this.path = Strings.build("/likes?item=", Uri.encode(controller + "_" + guid), "&user=", Uri.encode(Utils.getDeviceId()));
    }

    public void getLikesCount() {
        callServer("GET");
    }

    @Override
    public void onClick(View v) {
        callServer("POST");
    }

    private void callServer(String method) {
        HttpClient.get().callApi(method, path, null, new HttpClient.ApiCallback() {
            @Override
            public void onAnswer(String answer) {
                // A null answer or an activity that is finishing ends the call silently, so the
                // callback never touches a screen that is going away.
                if (answer == null || activity.isFinishing()) {
                    return;
                }
                try {
                    JSONObject likes = new JSONObject(answer);
                    callback.onLikedSuccess(likes.getInt("count"), likes.getBoolean("liked"));
                } catch (Exception e) {
                    // Malformed JSON or a missing count or liked field is only logged, and the
                    // callback is not called.
                    L.e(TAG, "Bad likes answer: " + answer, e);
                }
            }
        });
    }
}
