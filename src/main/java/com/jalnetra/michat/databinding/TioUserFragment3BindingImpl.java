/*
 * Fills the "me" tab binding by letting mapBindings collect views into a 20-slot array and casting
 * slots 1 to 19 into the parent's fields. Slot 0 holds the FrameLayout root. The layout has no
 * variables, so rebinding touches no views. The dirty flag is set by invalidateAll, cleared by
 * executeBindings and read by hasPendingBindings. The constructor calls invalidateAll last,
 * leaving one rebind pending after creation.
 */
package com.jalnetra.michat.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jalnetra.michat.R;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.jalnetra.michat.widget.HeadZoomScrollView;
import com.nortanex.androidutils.widget.imageview.TioImageView;

/**
 * Binding of tio_user_fragment3.xml without variables: it only holds the views, so a rebind just clears the
 * dirty flag.
 */
public class TioUserFragment3BindingImpl extends TioUserFragment3Binding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * ID-to-slot table that mapBindings uses to place each view. Only IDs listed here are kept.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // slot 0 is the root (tag layout/tio_user_fragment3_0)
        sViewsWithIds = new SparseIntArray();
        // Example: scrollView lands in slot 1 and is cast to HeadZoomScrollView, and ivScan lands
        // in slot 19 and is cast to ImageView. Slots and casts must move together.
        sViewsWithIds.put(R.id.scrollView, 1);
        sViewsWithIds.put(R.id.ivBackground, 2);
        sViewsWithIds.put(R.id.llProfileHeader, 3);
        sViewsWithIds.put(R.id.ivAvatar, 4);
        sViewsWithIds.put(R.id.llUserInfo, 5);
        sViewsWithIds.put(R.id.tvNick, 6);
        sViewsWithIds.put(R.id.ivSex, 7);
        sViewsWithIds.put(R.id.tvAccount, 8);
        sViewsWithIds.put(R.id.llUserDetail, 9);
        sViewsWithIds.put(R.id.llSign, 10);
        sViewsWithIds.put(R.id.tvSign, 11);
        sViewsWithIds.put(R.id.llMyQrCode, 12);
        sViewsWithIds.put(R.id.llWallet, 13);
        sViewsWithIds.put(R.id.walletDivider, 14);
        sViewsWithIds.put(R.id.llShareApp, 15);
        sViewsWithIds.put(R.id.llShareFriend, 16);
        sViewsWithIds.put(R.id.llSettings, 17);
        sViewsWithIds.put(R.id.ivChangeBg, 18);
        // The highest slot, 19, fixes the array size at 20 with the root.
        sViewsWithIds.put(R.id.ivScan, 19);
    }

    /**
     * The root of this layout is a FrameLayout, unlike the LinearLayout roots of the other
     * screens.
     */
    @NonNull
    private final FrameLayout mboundView0;

    /**
     * All bits set at construction, until invalidateAll sets the value to 1.
     */
    private long mDirtyFlags = -1L;

    public TioUserFragment3BindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 20 slots: root slot 0 plus nineteen ID slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }

    private TioUserFragment3BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observed fields. A cast that does not fit the view found at a slot throws
        // ClassCastException during construction.
        super(bindingComponent, root, 0
                , (HeadZoomScrollView) bindings[1]
                , (TioImageView) bindings[2]
                , (LinearLayout) bindings[3]
                , (TioImageView) bindings[4]
                , (LinearLayout) bindings[5]
                , (TextView) bindings[6]
                , (ImageView) bindings[7]
                , (TextView) bindings[8]
                , (TextView) bindings[9]
                , (LinearLayout) bindings[10]
                , (TextView) bindings[11]
                , (LinearLayout) bindings[12]
                , (LinearLayout) bindings[13]
                , (View) bindings[14]
                , (LinearLayout) bindings[15]
                , (LinearLayout) bindings[16]
                , (LinearLayout) bindings[17]
                , (ImageView) bindings[18]
                , (ImageView) bindings[19]
        );
        this.mboundView0 = (FrameLayout) bindings[0];
        // Drops the root's layout tag once mapBindings has used it.
        this.mboundView0.setTag(null);
        // Records this binding on the root so it can be recovered from the view.
        setRootTag(root);
        // Leaves the binding dirty with a rebind requested, so hasPendingBindings is true until
        // that rebind runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The lock on this keeps updates to the flag consistent across the calls that read and
            // clear it.
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while a rebind is pending, false after executeBindings.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables are declared, so the call always returns false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so a field change never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // There are no binding expressions, so clearing the flag ends the rebind.
            mDirtyFlags = 0;
        }
    }
}
