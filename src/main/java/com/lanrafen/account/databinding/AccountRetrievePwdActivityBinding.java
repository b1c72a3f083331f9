/*
 * Exposes the password-retrieval screen's container view and the RetrievePwdActivity it belongs
 * to, with static ways to inflate the layout or bind an existing view. setData is abstract. This
 * class stores mData and returns it from getData, and the value is null until set.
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
import com.lanrafen.account.feature.retrieve_pwd.RetrievePwdActivity;

/**
 * Binding of account_retrieve_pwd_activity.xml (in the form the data-binding compiler writes), for the page in data.
 */
public abstract class AccountRetrievePwdActivityBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout container;

    @Nullable
    protected RetrievePwdActivity mData;

    /**
     * _localFieldCount tells the base class how many observables the subclass may register. The
     * subclass passes slot 0 as container, which makes container the root view.
     */
    protected AccountRetrievePwdActivityBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout container) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
    }

    public abstract void setData(@Nullable RetrievePwdActivity data);

    @Nullable
    public RetrievePwdActivity getData() {
        return mData;
    }

    @NonNull
    public static AccountRetrievePwdActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.account_retrieve_pwd_activity, root, attachToRoot);
    }

    @NonNull
    public static AccountRetrievePwdActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.account_retrieve_pwd_activity, null, false);
    }

    /**
     * The view must come from account_retrieve_pwd_activity, because the result is cast to this
     * type.
     */
    public static AccountRetrievePwdActivityBinding bind(@NonNull View view) {
        return (AccountRetrievePwdActivityBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.account_retrieve_pwd_activity);
    }
}
