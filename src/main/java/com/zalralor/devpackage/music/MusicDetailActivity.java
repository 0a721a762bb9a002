/*
 * Detail screen for a song. It shows the song and the artist, a single comments tab keyed by
 * "music" and the guid extra, the thumbnail as the header when one is given, and a buy button.
 */
package com.zalralor.devpackage.music;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.bumptech.glide.Glide;
import com.zalralor.devpackage.comments.CommentsListFragment;
import com.zalralor.framework.BaseDetailActivity;
import com.zalralor.framework.TabPagerAdapter;
import com.zalralor.ga.GAAction;
import com.zalralor.helpers.Utils;

import net.manageapps.app_97309.R;

/**
 * A song: opened with the extras guid, song and artist, and optionally thumbnail and buy_link.
 */
public class MusicDetailActivity extends BaseDetailActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        // Set before init, which fills only null fields from the "id" and "title" extras, so the
        // "guid" and "song" extras take their place. imageUrl is left null, so init reads it from
        // "thumbnail".
        itemId = getIntent().getStringExtra("guid");
        title = getIntent().getStringExtra("song");
        // "music" becomes the prefix of the comments item key, giving "music_<guid>", and also
        // selects MUSIC_DETAIL in GATrackingHelper.getDetailScreenByController.
        commentType = getController();
        init();
        initAppBar(true);
        titleTV.setText(title);
        descriptionTV.setText(getIntent().getStringExtra("artist"));

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        // The tab title is the comments string in upper case.
        adapter.addTab(CommentsListFragment.newInstance(commentType, itemId), getString(R.string.comments).toUpperCase());
        adapter.attach(viewPager, tabLayout);

        // Without a thumbnail the header image and thumbnail view are left as the layout has them.
        if (!Utils.isEmpty(imageUrl)) {
            Glide.with(this).load(imageUrl).into(thumbnailIV);
            setHeaderImage(imageUrl);
        }
        // Passes the "buy_link" extra, the button text and the analytics action used for the buy
        // event.
        setupBuyButton(getIntent().getStringExtra("buy_link"), R.string.buy, GAAction.BUY_SONG);
    }

    @Override
    public String getController() {
        return "music";
    }
}
