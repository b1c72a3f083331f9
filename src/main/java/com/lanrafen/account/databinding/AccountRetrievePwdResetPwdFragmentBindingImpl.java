/*
 * Keeps the reset-password form and a ResetPwdFragment in step in both directions. setData and
 * changes to the observable fields set bits in mDirtyFlags and ask for a rebind. executeBindings
 * reads and clears those bits and pushes only the marked values into the views, while two text
 * watchers copy what the user types back into data.password and data.confirmPassword. Bit 0x1
 * stands for password, 0x2 for confirmPassword, 0x4 for data itself, and 0x8 for the one-time
 * watcher setup, which only invalidateAll sets.
 */
package com.lanrafen.account.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import com.lanrafen.account.R;
import com.lanrafen.account.feature.retrieve_pwd.ResetPwdFragment;

/**
 * Binding of account_retrieve_pwd_reset_pwd_fragment.xml: the fields show and take data's password and confirmPassword; the submit button calls data.onSubmitClick.
 */
public class AccountRetrievePwdResetPwdFragmentBindingImpl extends AccountRetrievePwdResetPwdFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // slot 0 is the root (tag layout/account_retrieve_pwd_reset_pwd_fragment_0)
        sViewsWithIds = new SparseIntArray();
        // Each id maps to its slot in the bindings array that mapBindings fills: slots 1 and 2 go
        // to the base class and 3 to 5 to the private fields below, so these numbers must match
        // the casts in the constructor.
        sViewsWithIds.put(R.id.logo_view, 1);
        sViewsWithIds.put(R.id.top_view, 2);
        sViewsWithIds.put(R.id.et_password, 3);
        sViewsWithIds.put(R.id.et_confirm_password, 4);
        sViewsWithIds.put(R.id.btn_submit, 5);
    }

    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final EditText etPassword;
    @NonNull
    private final EditText etConfirmPassword;
    @NonNull
    private final Button btnSubmit;

    /**
     * Starts with every bit set; the constructor's invalidateAll then narrows it to 0xf, the four
     * bits this class reads.
     */
    private long mDirtyFlags = -1L;

    // etPassword's text goes into data.password
    private final InverseBindingListener etPasswordAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            ResetPwdFragment data = mData;
            if (data != null) {
                // Setting the field fires onFieldChange for local field 0, so the next
                // executeBindings writes the same text back; TextViewBindingAdapter.setText leaves
                // the view alone when the text is unchanged, which keeps this round trip from
                // looping or moving the cursor.
                data.password.set(etPassword.getText().toString());
            }
        }
    };

    // etConfirmPassword's text goes into data.confirmPassword
    private final InverseBindingListener etConfirmPasswordAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            ResetPwdFragment data = mData;
            if (data != null) {
                data.confirmPassword.set(etConfirmPassword.getText().toString());
            }
        }
    };

    public AccountRetrievePwdResetPwdFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: the root plus the five ids in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private AccountRetrievePwdResetPwdFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the number of observable fields tracked, matching the localFieldIds 0 and 1 that
        // executeBindings passes to updateRegistration.
        super(bindingComponent, root, 2
                , (ImageView) bindings[1]
                , (View) bindings[2]
        );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the layout tag that mapBindings read from the root.
        this.mboundView0.setTag(null);
        this.etPassword = (EditText) bindings[3];
        this.etConfirmPassword = (EditText) bindings[4];
        this.btnSubmit = (Button) bindings[5];
        setRootTag(root);
        // Marks all four bits so the first executeBindings fills every view and installs the
        // watchers.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0xfL;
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
        // No variable id is accepted through the generic setter; data can only be given through
        // setData.
        return false;
    }

    @Override
    public void setData(@Nullable ResetPwdFragment data) {
        this.mData = data;
        synchronized (this) {
            // Only the data bit is set, yet it is enough: 0x4 falls in the masks 0x5, 0x6 and 0x4,
            // so both fields and the click listener are re-read.
            mDirtyFlags |= 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // a field of data that a view shows has changed
        synchronized (this) {
            // localFieldId is the index given to updateRegistration, so 0 sets 0x1 (password) and
            // 1 sets 0x2 (confirmPassword); returning true asks for a rebind.
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Reading and clearing under the lock means a bit set from another thread during the
            // pass is kept for the next rebind rather than lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ResetPwdFragment data = mData;
        // Runs when password or data changed; a password edit sets only 0x1, so 0x1 & 0x5 is
        // nonzero here while 0x1 & 0x6 is zero and the confirm field is left as it is.
        if ((dirtyFlags & 0x5L) != 0) {
            ObservableField<String> passwordField = data != null ? data.password : null;
            // Moves the listener in slot 0 to the current data's field, or drops it when data is
            // null, so an earlier data object no longer triggers rebinds.
            updateRegistration(0, passwordField);
            TextViewBindingAdapter.setText(etPassword, passwordField != null ? passwordField.get() : null);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            ObservableField<String> confirmPasswordField = data != null ? data.confirmPassword : null;
            updateRegistration(1, confirmPasswordField);
            TextViewBindingAdapter.setText(etConfirmPassword, confirmPasswordField != null ? confirmPasswordField.get() : null);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // With null data the button gets no listener, so clicks do nothing.
            btnSubmit.setOnClickListener(data != null ? data::onSubmitClick : null);
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // Watchers are installed only on the 0x8 pass and not again on later setData calls;
            // the listeners read mData on each change, so they follow the current data.
            TextViewBindingAdapter.setTextWatcher(etPassword, null, null, null, etPasswordAttrChanged);
            TextViewBindingAdapter.setTextWatcher(etConfirmPassword, null, null, null, etConfirmPasswordAttrChanged);
        }
    }
}
