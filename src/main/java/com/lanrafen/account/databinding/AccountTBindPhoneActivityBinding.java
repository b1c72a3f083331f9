/*
 * Holds the container view of the bind-phone activity layout and the TBindPhoneActivity it is
 * given. It also offers static inflate and bind helpers that go through DataBindingUtil to get the
 * Impl for this layout.
 */
package com.lanrafen.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.lanrafen.account.R;
import com.lanrafen.account.feature.t_bind_phone.TBindPhoneActivity;

/**
 * Binding of account_t_bind_phone_activity.xml (in the form the data-binding compiler writes), for the page in data.
 */
public abstract class AccountTBindPhoneActivityBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout container;

    /**
     * Set by the subclass's setData; no view in this layout reads it.
     */
    @Nullable
    protected TBindPhoneActivity mData;

    /**
     * The container is the layout's root view, passed in from slot 0 of the bindings array.
     */
    protected AccountTBindPhoneActivityBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout container) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
    }

    public abstract void setData(@Nullable TBindPhoneActivity data);

    @Nullable
    public TBindPhoneActivity getData() {
        return mData;
    }

    @NonNull
    public static AccountTBindPhoneActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // attachToRoot true adds the inflated root to root; false only uses root for layout
        // params.
        return DataBindingUtil.inflate(inflater, R.layout.account_t_bind_phone_activity, root, attachToRoot);
    }

    @NonNull
    public static AccountTBindPhoneActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and not attached, so the caller adds the root itself.
        return DataBindingUtil.inflate(inflater, R.layout.account_t_bind_phone_activity, null, false);
    }

    public static AccountTBindPhoneActivityBinding bind(@NonNull View view) {
        // Binds a view already inflated from this layout, using the default binding component.
        return (AccountTBindPhoneActivityBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.account_t_bind_phone_activity);
    }
}
