/*
 * Exposes the views of the phone-register bind-email layout that other code reaches directly,
 * along with the page object the layout shows. Static methods return a binding either by inflating
 * a new view tree or by binding an existing one. setData is abstract, so a subclass handles the
 * observable fields, while this class only stores mData and returns it from getData.
 */
package com.lanrafen.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.lanrafen.account.R;
import com.lanrafen.account.feature.register.PhoneRegisterBindEmailFragment;
import com.lanrafen.account.widget.CheckView;

/**
 * Binding of account_phone_register_bind_email_fragment.xml (in the form the data-binding compiler writes), for the page in data.
 */
public abstract class AccountPhoneRegisterBindEmailFragmentBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout agreementView;

    @NonNull
    public final CheckView checkView;

    @NonNull
    public final View statusBar;

    @NonNull
    public final TextView tvGetCode;

    /**
     * Page object last passed to setData, or null before that. The subclass reads it on every
     * rebind and in its text listeners.
     */
    @Nullable
    protected PhoneRegisterBindEmailFragment mData;

    /**
     * Receives the four views already found and cast by the subclass from the inflated tree.
     * _localFieldCount tells the base class how many observable fields the subclass can register.
     */
    protected AccountPhoneRegisterBindEmailFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout agreementView, CheckView checkView, View statusBar, TextView tvGetCode) {
        super(_bindingComponent, _root, _localFieldCount);
        this.agreementView = agreementView;
        this.checkView = checkView;
        this.statusBar = statusBar;
        this.tvGetCode = tvGetCode;
    }

    public abstract void setData(@Nullable PhoneRegisterBindEmailFragment data);

    @Nullable
    public PhoneRegisterBindEmailFragment getData() {
        return mData;
    }

    @NonNull
    public static AccountPhoneRegisterBindEmailFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.account_phone_register_bind_email_fragment, root, attachToRoot);
    }

    @NonNull
    public static AccountPhoneRegisterBindEmailFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.account_phone_register_bind_email_fragment, null, false);
    }

    /**
     * Works only on a view inflated from this same layout, because the result is cast to this
     * type.
     */
    public static AccountPhoneRegisterBindEmailFragmentBinding bind(@NonNull View view) {
        return (AccountPhoneRegisterBindEmailFragmentBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.account_phone_register_bind_email_fragment);
    }
}
