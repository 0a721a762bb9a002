package com.zalralor.map;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.zalralor.Wait;
import com.zalralor.devpackage.profile.ProfileActivity;
import com.zalralor.framework.MusicDetailActivityTest;
import com.zalralor.models.DataRow;

import net.manageapps.app_97309.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BalloonTest {
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    static Marker marker(String title, String snippet) {
        Marker marker = mock(Marker.class);
        when(marker.getTitle()).thenReturn(title);
        when(marker.getSnippet()).thenReturn(snippet);
        return marker;
    }

    static DataRow row(String key, String value) {
        DataRow row = new DataRow();
        row.put(key, value);
        return row;
    }

    @Test
    public void userBalloonShowsTextAndAvatarThatOpensTheProfile() throws Exception {
        BalloonOverlayView balloon = new BalloonOverlayView(activity, 20);
        Marker marker = marker("Ann", "");
        DataRow user = row("profile_image", MusicDetailActivityTest.servedImage());
        user.put("device_id", "d1");
        user.put("nickname", "ann");
        balloon.setData(marker, user);
        assertEquals("Ann", ((TextView) balloon.findViewById(R.id.balloon_item_title)).getText().toString());
        assertEquals(View.GONE, balloon.findViewById(R.id.balloon_item_snippet).getVisibility());
        ImageView avatar = balloon.findViewById(R.id.avatar);
        Wait.until(() -> avatar.getDrawable() != null);
        verify(marker).showInfoWindow();
        avatar.performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals("d1", profile.getStringExtra("device_id"));
        Activity shown = Robolectric.buildActivity(ProfileActivity.class, profile).setup().get();
        assertEquals("ann", ((TextView) shown.findViewById(R.id.toolbar_title)).getText().toString());
        balloon.setData(marker("Bob", ""), row("nickname", "bob"));
        assertNull(avatar.getDrawable());
        avatar.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void placeBalloonLoadsOrHidesItsIcon() throws Exception {
        LocationsBalloonOverlayView balloon = new LocationsBalloonOverlayView(activity, 20);
        for (String none : new String[]{"", "0"}) {
            balloon.setData(marker("", "Open 9-5"), row("icon_imgurl", none));
            assertEquals(View.GONE, balloon.findViewById(R.id.avatar).getVisibility());
            assertEquals(View.GONE, balloon.findViewById(R.id.balloon_item_title).getVisibility());
            assertEquals("Open 9-5", ((TextView) balloon.findViewById(R.id.balloon_item_snippet)).getText().toString());
        }
        Marker marker = marker("Cafe", null);
        balloon.setData(marker, row("icon_imgurl", MusicDetailActivityTest.servedImage()));
        ImageView icon = balloon.findViewById(R.id.avatar);
        Wait.until(() -> icon.getDrawable() != null);
        verify(marker).showInfoWindow();
        assertEquals(View.VISIBLE, icon.getVisibility());
    }
}
