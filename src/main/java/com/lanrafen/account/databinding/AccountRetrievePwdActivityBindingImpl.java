/*
 * Binds a RetrievePwdActivity to a layout whose only mapped view is the root container. No field
 * of the activity is observed, so the binding only tracks whether setData or invalidateAll has
 * asked for a pass. executeBindings clears the pending bits and updates no view.
 */
package com.lanrafen.account.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.lanrafen.account.R;
import com.lanrafen.account.feature.retrieve_pwd.RetrievePwdActivity;

/**
 * Binding of account_retrieve_pwd_activity.xml: the steps are put in container.
 */
public class AccountRetrievePwdActivityBindingImpl extends AccountRetrievePwdActivityBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // slot 0 is the root (tag layout/account_retrieve_pwd_activity_0)
        sViewsWithIds = new SparseIntArray();
    }


    private long mDirtyFlags = -1L;

    public AccountRetrievePwdActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Only one slot, the root, because sViewsWithIds maps no child view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private AccountRetrievePwdActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero registration slots, because no observable field is watched.
        super(bindingComponent, root, 0
                , (FrameLayout) bindings[0]
        );
        // Clears the root's layout tag after mapping; setRootTag then stores this binding on the
        // root.
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets bits 0x1 and 0x2, so hasPendingBindings returns true until the next
            // executeBindings.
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
    public void setData(@Nullable RetrievePwdActivity data) {
        this.mData = data;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Never asks for a rebind, because nothing was registered.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Clearing is the pass's only effect, which makes hasPendingBindings return false
            // afterwards.
            mDirtyFlags = 0;
        }
        RetrievePwdActivity data = mData;
    }
}
