/*
 * Declares the failed recharge page's binding, whose single variable is the FailedFragment held in
 * mData. setData is left to the concrete subclass, which also schedules the rebind. The static
 * factories reach that subclass through DataBindingUtil by the layout id.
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
import com.nortanex.wallet.feature.recharge_result.fragment.FailedFragment;

/**
 * Binding of wallet_recharge_result_fragment_failed.xml (in the form the data-binding compiler writes), for the page in data.
 */
public abstract class WalletRechargeResultFragmentFailedBinding extends ViewDataBinding {
    /**
     * Stays null until setData is called; a binding pass with it null sets both texts to null and
     * leaves the button with no listener.
     */
    @Nullable
    protected FailedFragment mData;

    protected WalletRechargeResultFragmentFailedBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setData(@Nullable FailedFragment data);

    @Nullable
    public FailedFragment getData() {
        return mData;
    }

    @NonNull
    public static WalletRechargeResultFragmentFailedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.wallet_recharge_result_fragment_failed, root, attachToRoot);
    }

    @NonNull
    public static WalletRechargeResultFragmentFailedBinding inflate(@NonNull LayoutInflater inflater) {
        // Creates the view with no parent, so the caller must attach the returned root view.
        return DataBindingUtil.inflate(inflater, R.layout.wallet_recharge_result_fragment_failed, null, false);
    }

    public static WalletRechargeResultFragmentFailedBinding bind(@NonNull View view) {
        return (WalletRechargeResultFragmentFailedBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.wallet_recharge_result_fragment_failed);
    }
}
