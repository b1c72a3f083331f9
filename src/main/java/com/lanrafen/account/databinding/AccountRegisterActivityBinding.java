/*
 * Exposes the register screen's container view and the RegisterActivity it belongs to, with static
 * ways to inflate the layout or bind an existing view. setData is abstract. This class stores
 * mData and returns it from getData, and the value is null until set.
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
import com.lanrafen.account.feature.register.RegisterActivity;

/**
 * Binding of account_register_activity.xml (in the form the data-binding compiler writes), for the page in data.
 */
public abstract class AccountRegisterActivityBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout container;

    @Nullable
    protected RegisterActivity mData;

    /**
     * _localFieldCount tells the base class how many observables the subclass may register. The
     * subclass passes slot 0 as container, which makes container the root view.
     */
    protected AccountRegisterActivityBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout container) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
    }

    public abstract void setData(@Nullable RegisterActivity data);

    @Nullable
    public RegisterActivity getData() {
        return mData;
    }

    @NonNull
    public static AccountRegisterActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.account_register_activity, root, attachToRoot);
    }

    @NonNull
    public static AccountRegisterActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.account_register_activity, null, false);
    }

    /**
     * The view must come from account_register_activity, because the result is cast to this type.
     */
    public static AccountRegisterActivityBinding bind(@NonNull View view) {
        return (AccountRegisterActivityBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.account_register_activity);
    }
}
