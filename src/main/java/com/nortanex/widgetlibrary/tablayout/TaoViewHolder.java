package com.nortanex.widgetlibrary.tablayout;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The view of one tab of a {@link TaoTabAdapter}.
 */
public class TaoViewHolder extends RecyclerView.ViewHolder {

    public TaoViewHolder(View itemView) {
        super(itemView);
    }
}
