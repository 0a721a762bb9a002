package com.zalralor.mediaplayer;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalralor.LocalHttp;
import com.zalralor.Wait;
import com.zalralor.devpackage.home.HomeActivity;
import com.zalralor.devpackage.music.MusicDetailActivity;
import com.zalralor.helpers.App;
import com.zalralor.helpers.PreferenceManager;
import com.zalralor.models.DataRow;

import net.manageapps.app_97309.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerNotificationTest {
    final MediaPlayerHelper player = MediaPlayerHelper.getInstance();
    final NotificationManager notifications = (NotificationManager) App.get().getSystemService(Context.NOTIFICATION_SERVICE);
    ServiceController<MediaPlayerNotificationService> service;

    View shown() {
        Notification[] all = shadowOf(notifications).getAllNotifications().toArray(new Notification[0]);
        return all.length == 0 ? null : all[0].contentView.apply(App.get(), new FrameLayout(App.get()));
    }

    String track() {
        View view = shown();
        return view == null ? null : ((TextView) view.findViewById(R.id.track)).getText().toString();
    }

    void send(String action) {
        service.withIntent(new Intent(App.get(), MediaPlayerNotificationService.class).setAction(action)).startCommand(0, 2);
    }

    Intent tapped() {
        return shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
    }

    @Test
    public void notificationFollowsAndDrivesThePlayer() throws Exception {
        String url = LocalHttp.serve("/s.mp3", new byte[200000]) + "/s.mp3";
        List<DataRow> songs = new ArrayList<>();
        for (String n : new String[]{"1", "2"}) {
            DataRow song = new DataRow();
            song.put("guid", "g" + n);
            song.put("title", "Song " + n);
            song.put("artist", "Artist");
            song.put("music_url", url);
            songs.add(song);
            String path = new File(App.get().getCacheDir(), "livestream/g" + n + ".mp3").getAbsolutePath();
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        player.play(songs, 0);
        service = Robolectric.buildService(MediaPlayerNotificationService.class, shadowOf(App.get()).getNextStartedService()).create().startCommand(0, 1);
        Wait.until(() -> "Song 1".equals(track()));
        View view = shown();
        assertEquals("Artist", ((TextView) view.findViewById(R.id.artist)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.pause_button).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.play_button).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.next_button).getVisibility());
        assertEquals(HomeActivity.class.getName(), tapped().getComponent().getClassName());
        WifiManager wifi = (WifiManager) App.get().getSystemService(Context.WIFI_SERVICE);
        assertEquals(1, shadowOf(wifi).getActiveLockCount());

        send(MediaPlayerNotificationService.ACTION_PAUSE);
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, shown().findViewById(R.id.play_button).getVisibility());
        send(MediaPlayerNotificationService.ACTION_PLAY);
        assertTrue(player.isPlaying());
        assertEquals(View.VISIBLE, shown().findViewById(R.id.pause_button).getVisibility());

        PreferenceManager.get().putBoolean("has_music_section", true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        Wait.until(() -> "Song 2".equals(track()) && player.isPlaying());
        assertEquals(MusicDetailActivity.class.getName(), tapped().getComponent().getClassName());
        assertEquals("g2", tapped().getStringExtra("guid"));
        send(MediaPlayerNotificationService.ACTION_NEXT);
        Wait.until(() -> "Song 1".equals(track()) && player.isPlaying());

        App.get().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Wait.until(() -> shown() == null);
        assertEquals(0, shadowOf(wifi).getActiveLockCount());

        send(MediaPlayerNotificationService.ACTION_PLAY);
        send(MediaPlayerNotificationService.ACTION_CANCEL);
        assertFalse(player.isPlaying());
        service.destroy();
    }
}
