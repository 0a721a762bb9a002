/*
 * Drives MusicDetailActivity under Robolectric against a local API server started before each
 * test. The tests cover the app bar colours, favourite, like, share, comments, the buy button,
 * header images, the photo viewer, activity results and the feature switches that shape the action
 * panel. Items are launched with guid and id g1, so the favourite lives under favortie_music_g1
 * and likes and comments under item music_g1. Server answers arrive later on the main looper, so
 * checks on them go through Wait.until.
 */
package com.zalralor.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.inthecheesefactory.thecheeselibrary.fragment.support.v4.app.bus.ActivityResultBus;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.inthecheesefactory.thecheeselibrary.fragment.support.v4.app.bus.ActivityResultEvent;
import com.squareup.otto.Subscribe;
import com.zalralor.LocalHttp;
import com.zalralor.Wait;
import com.zalralor.devpackage.PhotoViewActivity;
import com.zalralor.devpackage.music.MusicDetailActivity;
import com.zalralor.helpers.App;
import com.zalralor.helpers.PreferenceManager;

import net.manageapps.app_97309.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicDetailActivityTest {
    @Before
    public void server() throws Exception {
        // Each test gets a new server on a new port, with api_url pointed at it.
        Wait.startServer();
    }

    @After
    public void settings() {
        // System properties are shared by the whole JVM, so switches set by one test must be
        // cleared before the next one runs.
        System.clearProperty("sharing_enabled");
        System.clearProperty("comments_enabled");
    }

    public static <T extends Activity> T launch(Class<T> type, String image, String buyLink) throws Exception {
        Intent intent = new Intent(App.get(), type).putExtra("guid", "g1").putExtra("id", "g1").putExtra("song", "Song")
                .putExtra("title", "Song").putExtra("artist", "Artist").putExtra("thumbnail", image).putExtra("buy_link", buyLink);
        // setup runs the activity through create, start and resume, so its views and first
        // requests exist when it returns.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        return activity;
    }

    static MusicDetailActivity launch() throws Exception {
        return launch(MusicDetailActivity.class, null, null);
    }

    static void post(String path, String body) throws Exception {
        // Writes straight to the server, bypassing the app, to seed data before launch.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("api_url") + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes());
        assertEquals(200, c.getResponseCode());
    }

    static int color(View view) {
        // Accepts either a TextView or a group whose first child is one, the same shape that
        // ToolbarView recolours.
        return ((TextView) (view instanceof ViewGroup ? ((ViewGroup) view).getChildAt(0) : view)).getCurrentTextColor();
    }

    public static String servedImage() throws Exception {
        // Each call starts another LocalHttp server, so every returned URL is new.
        InputStream png = App.get().getResources().openRawResource(R.drawable.placeholder);
        byte[] bytes = new byte[png.available()];
        png.read(bytes);
        return LocalHttp.serve("/a.png", bytes) + "/a.png";
    }

    /** The bar opens expanded, the tab strip at its bottom, the action panel wholly on screen. */
    static void opensExpanded(View appBar, View tabs, View panel) {
        assertEquals(0, appBar.getTop());
        Rect shown = new Rect();
        // getGlobalVisibleRect is true only if part of the panel is visible, and the equal height
        // shows it is not clipped.
        assertTrue(panel.getGlobalVisibleRect(shown) && shown.height() == panel.getHeight());
        // The tabs' bottom equals the bar's height, so the tabs sit on the bar's lower edge.
        assertEquals(appBar.getHeight(), tabs.getBottom());
    }

    @Test
    public void appBarIsThemedAndRecoloursWhenCollapsed() throws Exception {
        MusicDetailActivity a = launch();
        // The backdrop colour is compared without alpha bits, while the toolbar colours below are
        // compared as opaque.
        assertEquals(0x3F51B5, ((ColorDrawable) a.findViewById(R.id.fading_backdrop).getBackground()).getColor());
        assertEquals("Song", ((TextView) a.findViewById(R.id.toolbar_title)).getText().toString());
        View up = a.findViewById(R.id.up_button_layout);
        assertEquals(0xFF212121, color(up));
        // Collapsing recolours over time, so the test waits for the up button to reach the
        // collapsed colour and then expects an opaque toolbar background.
        a.expandAppbarLayout(false);
        Wait.until(() -> color(up) == 0xFFFFC107);
        assertEquals(0xFF3F51B5, ((ColorDrawable) a.toolbar.getBackground()).getColor());
        // Expanding restores the first icon colour and a fully transparent toolbar, colour 0.
        a.expandAppbarLayout(true);
        Wait.until(() -> color(up) == 0xFF212121);
        assertEquals(0, ((ColorDrawable) a.toolbar.getBackground()).getColor());
    }

    @Test
    public void favouriteIsReadAtStartAndToggled() throws Exception {
        // Stored before launch, so the selected state must come from reading the preference at
        // start-up.
        PreferenceManager.get().putBoolean("favortie_music_g1", true);
        MusicDetailActivity a = launch();
        assertTrue(a.actionFavorite.isSelected());
        // A click flips the view and the stored flag together.
        a.actionFavorite.performClick();
        assertFalse(a.actionFavorite.isSelected());
        assertFalse(PreferenceManager.get().getBoolean("favortie_music_g1"));
    }

    @Test
    public void likeCountIsShownAndToggled() throws Exception {
        MusicDetailActivity a = launch();
        TextView counter = (TextView) a.actionLike.getChildAt(1);
        // The count arrives asynchronously; a count of 0 is written, but the counter stays hidden.
        Wait.until(() -> "0".equals(counter.getText().toString()));
        assertEquals(View.GONE, counter.getVisibility());
        // After a like, the server's answer selects the button and shows a visible count of 1.
        a.actionLike.performClick();
        Wait.until(() -> a.actionLike.isSelected());
        assertEquals("1", counter.getText().toString());
        assertEquals(View.VISIBLE, counter.getVisibility());
    }

    @Test
    public void shareAndItsAgeGatedRetry() throws Exception {
        MusicDetailActivity a = launch();
        // Share opens the system chooser.
        a.actionShare.performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
        // Before the age gate is passed, result 7 for request 216 starts nothing.
        a.onActivityResult(216, 7, null);
        assertNull(shadowOf(a).getNextStartedActivity());
        PreferenceManager.get().putString("age_gate", "passed");
        // Once age_gate is passed, result 6 still starts nothing, and only result 7 opens the
        // chooser again.
        a.onActivityResult(216, 6, null);
        assertNull(shadowOf(a).getNextStartedActivity());
        a.onActivityResult(216, 7, null);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void commentsAreListedCountedAndPosted() throws Exception {
        // Seeds one comment from another user, so the counter starts at 1.
        post("/comments?item=music_g1&user=other", "first");
        MusicDetailActivity a = launch();
        TextView counter = (TextView) a.actionComment.getChildAt(1);
        Wait.until(() -> "1".equals(counter.getText().toString()));
        opensExpanded(a.appBarLayout, a.tabLayout, a.actionPanel);
        // The comment button selects the first tab and opens the soft keyboard.
        a.actionComment.performClick();
        assertTrue(a.tabLayout.getTabAt(0).getCustomView().isSelected());
        InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        ((EditText) a.findViewById(R.id.comment_field)).setText("second");
        a.findViewById(R.id.comment_send).performClick();
        // Sending adds a comment: the count becomes 2, and the new text is second in the list,
        // after the seeded one.
        Wait.until(() -> "2".equals(counter.getText().toString()));
        ListView list = a.findViewById(R.id.comments_list);
        assertEquals("second", list.getAdapter().getItem(1));
    }

    @Test
    public void buyButtonOpensTheLinkOrToastsOffline() throws Exception {
        MusicDetailActivity a = launch(MusicDetailActivity.class, null, "http://shop.example/1");
        // The buy button is expected to be the last of the toolbar buttons.
        View buy = a.toolbarButtons.get(a.toolbarButtons.size() - 1);
        buy.performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals("http://shop.example/1", view.getDataString());
        // NO_HISTORY must be the only flag on the view intent.
        assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY, view.getFlags());
        // With no active network, the same click shows a toast instead of opening the link.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        buy.performClick();
        assertEquals("Not available offline", ShadowToast.getTextOfLatestToast());
        // An empty link yields no button at all.
        assertNull(a.setupBuyButton("", R.string.buy, (View.OnClickListener) null));
    }

    @Test
    public void headerImageIsLoadedPlainOrBlurred() throws Exception {
        MusicDetailActivity a = launch(MusicDetailActivity.class, servedImage(), null);
        // The plain header image is loaded from the local server into the app bar background.
        Wait.until(() -> a.appBarLayout.getBackground() instanceof GlideDrawable);
        // Cleared first, so the second wait shows that the blurred load set a new background.
        a.appBarLayout.setBackground(null);
        a.setBlurredHeaderImage(servedImage());
        a.appBarLayout.requestLayout();
        Wait.until(() -> a.appBarLayout.getBackground() instanceof GlideDrawable);
    }

    /**
     * Tapping the thumbnail opens PhotoViewActivity with the image URL and the title, and that
     * screen shows the title in its toolbar.
     */
    @Test
    public void thumbnailOpensThePhotoView() throws Exception {
        MusicDetailActivity a = launch(MusicDetailActivity.class, "http://img.example/1.png", null);
        a.thumbnailIV.performClick();
        Intent photo = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals("http://img.example/1.png", photo.getStringExtra("thumbnail"));
        assertEquals("Song", photo.getStringExtra("title"));
        Activity shown = Robolectric.buildActivity(PhotoViewActivity.class, photo).setup().get();
        assertEquals("Song", ((TextView) shown.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void activityResultsGoToTwitterOrTheBus() throws Exception {
        MusicDetailActivity a = launch();
        // Request 140 is expected to produce the log line "sign-in result 140 1" under the
        // TwitterAuthClient tag.
        a.onActivityResult(140, 1, null);
        assertEquals("sign-in result 140 1", ShadowLog.getLogsForTag("TwitterAuthClient").get(0).msg);
        List<Integer> codes = new ArrayList<>();
        Object subscriber = new Object() {
            @Subscribe
            public void on(ActivityResultEvent event) {
                codes.add(event.getRequestCode());
            }
        };
        ActivityResultBus.getInstance().register(subscriber);
        // Other request codes are posted on ActivityResultBus; the test waits because delivery
        // reaches the subscriber later.
        a.onActivityResult(33, 1, null);
        Wait.until(() -> codes.size() == 1);
        ActivityResultBus.getInstance().unregister(subscriber);
        assertEquals(33, (int) codes.get(0));
    }

    @Test
    public void panelFollowsTheFeatureSwitches() throws Exception {
        // All four buttons appear by default.
        assertEquals(4, launch().actionPanel.getChildCount());
        System.setProperty("sharing_enabled", "false");
        System.setProperty("comments_enabled", "false");
        MusicDetailActivity a = launch();
        // With sharing and comments switched off, two buttons remain and favourite comes first.
        assertEquals(2, a.actionPanel.getChildCount());
        assertSame(a.actionFavorite, a.actionPanel.getChildAt(0));
    }
}
