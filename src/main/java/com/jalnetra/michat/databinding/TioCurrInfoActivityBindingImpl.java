/*
 * Builds the profile-page binding from an inflated tree. mapBindings fills a twenty-slot array
 * with the root at slot 0 and the nineteen id-matched views at slots 1 to 19. The private
 * constructor casts each slot to the type that its position in the parent constructor needs, and
 * invalidateAll then requests a rebind. There are no variables or observables, so the rebind only
 * resets the dirty flag that hasPendingBindings reads.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.nortanex.androidutils.widget.WtTitleBar;
import com.nortanex.androidutils.widget.imageview.TioImageView;

/**
 * Binding of tio_curr_info_activity.xml without variables: it only holds the views, so a rebind just clears the
 * dirty flag.
 */
public class TioCurrInfoActivityBindingImpl extends TioCurrInfoActivityBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The slot numbers follow the parent constructor's parameter order. Adding a view means a new
     * id here, a larger array size and a cast inserted at the same position.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // slot 0 is the root (tag layout/tio_curr_info_activity_0)
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.titleBar, 1);
        sViewsWithIds.put(R.id.rlAvatar, 2);
        sViewsWithIds.put(R.id.ivAvatar, 3);
        sViewsWithIds.put(R.id.rlNick, 4);
        sViewsWithIds.put(R.id.tvNick, 5);
        sViewsWithIds.put(R.id.rlSex, 6);
        sViewsWithIds.put(R.id.tvSex, 7);
        sViewsWithIds.put(R.id.rlSign, 8);
        sViewsWithIds.put(R.id.tvSign, 9);
        sViewsWithIds.put(R.id.tvId, 10);
        sViewsWithIds.put(R.id.tvLoginName, 11);
        // Slot 12 is cast to LinearLayout, unlike the RelativeLayout rows in slots 2, 4, 6, 8, 17
        // and 19.
        sViewsWithIds.put(R.id.rlOptionalItem, 12);
        sViewsWithIds.put(R.id.tvRegion, 13);
        sViewsWithIds.put(R.id.tvEmail, 14);
        sViewsWithIds.put(R.id.tvPhone, 15);
        // Slot 16 is cast only to View, so any view type works for this divider.
        sViewsWithIds.put(R.id.friendGreetingDivider, 16);
        sViewsWithIds.put(R.id.rlFriendGreeting, 17);
        sViewsWithIds.put(R.id.tvFriendGreeting, 18);
        sViewsWithIds.put(R.id.rlModifyPwd, 19);
    }

    @NonNull
    private final LinearLayout mboundView0;

    private long mDirtyFlags = -1L;

    public TioCurrInfoActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Twenty slots hold the root at slot 0 plus ids 1 to 19.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }

    private TioCurrInfoActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (WtTitleBar) bindings[1]
                , (RelativeLayout) bindings[2]
                , (TioImageView) bindings[3]
                , (RelativeLayout) bindings[4]
                , (TextView) bindings[5]
                , (RelativeLayout) bindings[6]
                , (TextView) bindings[7]
                , (RelativeLayout) bindings[8]
                , (TextView) bindings[9]
                , (TextView) bindings[10]
                , (TextView) bindings[11]
                , (LinearLayout) bindings[12]
                , (TextView) bindings[13]
                , (TextView) bindings[14]
                , (TextView) bindings[15]
                , (View) bindings[16]
                , (RelativeLayout) bindings[17]
                , (TextView) bindings[18]
                , (RelativeLayout) bindings[19]
        );
        // The root is cast to LinearLayout, so a different root type in the layout throws
        // ClassCastException here.
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // One bit is enough, because nothing else in this binding can become dirty.
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Returns true from construction until the first executeBindings, and again after each
            // invalidateAll.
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
