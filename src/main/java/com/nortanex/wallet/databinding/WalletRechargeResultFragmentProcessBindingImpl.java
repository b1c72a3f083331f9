/*
 * Keeps the processing page's money text and done button in step with its ProcessFragment. Bit 0x1
 * of mDirtyFlags stands for the fragment's money field, watched through updateRegistration under
 * local id 0, and bit 0x2 stands for the data variable. setData and onFieldChange set bits;
 * executeBindings takes and clears them, then touches only the views whose source changed.
 */
package com.nortanex.wallet.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import com.nortanex.wallet.R;
import com.nortanex.wallet.feature.recharge_result.fragment.ProcessFragment;

/**
 * Binding of wallet_recharge_result_fragment_process.xml: the texts show data's money; the button calls data's onButtonClick.
 */
public class WalletRechargeResultFragmentProcessBindingImpl extends WalletRechargeResultFragmentProcessBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // slot 0 is the root (tag layout/wallet_recharge_result_fragment_process_0)
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_money, 1);
        sViewsWithIds.put(R.id.btn_done, 2);
    }

    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextView tvMoney;
    @NonNull
    private final Button btnDone;

    private long mDirtyFlags = -1L;

    public WalletRechargeResultFragmentProcessBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the root, tv_money and btn_done.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private WalletRechargeResultFragmentProcessBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: the money field, registered as id 0.
        super(bindingComponent, root, 1);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvMoney = (TextView) bindings[1];
        this.btnDone = (Button) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Both bits are set, so the first pass sets the text and the listener.
            mDirtyFlags = 0x3L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    public void setData(@Nullable ProcessFragment data) {
        this.mData = data;
        synchronized (this) {
            // Only the variable bit is set; the 0x3 mask below still rereads money from the new
            // object.
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // a field of data that a view shows has changed
        synchronized (this) {
            // Only id 0 exists here, so this sets 0x1. Returning true has the base class schedule
            // a rebind.
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taking and clearing the flags under one lock means a money change that lands
            // mid-pass sets a bit for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ProcessFragment data = mData;
        // For example, a money.set alone gives flags 0x1: the text is redone, but 0x1 & 0x2 is
        // zero, so the listener is left alone.
        if ((dirtyFlags & 0x3L) != 0) {
            ObservableField<String> moneyField = data != null ? data.money : null;
            updateRegistration(0, moneyField);
            TextViewBindingAdapter.setText(tvMoney, moneyField != null ? moneyField.get() : null);
        }
        if ((dirtyFlags & 0x2L) != 0) {
            // Sets a method reference to the fragment's onButtonClick, or no listener when data is
            // null.
            btnDone.setOnClickListener(data != null ? data::onButtonClick : null);
        }
    }
}
