/*
 * Receives MediaPlayerHelper's state broadcasts and, only while a song plays, its network-up flag.
 */
package com.zalralor.mediaplayer;

import com.zalralor.constants.MediaPlayerStates;

/**
 * An observer of MediaPlayerHelper that ignores everything; observers override what they need.
 */
public class MediaPlayerObserverAdapter {
    public void handleStateChanged(MediaPlayerStates playerState) {
    }

    public void handleNetworkStateChanged(boolean isNetworkUp) {
    }
}
