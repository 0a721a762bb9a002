/*
 * Keeps one player for the whole app and moves through a playlist with it. play copies the list,
 * registers the network receiver once and starts the notification service. playItem then stops any
 * running download, releases the old MediaPlayer and starts a DownloadThread for the chosen song.
 * When that download calls back, startPlayer plays its cached file, unless a newer download has
 * replaced it. A finished song advances to the next one, and the last one ends in IDLE; every step
 * is announced to the registered observers through notifyState.
 */
package com.zalralor.mediaplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.zalralor.constants.MediaPlayerStates;
import com.zalralor.helpers.App;
import com.zalralor.helpers.L;
import com.zalralor.helpers.Utils;
import com.zalralor.models.DataRow;

import java.util.ArrayList;
import java.util.List;

/**
 * The shared player of a playlist of songs: each song is downloaded to the cache by a
 * DownloadThread and played from there once enough of it has arrived; a finished song goes on to
 * the next. Observers hear of each state and, while a song plays, of network changes.
 */
public class MediaPlayerHelper {
    public static final String TAG = MediaPlayerHelper.class.getName();
    private static MediaPlayerHelper instance;

    /**
     * Observers in registration order; an adapter added twice is told twice, and
     * unRegisterObserver removes one entry per call.
     */
    private final List<MediaPlayerObserverAdapter> observers = new ArrayList<>();
    /**
     * Bound to the main looper and handed to each DownloadThread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<DataRow> playlist = new ArrayList<>();
    /**
     * Stays -1 until the first playItem; afterwards it is the index into playlist of the song that
     * is loaded or loading.
     */
    private int current = -1;
    private MediaPlayer player;
    /**
     * The one download whose callback may start playback; startPlayer ignores callbacks from any
     * other thread.
     */
    private DownloadThread download;
    /**
     * Keeps later play calls from registering the receiver a second time.
     */
    private boolean receiverRegistered;

    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Network changes are passed on only while audio is actually sounding, so a paused or
            // loading player says nothing; each observer gets the network state read at that
            // moment.
            if (isPlaying()) {
                for (MediaPlayerObserverAdapter observer : new ArrayList<>(observers)) {
                    observer.handleNetworkStateChanged(Utils.isNetworkUp());
                }
            }
        }
    };

    /**
     * Lazy and synchronized, so only the first caller creates the instance.
     */
    public static synchronized MediaPlayerHelper getInstance() {
        if (instance == null) {
            instance = new MediaPlayerHelper();
        }
        return instance;
    }

    public void registerObserver(MediaPlayerObserverAdapter observer) {
        observers.add(observer);
    }

    public void unRegisterObserver(MediaPlayerObserverAdapter observer) {
        observers.remove(observer);
    }

    /**
     * Plays the song at index of the playlist, and starts the player notification.
     */
    public void play(List<DataRow> songs, int index) {
        // A copy, so later changes to the caller's list cannot shift the indexes that current
        // points into.
        playlist = new ArrayList<>(songs);
        if (!receiverRegistered) {
            App.get().registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            receiverRegistered = true;
        }
        App.get().startService(new Intent(App.get(), MediaPlayerNotificationService.class));
        // A one-song list gets HIDE_NEXT, since there is no other song to go to.
        notifyState(playlist.size() > 1 ? MediaPlayerStates.SHOW_NEXT : MediaPlayerStates.HIDE_NEXT);
        playItem(index);
    }

    /**
     * Switches to the song at index, stopping the old download and player first so at most one of
     * each is alive; index must lie inside playlist or get throws.
     */
    private void playItem(int index) {
        if (download != null) {
            download.done();
        }
        if (player != null) {
            player.release();
            player = null;
            // DESTROYED is sent only when a player existed, so the first song never produces it.
            notifyState(MediaPlayerStates.DESTROYED);
        }
        // Set before REFRESH_TITLE so observers that call getCurrentPlayingItem already see the
        // new song.
        current = index;
        notifyState(MediaPlayerStates.REFRESH_TITLE);
        notifyState(MediaPlayerStates.LOADING);
        // The callback comes at least a second after the start, when thread[0] is long set.
        final DownloadThread[] thread = new DownloadThread[1];
        // A one-element array, because the Runnable must refer to the thread it is being passed
        // to, and a local variable cannot be read inside its own initializer.
        thread[0] = new DownloadThread(App.get(), handler, playlist.get(index), new Runnable() {
            @Override
            public void run() {
                startPlayer(thread[0]);
            }
        });
        download = thread[0];
        download.start();
    }

    private void startPlayer(DownloadThread thread) {
        // A callback from a download that was superseded, for example because the user skipped to
        // another song, must not start a second player.
        if (thread != download) {
            return;
        }
        try {
            player = new MediaPlayer();
            player.setDataSource(thread.getPath());
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    notifyState(MediaPlayerStates.COMPLETED);
                    // Completion does not wrap: with 3 songs, the end of index 2 leads to IDLE
                    // rather than back to index 0.
                    if (current + 1 < playlist.size()) {
                        playItem(current + 1);
                    } else {
                        notifyState(MediaPlayerStates.IDLE);
                    }
                }
            });
            // prepare is synchronous, so the calling thread waits until the cached file is ready.
            player.prepare();
            player.start();
            notifyState(MediaPlayerStates.PLAYING);
        } catch (Exception e) {
            L.e(TAG, "Cannot play " + thread.getPath(), e);
            notifyState(MediaPlayerStates.IDLE);
        }
    }

    private void notifyState(MediaPlayerStates state) {
        // Iterates over a copy, so an observer may register or unregister inside its own callback
        // without breaking the loop.
        for (MediaPlayerObserverAdapter observer : new ArrayList<>(observers)) {
            observer.handleStateChanged(state);
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * Resumes a paused player; when there is no player at all it does nothing and sends no state.
     */
    public void togglePlay() {
        if (isPlaying()) {
            pause();
        } else if (player != null) {
            player.start();
            notifyState(MediaPlayerStates.PLAYING);
        }
    }

    public void pause() {
        // The guard makes sure PAUSED is sent only when playback really stops.
        if (isPlaying()) {
            player.pause();
            notifyState(MediaPlayerStates.PAUSED);
        }
    }

    public void playNextItem() {
        if (!playlist.isEmpty()) {
            // Unlike completion, this wraps: with 3 songs, current 2 gives (2+1)%3 = 0.
            playItem((current + 1) % playlist.size());
        }
    }

    public DataRow getCurrentPlayingItem() {
        // Returns null before anything has been played.
        return current < 0 ? null : playlist.get(current);
    }

    public int getPlaylistCount() {
        return playlist.size();
    }
}
