/*
 * Builds the player binding from a 2-slot array filled by mapBindings: the FrameLayout root in
 * slot 0 and the VideoView in slot 1. There are no layout variables. invalidateAll sets the dirty
 * flag and requests a rebind, and executeBindings clears it without touching the views.
 */
package com.jalnetra.michat.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jalnetra.michat.R;

/**
 * Binding of tio_video_player_activity.xml without variables: it only holds the player, so a
 * rebind just clears the dirty flag.
 */
public class TioVideoPlayerActivityBindingImpl extends TioVideoPlayerActivityBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // slot 0 is the root (tag layout/tio_video_player_activity_0)
        sViewsWithIds = new SparseIntArray();
        // video_player maps to slot 1, which is cast to VideoView below.
        sViewsWithIds.put(R.id.video_player, 1);
    }

    /**
     * Cast from slot 0, so the layout root must be a FrameLayout.
     */
    @NonNull
    private final FrameLayout mboundView0;

    private long mDirtyFlags = -1L;

    public TioVideoPlayerActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Array size 2: root slot 0 and the single ID slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private TioVideoPlayerActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (VideoView) bindings[1]
        );
        // Clears the root's layout tag, then stores this binding on the root view.
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Starts with one rebind pending.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Set under the lock so hasPendingBindings and executeBindings see a consistent value.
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
        // The layout declares no variables, so the result is always false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Resetting the flag is the whole rebind, since no expressions are bound.
            mDirtyFlags = 0;
        }
    }
}
