/*
 * Hosts the chat's action panel: a pager whose pages are grids of actions, plus a row of page
 * dots. setActions drives everything. It builds the pager adapter, hooks dot redrawing to page
 * changes, and then sizes the pager to one or two grid rows. The panel starts hidden, so callers
 * must make it visible themselves.
 */
package com.jalnetra.michat.feature.session.common.action;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.jalnetra.michat.R;
import com.jalnetra.michat.feature.session.common.action.model.base.BaseAction;

import java.util.ArrayList;
import java.util.List;

public class ActionsPanel extends LinearLayout {

    private ViewPager viewPager;
    private ViewGroup pageIndicator;

    public ActionsPanel(Context context) {
        this(context, null);
    }

    public ActionsPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionsPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.message_activity_actions_layout, this);
        findViews();
        setVisibility(View.GONE);
    }

    private void findViews() {
        viewPager = findViewById(R.id.viewPager);
        pageIndicator = findViewById(R.id.actions_page_indicator);
    }

    /**
     * Rebuilds the dots from scratch, one per page, with the current page drawn as selected; with
     * one page or none the group is left empty.
     */
    private void drawPageIndicator(ViewGroup viewGroup, int total, int current) {
        viewGroup.removeAllViews();
        if (total > 1) {
            int res;
            for (int i = 0; i < total; i++) {
                res = i == current ? R.drawable.moon_page_selected : R.drawable.moon_page_unselected;
                ImageView imageView = new ImageView(viewGroup.getContext());
                imageView.setBackgroundResource(res);
                viewGroup.addView(imageView);
            }
        }
    }

    private void updatePagerHeight(List<BaseAction> actions) {
        // More than eight actions means more than one page of 2 rows by 4 columns. For example, 9
        // actions gives two pages and shows the dots.
        boolean needShowIndicator = actions.size() > 8;
        pageIndicator.setVisibility(needShowIndicator ? View.VISIBLE : View.GONE);
        final int height;

        // More than four actions need a second grid row, so the full panel height is used; up to
        // four fit in one row, so half is enough. For example, 5 actions give full height and 3
        // give half.
        if (actions.size() > 4) {
            height = viewPager.getResources()
                    .getDimensionPixelOffset(R.dimen.function_panel_height);
        } else {
            height = viewPager.getResources()
                    .getDimensionPixelOffset(R.dimen.function_panel_height) / 2;
        }

        // Posted so the pager's layout params exist when the height is changed.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
                layoutParams.height = height;
                viewPager.setLayoutParams(layoutParams);
            }
        });
    }

    private void setupPager(List<BaseAction> actions) {
        final ActionsViewPagerAdapter adapter = new ActionsViewPagerAdapter(actions);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                drawPageIndicator(pageIndicator, adapter.getCount(), position);
            }
        });
        viewPager.setAdapter(adapter);
        // The page listener fires only on later page changes, so the dots for the first page are
        // drawn here.
        drawPageIndicator(pageIndicator, adapter.getCount(), 0);
    }

    /**
     * Null is treated as an empty list, which gives zero pages, no dots and a half-height pager.
     */
    public void setActions(List<BaseAction> actions) {
        if (actions == null) {
            actions = new ArrayList<>();
        }

        setupPager(actions);
        updatePagerHeight(actions);
    }
}
