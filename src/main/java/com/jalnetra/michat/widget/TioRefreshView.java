/*
 * A SwipeRefreshLayout that adds nothing. It has only the two-argument constructor used when a
 * view is created from an XML layout.
 */
package com.jalnetra.michat.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-down-to-refresh container of a list.
 */
public class TioRefreshView extends SwipeRefreshLayout {

    public TioRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
