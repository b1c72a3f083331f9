/*
 * Binds a frame-rooted audio recording layout that declares no data variables: it records nine
 * views by id into array slots 1 to 9, with the root frame at slot 0, and passes them to the
 * superclass constructor. The only state is a dirty-flag word: invalidation sets it, and
 * executeBindings clears it without writing to any view.
 */
package com.nortanex.audiorecord.databinding;

import android.view.View;

import com.nortanex.audiorecord.R;

public class WtTioAudioLayoutBindingImpl extends WtTioAudioLayoutBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // The number stored for each id is its slot in the bindings array that mapBindings fills;
        // slot 0 is the root, so the array needs ten entries.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.cl_normal, 1);
        sViewsWithIds.put(R.id.timer, 2);
        sViewsWithIds.put(R.id.gif_image, 3);
        sViewsWithIds.put(R.id.v_divider, 4);
        sViewsWithIds.put(R.id.tv_tip, 5);
        sViewsWithIds.put(R.id.cl_cancel, 6);
        sViewsWithIds.put(R.id.gif_image_cancel, 7);
        sViewsWithIds.put(R.id.v_divider_cancel, 8);
        sViewsWithIds.put(R.id.tv_tip_cancel, 9);
    }
    // views
    private final android.widget.FrameLayout mRoot;

    public WtTioAudioLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The 10 must stay one more than the highest slot in sViewsWithIds, or mapBindings has no
        // room for tv_tip_cancel at slot 9.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private WtTioAudioLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the superclass constructor's parameter order, not slot order; pairing a
        // slot with the wrong view type throws ClassCastException when the layout is bound.
        super(bindingComponent, root, 0
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
                , (com.nortanex.audiorecord.internal.WtImageView) bindings[3]
                , (android.widget.ImageView) bindings[7]
                , (android.widget.Chronometer) bindings[2]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[9]
                , (android.view.View) bindings[4]
                , (android.view.View) bindings[8]
        );
        this.mRoot = (android.widget.FrameLayout) bindings[0];
        // Clears the tag left on the root frame by the inflated layout before setRootTag attaches
        // this binding to the root view.
        this.mRoot.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so a first executeBindings pass is scheduled.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables exist, so every id is accepted and nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // With no variables or expressions, executing bindings only marks the binding clean,
            // which makes hasPendingBindings return false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
