// Stand-in for Twitter Kit's sign-in client, which is not served here; sign-in is not rebuilt. It
// only logs the sign-in screen's result that the app hands on.
package com.twitter.sdk.android.core.identity;

import android.content.Intent;
import android.util.Log;

public class TwitterAuthClient {
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("TwitterAuthClient", "sign-in result " + requestCode + " " + resultCode);
    }
}
