/*
 * Exposes the profile screen's single identified view, a LinearLayout container, as a final field.
 * A concrete subclass passes it in after resolving it, and callers get an instance through
 * inflate.
 */
package com.jalnetra.michat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.jalnetra.michat.R;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Binding of tio_user_info_activity.xml (in the form the data-binding compiler writes; no variables):
 * the profile screen; its fragment goes into the container.
 */
public abstract class TioUserInfoActivityBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout container;

    /**
     * Called by the subclass with the view it cast from slot 1.
     */
    protected TioUserInfoActivityBinding(Object bindingComponent, View root, int localFieldCount,
            LinearLayout container) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
    }

    /**
     * Inflates tio_user_info_activity and returns its binding. root, if given, supplies layout
     * parameters, and attachToRoot decides whether the view is added to it.
     */
    @NonNull
    public static TioUserInfoActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.tio_user_info_activity, root, attachToRoot);
    }
}
