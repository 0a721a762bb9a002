/*
 * Hands activity results to the Twitter sign-in client.
 */
package com.zalralor.helpers;

import android.content.Intent;

import com.twitter.sdk.android.core.identity.TwitterAuthClient;

public class TwitterHelper {
    private static TwitterAuthClient authClient;

    /**
     * Hands a sign-in screen's result on to the Twitter sign-in client.
     */
    public static void proceedTwitterOperation(int requestCode, int resultCode, Intent data) {
        // Created once on first use and reused afterwards.
        if (authClient == null) {
            authClient = new TwitterAuthClient();
        }
        authClient.onActivityResult(requestCode, resultCode, data);
    }
}
