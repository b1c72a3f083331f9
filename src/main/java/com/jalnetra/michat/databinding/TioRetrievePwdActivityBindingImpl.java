/*
 * Builds the password-retrieval binding by having mapBindings fill a 4-slot array and casting
 * slots 1 to 3 into the parent's fields. The LinearLayout root sits in slot 0. Without layout
 * variables, the dirty flag is the only state: the constructor's invalidateAll sets it and
 * requests a rebind, and executeBindings clears it.
 */
package com.jalnetra.michat.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.jalnetra.michat.R;
import com.nortanex.androidutils.widget.edittext.TioEditText;

/**
 * Binding of tio_retrieve_pwd_activity.xml without variables: it only holds the views.
 */
public class TioRetrievePwdActivityBindingImpl extends TioRetrievePwdActivityBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // slot 0 is the root (tag layout/tio_retrieve_pwd_activity_0)
        sViewsWithIds = new SparseIntArray();
        // Example: btn_submit goes to slot 1 (Button), et_account to slot 2 (TioEditText) and
        // iv_back to slot 3 (TextView), matching the casts below.
        sViewsWithIds.put(R.id.btn_submit, 1);
        sViewsWithIds.put(R.id.et_account, 2);
        sViewsWithIds.put(R.id.iv_back, 3);
    }

    @NonNull
    private final LinearLayout mboundView0;

    /**
     * Starts with every bit set and becomes 1 when the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public TioRetrievePwdActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 slots: root slot 0 plus the three ID slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private TioRetrievePwdActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observed fields. A view whose type does not fit its cast fails construction with
        // ClassCastException.
        super(bindingComponent, root, 0
                , (Button) bindings[1]
                , (TioEditText) bindings[2]
                , (TextView) bindings[3]
        );
        // The root must be a LinearLayout. Its layout tag is cleared next, since it was only
        // needed by mapBindings.
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Attaching this binding to the root lets later lookups from that view find it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets the flag under the lock before requestRebind schedules the pass that clears it.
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
        // Rejects every variable id because the layout declares none.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing to push into views, so only the pending state is reset.
            mDirtyFlags = 0;
        }
    }
}
