/*
 * Detail screen for a news item, built on the MVP detail base with a presenter that holds the view
 * and nothing else. The extras give the id, title and thumbnail. The screen shows the title in the
 * toolbar and the body, a comments tab keyed by "news" and the id, and a blurred header when there
 * is a thumbnail.
 */
package com.zalralor.devpackage.news;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalralor.devpackage.comments.CommentsListFragment;
import com.zalralor.framework.BaseDetailMvpActivity;
import com.zalralor.framework.BaseMvpPresenter;
import com.zalralor.framework.BaseMvpView;
import com.zalralor.framework.TabPagerAdapter;
import com.zalralor.helpers.Utils;

import net.manageapps.app_97309.R;

/**
 * A news item: opened with the extras id, title and thumbnail.
 */
public class NewsDetailActivity extends BaseDetailMvpActivity<BaseMvpView, BaseMvpPresenter<BaseMvpView>> {
    @Override
    protected BaseMvpPresenter<BaseMvpView> createPresenter() {
        // The plain base presenter; it keeps a reference to this screen while it lives and does
        // nothing else.
        return new BaseMvpPresenter<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        // The extras are read straight into the fields here before init runs.
        itemId = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
        imageUrl = getIntent().getStringExtra("thumbnail");
        // "news" gives comment item keys such as "news_<id>" and selects NEWS_DETAIL in
        // GATrackingHelper.getDetailScreenByController.
        commentType = getController();
        init();
        initAppBar(false);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(title);
        titleTV.setText(title);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addTab(CommentsListFragment.newInstance(commentType, itemId), getString(R.string.comments).toUpperCase());
        adapter.attach(viewPager, tabLayout);

        // Both the thumbnail and the blurred header come from the same URL, and only when one was
        // passed.
        if (!Utils.isEmpty(imageUrl)) {
            Glide.with(this).load(imageUrl).into(thumbnailIV);
            setBlurredHeaderImage(imageUrl);
        }
    }

    @Override
    public String getController() {
        // Used above as the comment type and by analytics to pick the screen name.
        return "news";
    }
}
