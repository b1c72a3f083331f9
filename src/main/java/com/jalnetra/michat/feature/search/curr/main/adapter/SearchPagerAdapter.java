/*
 * Pages a fixed set of search result fragments, one per SearchTab, inside a ViewPager. Each page's
 * fragment and title come straight from the tab array, so page count and order equal the tabs'.
 * When a page switch settles, the page now selected is asked to search again, but only if its
 * keyword or state calls for it.
 */
package com.jalnetra.michat.feature.search.curr.main.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalnetra.michat.feature.search.curr.main.base.BaseResultFragment;
import com.nortanex.androidutils.listener.SimpleOnPageChangeListener;

import app.net.SearchTab;

public class SearchPagerAdapter extends FragmentPagerAdapter {

    private final ViewPager viewPager;
    private SearchTab[] tabs = SearchTab.all();

    public SearchPagerAdapter(FragmentManager fm, ViewPager viewPager) {
        super(fm);
        this.viewPager = viewPager;
        // Keeps every tab's page alive off screen, so switching tabs does not tear down views and
        // refreshIfChanged alone decides whether to search again.
        this.viewPager.setOffscreenPageLimit(getTabCount());
        this.viewPager.addOnPageChangeListener(new SimpleOnPageChangeListener(viewPager) {
            @Override
            public void onSettleCountChanged(int position, int oldPosition) {
                super.onSettleCountChanged(position, oldPosition);
                // 在切换页面时刷新数据
                getFragment(position).refreshIfChanged();
            }
        });
    }

    public int getTabCount() {
        return tabs.length;
    }

    public BaseResultFragment getFragment(int index) {
        return tabs[index].fragment;
    }

    @Override
    public int getCount() {
        return tabs.length;
    }

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs[position].title;
    }
}
