/*
 * Builds a plain-text ACTION_SEND intent, wraps it in an untitled chooser and starts it. It then
 * records the share for the screen through GATrackingHelper.
 */
package com.zalralor.useractions;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zalralor.ga.GAScreen;
import com.zalralor.ga.GATrackingHelper;
import com.zalralor.helpers.UrlUtils;

/**
 * Shares the item, as its moro:// link under the screen's title, through the system chooser.
 */
public class OnShareClickListener implements View.OnClickListener {
    private final Activity activity;
    private final String guid;
    private final String shareType;
    private final GAScreen gaScreen;

    public OnShareClickListener(Activity activity, String guid, String shareType, GAScreen gaScreen) {
        this.activity = activity;
        this.guid = guid;
        this.shareType = shareType;
        this.gaScreen = gaScreen;
    }

    @Override
    public void onClick(View v) {
        execute();
    }

    public void execute() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, activity.getTitle());
        // The link carries only the share type and the guid; category and data type are passed as
        // null, and buildMoroUrl leaves null values out of the query, as UrlUtilsTest shows.
        send.putExtra(Intent.EXTRA_TEXT, UrlUtils.buildMoroUrl(shareType, null, guid, null));
        activity.startActivity(Intent.createChooser(send, null));
        GATrackingHelper.trackShare(gaScreen);
    }
}
