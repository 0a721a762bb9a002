/*
 * Sends analytics events under fixed categories. Screens map their controller name to a GAScreen.
 * Every send goes through sendEvent, which makes the single tracker on first use.
 */
package com.zalralor.ga;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zalralor.config.ConfigManager;
import com.zalralor.helpers.App;

/**
 * Sends the app's event hits to the analytics tracker named by the setting ga_tracking_id.
 */
public class GATrackingHelper {
    private static Tracker tracker;

    /**
     * "news" and "music" match the getController values of the detail screens; any other value,
     * null included, gives DETAIL.
     */
    public static GAScreen getDetailScreenByController(String controller) {
        if ("news".equals(controller)) {
            return GAScreen.NEWS_DETAIL;
        }
        if ("music".equals(controller)) {
            return GAScreen.MUSIC_DETAIL;
        }
        return GAScreen.DETAIL;
    }

    public static void trackComment(GAScreen screen) {
        // For example, a comment on a news item sends category "Comment", action "News Detail".
        sendEvent("Comment", screen.screenName);
    }

    public static void trackShare(GAScreen screen) {
        sendEvent("Share", screen.screenName);
    }

    public static void trackBuyEvent(GAAction action) {
        sendEvent("Buy", action.actionName);
    }

    public static void trackPlayTrack() {
        sendEvent("Music", "Play Track");
    }

    /**
     * Synchronized so that concurrent first sends create only one tracker.
     */
    private static synchronized void sendEvent(String category, String action) {
        if (tracker == null) {
            // The tracking id is read once, at the first send; later changes to the setting have
            // no effect on this process.
            tracker = GoogleAnalytics.getInstance(App.get()).newTracker(ConfigManager.get().getString("ga_tracking_id"));
        }
        tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).build());
    }
}
