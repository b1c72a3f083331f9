/*
 * Exposes the logo image and top view of the reset-password step, along with the ResetPwdFragment
 * shown. Static methods inflate the layout or bind an existing view. setData is abstract. This
 * class stores mData and returns it from getData, and the value is null until set.
 */
package com.lanrafen.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.lanrafen.account.R;
import com.lanrafen.account.feature.retrieve_pwd.ResetPwdFragment;

/**
 * Binding of account_retrieve_pwd_reset_pwd_fragment.xml (in the form the data-binding compiler writes), for the page in data.
 */
public abstract class AccountRetrievePwdResetPwdFragmentBinding extends ViewDataBinding {
    @NonNull
    public final ImageView logoView;

    @NonNull
    public final View topView;

    /**
     * Protected, so only this class and its subclasses write it; getData returns it as is.
     */
    @Nullable
    protected ResetPwdFragment mData;

    /**
     * _localFieldCount tells the base class how many observables a subclass may register.
     */
    protected AccountRetrievePwdResetPwdFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView logoView, View topView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.logoView = logoView;
        this.topView = topView;
    }

    public abstract void setData(@Nullable ResetPwdFragment data);

    @Nullable
    public ResetPwdFragment getData() {
        return mData;
    }

    @NonNull
    public static AccountRetrievePwdResetPwdFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // attachToRoot decides whether the new tree is added to root or only sized against it.
        return DataBindingUtil.inflate(inflater, R.layout.account_retrieve_pwd_reset_pwd_fragment, root, attachToRoot);
    }

    @NonNull
    public static AccountRetrievePwdResetPwdFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.account_retrieve_pwd_reset_pwd_fragment, null, false);
    }

    /**
     * The cast requires a view inflated from this layout.
     */
    public static AccountRetrievePwdResetPwdFragmentBinding bind(@NonNull View view) {
        return (AccountRetrievePwdResetPwdFragmentBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.account_retrieve_pwd_reset_pwd_fragment);
    }
}
