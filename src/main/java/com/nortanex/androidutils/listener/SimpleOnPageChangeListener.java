package com.nortanex.androidutils.listener;

import androidx.viewpager.widget.ViewPager;

/**
 * Page listener of a ViewPager that only tells when the pager settles on another page than
 * before (onSettleCountChanged with the new and the old page).
 */
public class SimpleOnPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    private int settledPosition;

    public SimpleOnPageChangeListener(ViewPager viewPager) {
        settledPosition = viewPager.getCurrentItem();
    }

    @Override
    public void onPageSelected(int position) {
        if (position != settledPosition) {
            int oldPosition = settledPosition;
            settledPosition = position;
            onSettleCountChanged(position, oldPosition);
        }
    }

    public void onSettleCountChanged(int position, int oldPosition) {
    }
}
