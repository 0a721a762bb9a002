/*
 * Pager adapter built from fragment and title pairs. Add tabs first, then call attach, which sets
 * the pager's adapter, links the tab bar and gives each tab a TextView with its title. Tabs can
 * later be looked up by title.
 */
package com.zalralor.framework;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a screen's tabs, found by their titles.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    /**
     * Kept in step with titles: index i of each list describes the same tab.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Tabs must be added before attach, since attach reads the count and titles once.
     */
    public void addTab(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    /**
     * Shows the pages in the pager and their titles in the tabs, each tab with a custom view.
     */
    public void attach(ViewPager pager, TabLayout tabs) {
        pager.setAdapter(this);
        // setupWithViewPager builds one tab per page, so getTabCount() matches titles.size() in
        // the loop below.
        tabs.setupWithViewPager(pager);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TextView tabView = new TextView(pager.getContext());
            // For example, the detail screens pass their comments string in upper case, which
            // shows here as the tab's text.
            tabView.setText(titles.get(i));
            tabs.getTabAt(i).setCustomView(tabView);
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * Returns null when no tab has the title.
     */
    public Fragment getFragmentByTitle(String title) {
        int position = getPositionByTitle(title);
        // If two tabs share a title, the first one is returned.
        return position == -1 ? null : fragments.get(position);
    }

    /**
     * Returns -1 when no tab has the title.
     */
    public int getPositionByTitle(String title) {
        // indexOf compares with equals, so the title must match exactly, including case.
        return titles.indexOf(title);
    }
}
