/*
 * Keeps the views of the non-friend apply screen. The constructor has the library walk the
 * inflated tree once and store each id-matched view in a fixed slot. It then passes those slots,
 * cast to their view types, to the parent class, sets the dirty flag and requests a rebind. The
 * rebind only resets the flag, because the layout binds no variables.
 */
package com.jalnetra.michat.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jalnetra.michat.R;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.nortanex.androidutils.widget.imageview.TioImageView;

/**
 * Binding of fragment_non_friend_apply.xml without variables: it only holds the views, so a rebind just clears the
 * dirty flag.
 */
public class FragmentNonFriendApplyBindingImpl extends FragmentNonFriendApplyBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array, and the slot numbers must match the
     * cast order in the private constructor: R.id.tv_applyMsg lands in slot 8 and becomes the
     * eighth view argument.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // slot 0 is the root (tag layout/fragment_non_friend_apply_0)
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_avatar, 1);
        sViewsWithIds.put(R.id.tv_nick, 2);
        sViewsWithIds.put(R.id.tv_userNumber, 3);
        sViewsWithIds.put(R.id.regionLabel, 4);
        sViewsWithIds.put(R.id.tv_region, 5);
        sViewsWithIds.put(R.id.regionDivider, 6);
        sViewsWithIds.put(R.id.tv_sign, 7);
        sViewsWithIds.put(R.id.tv_applyMsg, 8);
        sViewsWithIds.put(R.id.btn_apply, 9);
    }

    @NonNull
    private final LinearLayout mboundView0;

    /**
     * -1L sets every bit, so the binding counts as pending until the first rebind; invalidateAll
     * narrows it to the single bit 1.
     */
    private long mDirtyFlags = -1L;

    public FragmentNonFriendApplyBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 10 is the root at slot 0 plus the nine ids in slots 1 to 9, so a new id needs a
        // larger size and a new slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private FragmentNonFriendApplyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TioImageView) bindings[1]
                , (TextView) bindings[2]
                , (TextView) bindings[3]
                , (TextView) bindings[4]
                , (TextView) bindings[5]
                , (View) bindings[6]
                , (TextView) bindings[7]
                , (TextView) bindings[8]
                , (TextView) bindings[9]
        );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Removes the tag by which mapBindings recognised the root as slot 0.
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so DataBindingUtil.getBinding can find it later.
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
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The rebind has nothing to set on the views and only marks the binding clean, so
        // hasPendingBindings returns false afterwards.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
