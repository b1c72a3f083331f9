/*
 * Splits the action list into pages of up to eight actions, each page a four-column GridView
 * backed by its own grid adapter over a slice of the list. A click passes two gates before the
 * action runs. The IM client must be connected, and an upload action must report ready. If either
 * gate fails, a toast is shown and the click is dropped.
 */
package com.jalnetra.michat.feature.session.common.action;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.jalnetra.michat.R;
import com.jalnetra.michat.feature.session.common.action.model.base.BaseAction;
import com.jalnetra.michat.feature.session.common.action.model.base.BaseUploadAction;
import com.nortanex.androidutils.widget.TioToast;
import com.nortanex.imclient.ImClient;

import java.util.ArrayList;
import java.util.List;

public class ActionsViewPagerAdapter extends PagerAdapter {

    private static final int numColumns = 4;
    private static final int maxNumRows = 2;
    /**
     * Eight actions per page.
     */
    private static final int actionsVisibleSize = maxNumRows * numColumns;
    private final List<BaseAction> actions;

    public ActionsViewPagerAdapter(List<BaseAction> actions) {
        // Copied so later changes to the caller's list do not shift the page slices.
        this.actions = new ArrayList<>(actions);
    }

    @Override
    public int getCount() {
        // Rounds up: 9 actions give ceil(9 / 8.0) = 2 pages, 8 give 1, and 0 give 0.
        return (int) Math.ceil(this.actions.size() / (double) actionsVisibleSize);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Reports every page as gone, so any data-set change makes the pager rebuild all pages.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Example with 11 actions: page 1 runs from start 8 to end min(16, 11) = 11, which is
        // three actions.
        int start = position * actionsVisibleSize;
        int end = Math.min((position + 1) * actionsVisibleSize, this.actions.size());
        final List<BaseAction> limitedActions = this.actions.subList(start, end);
        GridView gridView = new GridView(container.getContext());
        gridView.setSelector(R.color.transparent);
        gridView.setGravity(Gravity.CENTER);
        gridView.setNumColumns(numColumns);
        gridView.setHorizontalSpacing(0);
        gridView.setVerticalSpacing(0);
        final ActionsGridAdapter adapter = new ActionsGridAdapter(limitedActions);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is relative to this page's slice, so this page's adapter is asked,
                // not the full list.
                BaseAction action = adapter.getAction(position);
                // Connection is checked first, so with no network even an unready upload action
                // shows the network error.
                if (!ImClient.getInstance().isConnected()) {
                    TioToast.show(view.getContext().getString(R.string.current_net_error));
                    return;
                }
                if (action instanceof BaseUploadAction && !((BaseUploadAction) action).isReady()) {
                    TioToast.show(view.getContext().getString(R.string.action_page_expired));
                    return;
                }
                action.onClick();
            }
        });
        container.addView(gridView);
        return gridView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
