/*
 * Analytics screen names used as the action of comment and share events.
 */
package com.zalralor.ga;

public enum GAScreen {
    NEWS_DETAIL("News Detail"),
    MUSIC_DETAIL("Music Detail"),
    DETAIL("Detail");

    public final String screenName;

    GAScreen(String screenName) {
        this.screenName = screenName;
    }
}
