/*
 * Turns the inflated contacts-tab tree into its binding. mapBindings places the root in slot 0 and
 * four id-matched views in slots 1 to 4, and the private constructor casts them into the parent's
 * fields in order. invalidateAll then requests a rebind, which only clears the dirty flag because
 * the layout has no variables.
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
import androidx.recyclerview.widget.RecyclerView;
import com.jalnetra.michat.widget.ContactsCatalogView;

/**
 * Binding of tio_friend_fragment.xml without variables: it only holds the views, so a rebind just clears the
 * dirty flag.
 */
public class TioFriendFragmentBindingImpl extends TioFriendFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // slot 0 is the root (tag layout/tio_friend_fragment_0)
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_newFriend, 1);
        sViewsWithIds.put(R.id.tv_applyCount, 2);
        sViewsWithIds.put(R.id.recyclerView, 3);
        // The id R.id.ccv_catalogList fills slot 4, which becomes the catalogView field, so the id
        // and the field name differ.
        sViewsWithIds.put(R.id.ccv_catalogList, 4);
    }

    @NonNull
    private final LinearLayout mboundView0;

    private long mDirtyFlags = -1L;

    public TioFriendFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots hold the root plus the four ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private TioFriendFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[1]
                , (TextView) bindings[2]
                , (RecyclerView) bindings[3]
                , (ContactsCatalogView) bindings[4]
        );
        // The root must be a LinearLayout for this cast to succeed.
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1;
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
        // Refuses every variable id with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No local fields are registered, so this never sees a change and never requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
