/*
 * Draws each label of the search tab strip: the selected tab gets the darker text color with its
 * underline shown, and the others get gray text with the underline hidden.
 */
package com.jalnetra.michat.feature.search.curr.main.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnetra.michat.R;
import com.nortanex.widgetlibrary.tablayout.TaoTabAdapter;
import com.nortanex.widgetlibrary.tablayout.TaoViewHolder;

public class SearchTabAdapter extends TaoTabAdapter {

    public SearchTabAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }

    @Override
    protected int getTabLayoutId() {
        return R.layout.tio_search_tab_item_view;
    }

    @Override
    protected void bindTab(TaoViewHolder holder, int position) {
        String data = (String) getData().get(position);
        // Read at bind time, so a tab's look only changes when that tab is bound again.
        boolean isCurSelectedTab = position == getSelectedPosition();
        // view
        TextView tvTxt = (TextView) holder.itemView.findViewById(R.id.tv_txt);
        View vLine = holder.itemView.findViewById(R.id.v_line);
        // data
        tvTxt.setText(String.valueOf(data));
        tvTxt.setTextColor(Color.parseColor(isCurSelectedTab ? "#FF000000" : "#FF666666"));
        // INVISIBLE rather than GONE keeps the line's space, so a tab's height does not change
        // when the selection moves.
        vLine.setVisibility(isCurSelectedTab ? View.VISIBLE : View.INVISIBLE);
    }
}
