/*
 * Gives the call screen's views to callers as public final fields, each set once by the protected
 * constructor, and inflates that layout through DataBindingUtil.
 */
package com.jalnetra.michat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.jalnetra.michat.R;
import com.nortanex.androidutils.widget.imageview.TioImageView;

/**
 * Binding of tio_call_activity.xml (in the form the data-binding compiler writes; no variables):
 * who is called, the call's state and the hang-up button.
 */
public abstract class TioCallActivityBinding extends ViewDataBinding {
    @NonNull
    public final TioImageView ivAvatar;
    @NonNull
    public final ImageView ivHangup;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final TextView tvStatus;

    /**
     * The subclass must pass ivAvatar, ivHangup, tvName and tvStatus in this order. tvName and
     * tvStatus share a type, so the compiler would not catch a swap between them.
     */
    protected TioCallActivityBinding(Object bindingComponent, View root, int localFieldCount,
            TioImageView ivAvatar, ImageView ivHangup, TextView tvName, TextView tvStatus) {
        super(bindingComponent, root, localFieldCount);
        this.ivAvatar = ivAvatar;
        this.ivHangup = ivHangup;
        this.tvName = tvName;
        this.tvStatus = tvStatus;
    }

    @NonNull
    public static TioCallActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.tio_call_activity, root, attachToRoot);
    }
}
