/*
 * Declares the views of the recharge result activity's layout that code reaches by field: the
 * frame that holds the result page and the text view at the top. Building goes through
 * DataBindingUtil, which picks the concrete binding from the layout id.
 */
package com.nortanex.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.nortanex.wallet.R;

/**
 * Binding of wallet_recharge_result_activity.xml (in the form the data-binding compiler writes).
 */
public abstract class WalletRechargeResultActivityBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout fragmentContainer;

    @NonNull
    public final TextView topView;

    /**
     * The subclass passes in the views it found while mapping the layout, and the local field
     * count goes to ViewDataBinding unchanged.
     */
    protected WalletRechargeResultActivityBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout fragmentContainer, TextView topView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.fragmentContainer = fragmentContainer;
        this.topView = topView;
    }

    @NonNull
    public static WalletRechargeResultActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, root only lends layout params, and the caller adds the returned
        // root view itself.
        return DataBindingUtil.inflate(inflater, R.layout.wallet_recharge_result_activity, root, attachToRoot);
    }

    public static WalletRechargeResultActivityBinding bind(@NonNull View view) {
        return (WalletRechargeResultActivityBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.wallet_recharge_result_activity);
    }
}
