/*
 * Declares the successful recharge page's binding, whose only variable is the SuccessFragment kept
 * in mData. The concrete subclass supplies setData and requests the rebind. The static factories
 * obtain that subclass from DataBindingUtil using the layout id.
 */
package com.nortanex.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.nortanex.wallet.R;
import com.nortanex.wallet.feature.recharge_result.fragment.SuccessFragment;

/**
 * Binding of wallet_recharge_result_fragment_success.xml (in the form the data-binding compiler writes), for the page in data.
 */
public abstract class WalletRechargeResultFragmentSuccessBinding extends ViewDataBinding {
    /**
     * Null until setData runs; a binding pass while it is null sets the money text to null and
     * removes the button's listener.
     */
    @Nullable
    protected SuccessFragment mData;

    protected WalletRechargeResultFragmentSuccessBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setData(@Nullable SuccessFragment data);

    @Nullable
    public SuccessFragment getData() {
        return mData;
    }

    @NonNull
    public static WalletRechargeResultFragmentSuccessBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.wallet_recharge_result_fragment_success, root, attachToRoot);
    }

    @NonNull
    public static WalletRechargeResultFragmentSuccessBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so nothing shows until the caller attaches the returned root
        // view.
        return DataBindingUtil.inflate(inflater, R.layout.wallet_recharge_result_fragment_success, null, false);
    }

    public static WalletRechargeResultFragmentSuccessBinding bind(@NonNull View view) {
        return (WalletRechargeResultFragmentSuccessBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.wallet_recharge_result_fragment_success);
    }
}
