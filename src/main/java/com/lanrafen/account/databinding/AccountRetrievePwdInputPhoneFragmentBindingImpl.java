/*
 * Keeps the account input in two-way sync with InputPhoneFragment.phone and wires the submit
 * button to data.onSubmitClick. Bit 0x1 follows phone, 0x2 follows data, and 0x4 attaches the text
 * watcher. setData, field changes and invalidateAll set bits and ask for a rebind. executeBindings
 * then runs only the blocks whose bits are set. The other inputs and controls are only exposed for
 * other code to use.
 */
package com.lanrafen.account.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import com.lanrafen.account.R;
import com.lanrafen.account.feature.retrieve_pwd.InputPhoneFragment;
import com.nortanex.androidutils.widget.edittext.TioEditText;

/**
 * Binding of account_retrieve_pwd_input_phone_fragment.xml: the account field shows and takes data.phone; the submit button calls data.onSubmitClick.
 */
public class AccountRetrievePwdInputPhoneFragmentBindingImpl extends AccountRetrievePwdInputPhoneFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 7 feed the base class's public views, and slot 8 feeds the private submit button.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // slot 0 is the root (tag layout/account_retrieve_pwd_input_phone_fragment_0)
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.account_input, 1);
        sViewsWithIds.put(R.id.back_view, 2);
        sViewsWithIds.put(R.id.code_input, 3);
        sViewsWithIds.put(R.id.confirm_pwd_input, 4);
        sViewsWithIds.put(R.id.count_down_text, 5);
        sViewsWithIds.put(R.id.new_pwd_input, 6);
        sViewsWithIds.put(R.id.send_code_view, 7);
        sViewsWithIds.put(R.id.btn_submit, 8);
    }

    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final Button btnSubmit;

    private long mDirtyFlags = -1L;

    // accountInput's text goes into data.phone
    private final InverseBindingListener accountInputAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Reads mData on each change, so the text goes to the page bound now and is dropped
            // when there is none.
            InputPhoneFragment data = mData;
            if (data != null) {
                data.phone.set(accountInput.getText().toString());
            }
        }
    };

    public AccountRetrievePwdInputPhoneFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: the root plus the eight mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private AccountRetrievePwdInputPhoneFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One registration slot, used for phone.
        super(bindingComponent, root, 1
                , (TioEditText) bindings[1]
                , (TextView) bindings[2]
                , (TioEditText) bindings[3]
                , (TioEditText) bindings[4]
                , (TextView) bindings[5]
                , (TioEditText) bindings[6]
                , (TextView) bindings[7]
        );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.btnSubmit = (Button) bindings[8];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x7 sets all three bits, so the first pass sets the text, the click handler and the
            // watcher.
            mDirtyFlags = 0x7L;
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
    public void setData(@Nullable InputPhoneFragment data) {
        this.mData = data;
        synchronized (this) {
            // 0x2 is in both the 0x3 and the 0x2 masks, so a new page refreshes the text and
            // replaces the submit handler.
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // a field of data that a view shows has changed
        synchronized (this) {
            // Only slot 0 is registered, so a phone change sets 0x1 and re-runs only the 0x3
            // block.
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copies and clears under the lock, so bits set during this pass are kept for the next
            // one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        InputPhoneFragment data = mData;
        if ((dirtyFlags & 0x3L) != 0) {
            ObservableField<String> phoneField = data != null ? data.phone : null;
            // Moves the listener to the current page's phone field, or drops it when data is null.
            updateRegistration(0, phoneField);
            // setText skips the update when the text already matches, so writing typed text back
            // does not reset the cursor.
            TextViewBindingAdapter.setText(accountInput, phoneField != null ? phoneField.get() : null);
        }
        if ((dirtyFlags & 0x2L) != 0) {
            // With null data, the submit handler is removed.
            btnSubmit.setOnClickListener(data != null ? data::onSubmitClick : null);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            TextViewBindingAdapter.setTextWatcher(accountInput, null, null, null, accountInputAttrChanged);
        }
    }
}
