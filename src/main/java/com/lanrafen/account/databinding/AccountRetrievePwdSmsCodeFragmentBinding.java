/*
 * Declares the SMS-code page's views that have ids but no bound values, and holds the
 * SmsCodeFragment the layout reads. It also gives static inflate and bind helpers that go through
 * DataBindingUtil, which builds the Impl subclass for this layout.
 */
package com.lanrafen.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.lanrafen.account.R;
import com.lanrafen.account.feature.retrieve_pwd.SmsCodeFragment;

/**
 * Binding of account_retrieve_pwd_sms_code_fragment.xml (in the form the data-binding compiler writes), for the page in data.
 */
public abstract class AccountRetrievePwdSmsCodeFragmentBinding extends ViewDataBinding {
    @NonNull
    public final TextView getCodeText;

    @NonNull
    public final ImageView logoView;

    @NonNull
    public final View topView;

    /**
     * Written only by the subclass's setData, which also marks it dirty; null is allowed and
     * leaves the field and click handlers unbound.
     */
    @Nullable
    protected SmsCodeFragment mData;

    /**
     * _localFieldCount is how many observable fields the subclass watches; the three views come
     * from slots 1 to 3 of the bindings array.
     */
    protected AccountRetrievePwdSmsCodeFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView getCodeText, ImageView logoView, View topView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.getCodeText = getCodeText;
        this.logoView = logoView;
        this.topView = topView;
    }

    public abstract void setData(@Nullable SmsCodeFragment data);

    @Nullable
    public SmsCodeFragment getData() {
        return mData;
    }

    @NonNull
    public static AccountRetrievePwdSmsCodeFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // attachToRoot true adds the inflated root to root; false only uses root for layout
        // params.
        return DataBindingUtil.inflate(inflater, R.layout.account_retrieve_pwd_sms_code_fragment, root, attachToRoot);
    }

    @NonNull
    public static AccountRetrievePwdSmsCodeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // The same as the three-argument form with no parent, so the caller adds the root itself.
        return DataBindingUtil.inflate(inflater, R.layout.account_retrieve_pwd_sms_code_fragment, null, false);
    }

    public static AccountRetrievePwdSmsCodeFragmentBinding bind(@NonNull View view) {
        // Binds a view already inflated from this layout, using the default binding component.
        return (AccountRetrievePwdSmsCodeFragmentBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.account_retrieve_pwd_sms_code_fragment);
    }
}
