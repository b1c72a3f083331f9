/*
 * Draws a horizontal divider under each visible list item except the one at the last adapter
 * position, and getItemOffsets reserves the same height below each such item, so the divider sits
 * in its own gap. Until a drawable is set, nothing is drawn or reserved.
 */
package com.nortanex.wallet.yanxun.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list divider between items, none after the last one (vertical lists).
 */
public class NoLastDividerItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable drawable;

    public NoLastDividerItemDecoration(Context context, int orientation) {
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (drawable == null) {
            return;
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // Positions are compared with count minus one: with 5 items, the child at adapter position
        // 4 gets no divider.
        int last = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount() - 1;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) == last) {
                continue;
            }
            // Starts at the child's bottom, inside the gap getItemOffsets reserved below it.
            int top = child.getBottom();
            drawable.setBounds(left, top, right, top + drawable.getIntrinsicHeight());
            drawable.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int last = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount() - 1;
        // Offsets are taken at layout time, so a drawable set after the list was laid out changes
        // the spacing only on the next layout.
        outRect.set(0, 0, 0, drawable == null || position == last ? 0 : drawable.getIntrinsicHeight());
    }
}
