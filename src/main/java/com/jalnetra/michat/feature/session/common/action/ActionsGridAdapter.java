/*
 * Adapts a list of actions to grid cells, each showing the action's icon and title string; the
 * pager builds one of these per page over a slice of the action list. Each row's height is forced
 * to half the function panel height, so two rows fill the panel.
 */
package com.jalnetra.michat.feature.session.common.action;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnetra.michat.R;
import com.jalnetra.michat.feature.session.common.action.model.base.BaseAction;

import java.util.List;

public class ActionsGridAdapter extends BaseAdapter {
    /**
     * Held as given, not copied, so the caller's list backs every lookup.
     */
    private final List<BaseAction> actions;

    public ActionsGridAdapter(List<BaseAction> actions) {
        this.actions = actions;
    }

    public BaseAction getAction(int position) {
        return actions.get(position);
    }

    @Override
    public int getCount() {
        return actions.size();
    }

    @Override
    public Object getItem(int position) {
        return getAction(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids because the actions carry no stable identifiers.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Inflated with a null parent, so the row has no layout params until the grid attaches
            // it.
            convertView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.actions_item_layout, null);
        }

        final View row = convertView;
        // Posted so the height change runs after the grid has attached the row and given it layout
        // params; this runs on every bind, including recycled rows.
        parent.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = row.getLayoutParams();
                layoutParams.height = parent.getContext()
                        .getResources()
                        .getDimensionPixelOffset(R.dimen.function_panel_height) / 2;
                row.setLayoutParams(layoutParams);
            }
        });

        BaseAction item = actions.get(position);
        ((ImageView) convertView.findViewById(R.id.imageView)).setImageResource(item.iconResId);
        ((TextView) convertView.findViewById(R.id.textView))
                .setText(parent.getContext().getString(item.titleId));

        return convertView;
    }
}
