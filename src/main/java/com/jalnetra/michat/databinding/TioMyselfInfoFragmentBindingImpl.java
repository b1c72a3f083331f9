/*
 * Fills the own-profile binding by having mapBindings collect the views into a 9-slot array and
 * casting each slot into the parent's fields. The layout has no variables, so the dirty-flag cycle
 * has no views to update. invalidateAll sets the flag and schedules a rebind, executeBindings
 * clears it, and hasPendingBindings reports whether it is set. The constructor calls invalidateAll
 * last, so a new binding starts with one pending rebind.
 */
package com.jalnetra.michat.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jalnetra.michat.R;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.nortanex.androidutils.widget.imageview.TioImageView;

/**
 * Binding of tio_myself_info_fragment.xml without variables: it only holds the views, so a rebind just clears the
 * dirty flag.
 */
public class TioMyselfInfoFragmentBindingImpl extends TioMyselfInfoFragmentBinding {

    /**
     * Null because this layout includes no other binding layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view IDs to array slots for mapBindings. Slot 0 is kept for the root, which is found by
     * its tag.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // slot 0 is the root (tag layout/tio_myself_info_fragment_0)
        sViewsWithIds = new SparseIntArray();
        // Example: the view with id avatarView lands in slot 1 and is cast to TioImageView below.
        // Slot numbers here and the constructor's casts must change together.
        sViewsWithIds.put(R.id.avatarView, 1);
        sViewsWithIds.put(R.id.nickText, 2);
        sViewsWithIds.put(R.id.accountText, 3);
        sViewsWithIds.put(R.id.regionContainer, 4);
        sViewsWithIds.put(R.id.regionLabel, 5);
        sViewsWithIds.put(R.id.regionText, 6);
        sViewsWithIds.put(R.id.signText, 7);
        sViewsWithIds.put(R.id.chatButton, 8);
    }

    @NonNull
    private final LinearLayout mboundView0;

    /**
     * Starts with every bit set, and the constructor's invalidateAll narrows it to 1 before any
     * rebind runs.
     */
    private long mDirtyFlags = -1L;

    public TioMyselfInfoFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size is 9: root slot 0 plus the eight ID slots put above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private TioMyselfInfoFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TioImageView) bindings[1]
                , (TextView) bindings[2]
                , (TextView) bindings[3]
                , (LinearLayout) bindings[4]
                , (TextView) bindings[5]
                , (TextView) bindings[6]
                , (TextView) bindings[7]
                , (TextView) bindings[8]
        );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the layout tag on the root, which mapBindings used to locate it.
        this.mboundView0.setTag(null);
        // Stores this binding on the root view, so the binding can later be retrieved from that
        // view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock on this guards mDirtyFlags between invalidate, pending checks and execution,
        // which may run on different threads.
        synchronized (this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true from invalidateAll until executeBindings clears the flag.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout declares no variables, so every id is refused with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, since localFieldCount is 0, so no change ever asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // No expressions need to be written into views, so clearing the flag is the whole rebind.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
