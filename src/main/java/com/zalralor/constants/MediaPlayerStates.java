/*
 * Names the states that a media player screen can be in or be told to act on.
 */
package com.zalralor.constants;

public enum MediaPlayerStates {
    PLAYING,
    LOADING,
    PAUSED,
    COMPLETED,
    IDLE,
    REFRESH_TITLE,
    DESTROYED,
    SHOW_NEXT,
    HIDE_NEXT
}
