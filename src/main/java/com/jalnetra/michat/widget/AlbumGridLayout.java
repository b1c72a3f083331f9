/*
 * Lays out children in rows of equal-width columns, where each child covers a number of columns
 * and moves to a new row when its span no longer fits in the current one. onMeasure and onLayout
 * walk the children in the same order with the same wrapping rule. onMeasure sizes each child
 * exactly to its span width and the row height, and onLayout then places it at its column's left
 * edge using that measured width. configure replaces the column count, spans and row height and
 * requests a new layout, and the container clips itself to a rounded rectangle.
 */
package com.jalnetra.michat.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import com.blankj.utilcode.util.af;

public class AlbumGridLayout extends ViewGroup {

    /**
     * 列数
     */
    private int columnCount = 1;

    /**
     * 每个子view跨占几列
     */
    private int[] spans = new int[0];

    /**
     * 格子之间的空隙宽度
     */
    private final int gap = af.a(2.0F);

    /**
     * 每行格子高度
     */
    private int rowHeight = af.a(70.0F);


    public AlbumGridLayout(Context context) {
        this(context, null);
    }

    public AlbumGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Clipping to the outline makes the rounded corners from the provider below cut off child
        // content too.
        setClipToOutline(true);

        final int radius = af.a(8.0F);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The rectangle is built from the view's current size each time the outline is
                // asked for, so it follows size changes.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
    }


    /**
     * 返回第index列左边距离GridLayout容器左边的距离
     *
     * @param colWidth gridLayout中每列的宽度，单位PX
     * @param index    列序号，0开始
     * @return 左边距离
     */
    private int columnLeft(float colWidth, int index) {
        // Each column to the left adds one cell plus one gap; with a cell of 70 px and a gap of 2
        // px, column 2 starts at 144.
        return Math.round(index * (colWidth + (float) gap));
    }

    private int spanAt(int i) {
        // Children beyond the spans array take one column, and the clamp turns 0 or negative spans
        // into 1 and caps wide spans at a full row.
        int raw = i < spans.length ? spans[i] : 1;
        return Math.min(Math.max(1, raw), columnCount);
    }

    private float cellWidth(int containerWidthPx) {
        // The columnCount - 1 inner gaps are removed before dividing; with a width of 216 px, 3
        // columns and a 2 px gap, each cell is 70.67 px.
        return (containerWidthPx - (float) gap * (columnCount - 1)) / columnCount;
    }


    private int spanWidth(float cellWidth, int span) {
        // A span also covers the span - 1 gaps inside it, so two 70.67 px cells with a 2 px gap
        // round to 143 px.
        return Math.round(cellWidth * span + (float) gap * (span - 1));
    }

    public void configure(int columnCount, int[] spans, int rowHeightPx) {
        // The clamps keep cellWidth from dividing by zero and rows from having zero height; a null
        // spans array makes every child one column wide.
        this.columnCount = Math.max(1, columnCount);
        this.spans = spans != null ? spans : new int[0];
        this.rowHeight = Math.max(1, rowHeightPx);
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        float colWidthInPx = cellWidth(getMeasuredWidth());

        int col = 0;
        // Starting at -1 lets the first child, always at column 0, land on row 0.
        int row = -1;

        for (int i = 0; i < getChildCount(); i++) {
            int span = spanAt(i);
            // The rest of the current row is left empty; with 3 columns and spans {2, 2}, the
            // second child starts row 1 at column 0.
            if (col + span > columnCount) {
                col = 0;
            }

            if (col == 0) {
                row++;
            }

            View child = getChildAt(i);

            int left = columnLeft(colWidthInPx, col);
            int top = row * (rowHeight + gap);
            // The right edge relies on the width set in onMeasure, so both passes must see the
            // same spans and column count.
            int right = left + child.getMeasuredWidth();
            int bottom = top + rowHeight;

            child.layout(left, top, right, bottom);

            col += span;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int originSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        // When the spec carries no size, a fallback width is used; the spec mode is otherwise
        // ignored and the spec size becomes the measured width.
        int specSize = originSpecSize > 0 ? originSpecSize : af.a(216.0F);
        float colWidthInPx = cellWidth(specSize);

        int col = 0;
        // Here row counts rows rather than indexing them, so it ends equal to the number of rows
        // used.
        int row = 0;

        for (int i = 0; i < getChildCount(); i++) {
            int span = spanAt(i);
            if (col + span > columnCount) {
                col = 0;
            }

            if (col == 0) {
                row++;
            }

            View child = getChildAt(i);

            int childWidth = spanWidth(colWidthInPx, span);
            int childWidthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
            int childHeightSpec = MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.EXACTLY);

            child.measure(childWidthSpec, childHeightSpec);

            col += span;
        }

        int heightSpecSize = 0;
        if (row != 0) {
            // Rows are separated by gaps but not padded at the ends, so two 70 px rows with a 2 px
            // gap give 142 px; with no children the height stays 0.
            heightSpecSize = row * rowHeight + (row - 1) * gap;
        }

        setMeasuredDimension(specSize, heightSpecSize);
    }
}
