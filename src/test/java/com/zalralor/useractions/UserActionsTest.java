package com.zalralor.useractions;

import android.app.Activity;
import android.content.Intent;

import com.zalralor.Wait;
import com.zalralor.ga.GAScreen;
import com.zalralor.helpers.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserActionsTest {
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void likesCountAndToggleThroughTheServer() throws Exception {
        Wait.startServer();
        List<String> seen = new ArrayList<>();
        OnLikeClickListener like = new OnLikeClickListener(activity, "g1", "music", (n, liked) -> seen.add(n + " " + liked));
        like.getLikesCount();
        Wait.until(() -> seen.size() == 1);
        like.onClick(null);
        Wait.until(() -> seen.size() == 2);
        HttpURLConnection other = (HttpURLConnection) new URL(System.getProperty("api_url") + "/likes?item=music_g1&user=other").openConnection();
        other.setRequestMethod("POST");
        assertEquals(200, other.getResponseCode());
        like.getLikesCount();
        Wait.until(() -> seen.size() == 3);
        like.onClick(null);
        Wait.until(() -> seen.size() == 4);
        assertEquals("[0 false, 1 true, 2 true, 1 false]", seen.toString());
    }

    @Test
    public void favouriteFlipsTheStoredState() {
        List<Boolean> seen = new ArrayList<>();
        OnFavoriteClickListener favorite = new OnFavoriteClickListener(activity, "g1", "music", seen::add);
        favorite.onClick(null);
        assertTrue(PreferenceManager.get().getBoolean("favortie_music_g1"));
        favorite.onClick(null);
        assertEquals("[true, false]", seen.toString());
        assertFalse(PreferenceManager.get().getBoolean("favortie_music_g1"));
    }

    @Test
    public void shareOpensAChooserWithTheItem() {
        new OnShareClickListener(activity, "g1", "app", GAScreen.MUSIC_DETAIL).onClick(null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("moro://app?id=g1", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
