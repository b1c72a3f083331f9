/*
 * Declares the processing recharge page's binding, whose one variable is the ProcessFragment held
 * in mData. The concrete subclass implements setData and schedules the rebind. The static
 * factories build that subclass through DataBindingUtil from the layout id.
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
import com.nortanex.wallet.feature.recharge_result.fragment.ProcessFragment;

/**
 * Binding of wallet_recharge_result_fragment_process.xml (in the form the data-binding compiler writes), for the page in data.
 */
public abstract class WalletRechargeResultFragmentProcessBinding extends ViewDataBinding {
    /**
     * Stays null until setData is called; a binding pass with it null sets the money text to null
     * and leaves the button with no listener.
     */
    @Nullable
    protected ProcessFragment mData;

    protected WalletRechargeResultFragmentProcessBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    /**
     * ProcessFragment passes itself here from onActivityCreated.
     */
    public abstract void setData(@Nullable ProcessFragment data);

    @Nullable
    public ProcessFragment getData() {
        return mData;
    }

    @NonNull
    public static WalletRechargeResultFragmentProcessBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.wallet_recharge_result_fragment_process, root, attachToRoot);
    }

    @NonNull
    public static WalletRechargeResultFragmentProcessBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the returned root view is not attached anywhere until the caller
        // adds it.
        return DataBindingUtil.inflate(inflater, R.layout.wallet_recharge_result_fragment_process, null, false);
    }

    public static WalletRechargeResultFragmentProcessBinding bind(@NonNull View view) {
        return (WalletRechargeResultFragmentProcessBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.wallet_recharge_result_fragment_process);
    }
}
