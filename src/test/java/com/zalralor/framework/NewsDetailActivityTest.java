/*
 * Runs NewsDetailActivity end to end against the local API server: layout, header image, toolbar
 * title, button order, favourite, like, comment tab, the collapsing title and teardown. A
 * favourite is stored first under favortie_news_n1, so the screen must start with it selected.
 */
package com.zalralor.framework;

import android.content.Intent;
import android.widget.TextView;

import com.zalralor.Wait;
import com.zalralor.devpackage.news.NewsDetailActivity;
import com.zalralor.helpers.App;
import com.zalralor.helpers.PreferenceManager;
import com.zalralor.views.ToolbarView;

import net.manageapps.app_97309.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {
    @Test
    public void mvpDetailScreenRunsItsJobs() throws Exception {
        Wait.startServer();
        PreferenceManager.get().putBoolean("favortie_news_n1", true);
        Intent intent = new Intent(App.get(), NewsDetailActivity.class).putExtra("id", "n1").putExtra("title", "Headline")
                .putExtra("thumbnail", MusicDetailActivityTest.servedImage());
        ActivityController<NewsDetailActivity> controller = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup();
        NewsDetailActivity a = controller.get();
        MusicDetailActivityTest.opensExpanded(a.appBarLayout, a.tabLayout, a.actionPanel);
        Wait.until(() -> a.thumbnailIV.getDrawable() != null);
        // The toolbar must be a ToolbarView that holds the title.
        assertTrue(a.toolbar instanceof ToolbarView);
        assertEquals("Headline", ((TextView) a.toolbar.findViewById(R.id.toolbar_title)).getText().toString());
        // The expected button order is share, favourite, like, comment.
        assertSame(a.actionShare, a.actionPanel.getChildAt(0));
        assertSame(a.actionFavorite, a.actionPanel.getChildAt(1));
        assertSame(a.actionLike, a.actionPanel.getChildAt(2));
        assertSame(a.actionComment, a.actionPanel.getChildAt(3));
        assertTrue(a.actionFavorite.isSelected());
        TextView likes = (TextView) a.actionLike.getChildAt(1);
        Wait.until(() -> "0".equals(likes.getText().toString()));
        a.actionLike.performClick();
        Wait.until(() -> a.actionLike.isSelected() && "1".equals(likes.getText().toString()));
        a.actionComment.performClick();
        assertTrue(a.tabLayout.getTabAt(0).getCustomView().isSelected());
        // Waits for the header background before collapsing the bar.
        Wait.until(() -> a.appBarLayout.getBackground() != null);
        a.expandAppbarLayout(false);
        // Once the bar is collapsed, the toolbar title becomes fully opaque.
        Wait.until(() -> ((TextView) a.findViewById(R.id.toolbar_title)).getAlpha() == 1);
        // Destroying the activity must drop its toolbar reference and detach the view from its
        // presenter.
        controller.destroy();
        assertNull(a.toolbar);
        assertNull(a.presenter.getView());
    }
}
