/*
 * Exposes the views of the home title bar as public final fields, each set once by the protected
 * constructor: title texts, a connection pill with its dot and label, and three image controls. A
 * static inflate builds the layout.
 */
package com.jalnetra.michat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.jalnetra.michat.R;

/**
 * Binding of tio_home_title_bar.xml (in the form the data-binding compiler writes; no variables):
 * the title bar of the home tabs.
 */
public abstract class TioHomeTitleBarBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvAppendTitle;

    @NonNull
    public final LinearLayout llConnPill;

    /**
     * A plain View, so only generic View calls apply to the dot.
     */
    @NonNull
    public final View vConnDot;

    @NonNull
    public final TextView tvConnPill;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final ImageView ivSearch;

    @NonNull
    public final ImageView ivMore;

    /**
     * The subclass passes the arguments in slot order. With three TextViews and three ImageViews
     * among the parameters, swapping two of the same type compiles but misplaces views.
     */
    protected TioHomeTitleBarBinding(Object bindingComponent, View root, int localFieldCount,
            TextView tvTitle,
            TextView tvAppendTitle,
            LinearLayout llConnPill,
            View vConnDot,
            TextView tvConnPill,
            ImageView ivClose,
            ImageView ivSearch,
            ImageView ivMore) {
        super(bindingComponent, root, localFieldCount);
        this.tvTitle = tvTitle;
        this.tvAppendTitle = tvAppendTitle;
        this.llConnPill = llConnPill;
        this.vConnDot = vConnDot;
        this.tvConnPill = tvConnPill;
        this.ivClose = ivClose;
        this.ivSearch = ivSearch;
        this.ivMore = ivMore;
    }

    @NonNull
    public static TioHomeTitleBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Returns the binding that DataBindingUtil finds for R.layout.tio_home_title_bar.
        return DataBindingUtil.inflate(inflater, R.layout.tio_home_title_bar, root, attachToRoot);
    }
}
