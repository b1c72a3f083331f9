/*
 * Holds direct references to the eight identified views of the chat screen's title bar: three
 * ImageViews, four TextViews and a LinearLayout. A concrete subclass finds them in the inflated
 * tree and passes them to the protected constructor in fixed order. Callers get an instance
 * through inflate.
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
 * Binding of titlebar_session.xml (in the form the data-binding compiler writes; no variables):
 * the chat screen's title bar.
 */
public abstract class TitlebarSessionBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvSubtitle;

    @NonNull
    public final LinearLayout llStatus;

    @NonNull
    public final TextView tvOnline;

    @NonNull
    public final TextView tvTip;

    @NonNull
    public final ImageView ivSearch;

    @NonNull
    public final ImageView ivMore;

    /**
     * Parameter order must match the subclass's casts of its slots. Three ImageView parameters and
     * four TextView parameters share types, so a swap would compile yet bind the wrong view.
     */
    protected TitlebarSessionBinding(Object bindingComponent, View root, int localFieldCount,
            ImageView ivBack,
            TextView tvTitle,
            TextView tvSubtitle,
            LinearLayout llStatus,
            TextView tvOnline,
            TextView tvTip,
            ImageView ivSearch,
            ImageView ivMore) {
        super(bindingComponent, root, localFieldCount);
        this.ivBack = ivBack;
        this.tvTitle = tvTitle;
        this.tvSubtitle = tvSubtitle;
        this.llStatus = llStatus;
        this.tvOnline = tvOnline;
        this.tvTip = tvTip;
        this.ivSearch = ivSearch;
        this.ivMore = ivMore;
    }

    /**
     * DataBindingUtil inflates titlebar_session and returns its binding. root, when non-null,
     * supplies layout parameters, and attachToRoot true also adds the inflated view to it.
     */
    @NonNull
    public static TitlebarSessionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.titlebar_session, root, attachToRoot);
    }
}
