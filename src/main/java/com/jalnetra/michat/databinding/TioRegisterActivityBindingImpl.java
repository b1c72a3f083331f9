/*
 * Builds the registration binding by letting mapBindings gather the layout's views into a 13-slot
 * array, then casting slots 1 to 12 into the parent's fields in constructor order. Slot 0 is the
 * LinearLayout root. The layout carries no variables, so the only state is a dirty flag:
 * invalidateAll sets it and requests a rebind, executeBindings clears it, and hasPendingBindings
 * reads it. The constructor ends with invalidateAll, so one rebind is pending right after
 * creation.
 */
package com.jalnetra.michat.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.jalnetra.michat.R;
import com.nortanex.androidutils.widget.edittext.TioEditText;

/**
 * Binding of tio_register_activity.xml without variables: it only holds the views.
 */
public class TioRegisterActivityBindingImpl extends TioRegisterActivityBinding {

    /**
     * Null, because this layout includes no nested binding layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Tells mapBindings which array slot each view ID fills. Views without an entry here are not
     * kept.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // slot 0 is the root (tag layout/tio_register_activity_0)
        sViewsWithIds = new SparseIntArray();
        // Example: btn_register fills slot 1 and et_pwd fills slot 7, which the constructor casts
        // to Button and TioEditText. The ID order here has to stay in step with those casts.
        sViewsWithIds.put(R.id.btn_register, 1);
        sViewsWithIds.put(R.id.cb_agreement, 2);
        sViewsWithIds.put(R.id.et_account, 3);
        sViewsWithIds.put(R.id.et_invite_code, 4);
        sViewsWithIds.put(R.id.et_login_name, 5);
        sViewsWithIds.put(R.id.et_nick, 6);
        sViewsWithIds.put(R.id.et_pwd, 7);
        sViewsWithIds.put(R.id.ll_agreement, 8);
        sViewsWithIds.put(R.id.top_bar, 9);
        sViewsWithIds.put(R.id.tv_login, 10);
        sViewsWithIds.put(R.id.tv_privacy_policy, 11);
        sViewsWithIds.put(R.id.tv_user_agreement, 12);
    }

    @NonNull
    private final LinearLayout mboundView0;

    /**
     * Holds all bits set at creation, until invalidateAll in the constructor sets it to 1.
     */
    private long mDirtyFlags = -1L;

    public TioRegisterActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // A size of 13 gives root slot 0 plus the twelve ID slots above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private TioRegisterActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observed fields. Each cast must fit the view found at that slot, or construction fails
        // with ClassCastException.
        super(bindingComponent, root, 0
                , (Button) bindings[1]
                , (CheckBox) bindings[2]
                , (TioEditText) bindings[3]
                , (TioEditText) bindings[4]
                , (TioEditText) bindings[5]
                , (TioEditText) bindings[6]
                , (TioEditText) bindings[7]
                , (LinearLayout) bindings[8]
                , (TextView) bindings[9]
                , (TextView) bindings[10]
                , (TextView) bindings[11]
                , (TextView) bindings[12]
        );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Removes the layout tag that mapBindings used to recognise the root.
        this.mboundView0.setTag(null);
        // Puts this binding on the root view as its tag, so bind or a lookup on that view returns
        // this instance.
        setRootTag(root);
        // Marks the binding dirty and schedules a rebind before anyone reads it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The lock keeps writes to mDirtyFlags consistent with hasPendingBindings and
            // executeBindings.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reads true after invalidateAll and false once executeBindings has run.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No layout variables exist, so any variable id is rejected.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields there is never a change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        // No expressions are bound, so resetting the flag is all a rebind does.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
