/*
 * Exposes the views of the retrieve-password phone step that other code reaches directly: the
 * account, code and two password inputs, the back and send-code controls, and the countdown text.
 * It also keeps the InputPhoneFragment the layout shows. Static inflate and bind methods return a
 * binding of this layout. setData is abstract, so a subclass keeps mData current.
 */
package com.lanrafen.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.lanrafen.account.R;
import com.lanrafen.account.feature.retrieve_pwd.InputPhoneFragment;
import com.nortanex.androidutils.widget.edittext.TioEditText;

/**
 * Binding of account_retrieve_pwd_input_phone_fragment.xml (in the form the data-binding compiler writes), for the page in data.
 */
public abstract class AccountRetrievePwdInputPhoneFragmentBinding extends ViewDataBinding {
    @NonNull
    public final TioEditText accountInput;

    @NonNull
    public final TextView backView;

    @NonNull
    public final TioEditText codeInput;

    @NonNull
    public final TioEditText confirmPwdInput;

    @NonNull
    public final TextView countDownText;

    @NonNull
    public final TioEditText newPwdInput;

    @NonNull
    public final TextView sendCodeView;

    /**
     * Last page passed to setData, or null before that. The subclass reads it on each rebind and
     * whenever the account text changes.
     */
    @Nullable
    protected InputPhoneFragment mData;

    /**
     * Receives the views already cast by the subclass from its mapped slots 1 to 7.
     * _localFieldCount sets how many observables can be registered.
     */
    protected AccountRetrievePwdInputPhoneFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, TioEditText accountInput, TextView backView, TioEditText codeInput, TioEditText confirmPwdInput, TextView countDownText, TioEditText newPwdInput, TextView sendCodeView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.accountInput = accountInput;
        this.backView = backView;
        this.codeInput = codeInput;
        this.confirmPwdInput = confirmPwdInput;
        this.countDownText = countDownText;
        this.newPwdInput = newPwdInput;
        this.sendCodeView = sendCodeView;
    }

    public abstract void setData(@Nullable InputPhoneFragment data);

    @Nullable
    public InputPhoneFragment getData() {
        return mData;
    }

    @NonNull
    public static AccountRetrievePwdInputPhoneFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.account_retrieve_pwd_input_phone_fragment, root, attachToRoot);
    }

    @NonNull
    public static AccountRetrievePwdInputPhoneFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.account_retrieve_pwd_input_phone_fragment, null, false);
    }

    /**
     * Casts the result, so the view must be inflated from this layout.
     */
    public static AccountRetrievePwdInputPhoneFragmentBinding bind(@NonNull View view) {
        return (AccountRetrievePwdInputPhoneFragmentBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.account_retrieve_pwd_input_phone_fragment);
    }
}
