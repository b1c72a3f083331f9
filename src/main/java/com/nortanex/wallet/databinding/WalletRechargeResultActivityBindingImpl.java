/*
 * Wires the recharge result activity's layout to its views. The static map gives each id a slot in
 * the array that mapBindings fills, and the constructor casts the slots into fields. The dirty
 * flags follow the ViewDataBinding rebind cycle, but this layout binds no variable and observes
 * nothing, so a binding pass only clears the flag.
 */
package com.nortanex.wallet.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.nortanex.wallet.R;

/**
 * Binding of wallet_recharge_result_activity.xml: the result page goes in fragmentContainer.
 */
public class WalletRechargeResultActivityBindingImpl extends WalletRechargeResultActivityBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // slot 0 is the root (tag layout/wallet_recharge_result_activity_0)
        sViewsWithIds = new SparseIntArray();
        // Slots 1 and 2 become fragmentContainer and topView in the private constructor, so these
        // numbers must match the casts there.
        sViewsWithIds.put(R.id.fragment_container, 1);
        sViewsWithIds.put(R.id.top_view, 2);
    }

    @NonNull
    private final LinearLayout mboundView0;

    private long mDirtyFlags = -1L;

    public WalletRechargeResultActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 3 is the slot count: the root plus the two ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private WalletRechargeResultActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0 because no observable is watched.
        super(bindingComponent, root, 0
                , (FrameLayout) bindings[1]
                , (TextView) bindings[2]
        );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the tag that marked the root for mapping, now that the view has been found.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only flag here; it just makes the next pass run once.
            mDirtyFlags = 0x1L;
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
