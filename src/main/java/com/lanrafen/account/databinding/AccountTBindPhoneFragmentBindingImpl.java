/*
 * Keeps the bind-phone form and a TBindPhoneFragment in step in both directions. setData and
 * changes to countingDown, phone or code set bits in mDirtyFlags and ask for a rebind.
 * executeBindings reads and clears the bits and updates only the marked views, while two text
 * watchers copy typed text back into data.phone and data.code. Bits 0x1, 0x2 and 0x4 stand for
 * countingDown, phone and code (local fields 0 to 2), 0x8 for data, and 0x10 for the one-time
 * watcher setup.
 */
package com.lanrafen.account.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.lanrafen.account.feature.t_bind_phone.TBindPhoneFragment;
import com.nortanex.androidutils.widget.WtTitleBar;

/**
 * Binding of account_t_bind_phone_fragment.xml: the fields show and take data's phone and code; the buttons call data's click handlers; the code button is off while countingDown.
 */
public class AccountTBindPhoneFragmentBindingImpl extends AccountTBindPhoneFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // slot 0 is the root (tag layout/account_t_bind_phone_fragment_0)
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 4 go to the base-class views and 5 to 7 to the private fields; these numbers
        // must match the constructor's casts.
        sViewsWithIds.put(R.id.get_code_text, 1);
        sViewsWithIds.put(R.id.logo_view, 2);
        sViewsWithIds.put(R.id.title_bar, 3);
        sViewsWithIds.put(R.id.top_view, 4);
        sViewsWithIds.put(R.id.et_phone, 5);
        sViewsWithIds.put(R.id.et_code, 6);
        sViewsWithIds.put(R.id.btn_submit, 7);
    }

    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final EditText etPhone;
    @NonNull
    private final EditText etCode;
    @NonNull
    private final Button btnSubmit;

    private long mDirtyFlags = -1L;

    // etPhone's text goes into data.phone
    private final InverseBindingListener etPhoneAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            TBindPhoneFragment data = mData;
            if (data != null) {
                // This fires onFieldChange for local field 1, and the rebind that follows writes
                // the same text back, which TextViewBindingAdapter.setText skips when the text is
                // unchanged.
                data.phone.set(etPhone.getText().toString());
            }
        }
    };

    // etCode's text goes into data.code
    private final InverseBindingListener etCodeAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            TBindPhoneFragment data = mData;
            if (data != null) {
                // The same round trip, through local field 2 and bit 0x4.
                data.code.set(etCode.getText().toString());
            }
        }
    };

    public AccountTBindPhoneFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots: the root plus seven ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private AccountTBindPhoneFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three tracked observables, matching updateRegistration slots 0, 1 and 2.
        super(bindingComponent, root, 3
                , (TextView) bindings[1]
                , (ImageView) bindings[2]
                , (WtTitleBar) bindings[3]
                , (LinearLayout) bindings[4]
        );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.etPhone = (EditText) bindings[5];
        this.etCode = (EditText) bindings[6];
        this.btnSubmit = (Button) bindings[7];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1f is all five bits: three fields, data and the watcher setup.
            mDirtyFlags = 0x1fL;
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
    public void setData(@Nullable TBindPhoneFragment data) {
        this.mData = data;
        synchronized (this) {
            // 0x8 falls in the masks 0x9, 0xa, 0xc and 0x8, so a new data refreshes every field,
            // the enabled state and both click listeners.
            mDirtyFlags |= 0x8L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // a field of data that a view shows has changed
        synchronized (this) {
            // Slot 0, 1 or 2 sets 0x1, 0x2 or 0x4; a change to code (slot 2) sets 0x4, which
            // matches only the 0xc branch.
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Reading and clearing under the lock means a bit set during the pass stays for the
            // next rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        TBindPhoneFragment data = mData;
        if ((dirtyFlags & 0x9L) != 0) {
            ObservableField<Boolean> countingDownField = data != null ? data.countingDown : null;
            updateRegistration(0, countingDownField);
            // safeUnbox maps null to false, so the code button is enabled unless countingDown
            // holds true.
            getCodeText.setEnabled(!safeUnbox(countingDownField != null ? countingDownField.get() : null));
        }
        if ((dirtyFlags & 0xaL) != 0) {
            ObservableField<String> phoneField = data != null ? data.phone : null;
            // Moves slot 1's listener to the current data's phone field, or drops it when data is
            // null, so an earlier data no longer triggers rebinds.
            updateRegistration(1, phoneField);
            TextViewBindingAdapter.setText(etPhone, phoneField != null ? phoneField.get() : null);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            ObservableField<String> codeField = data != null ? data.code : null;
            updateRegistration(2, codeField);
            TextViewBindingAdapter.setText(etCode, codeField != null ? codeField.get() : null);
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // These references are bound to the data at this pass and are replaced only when 0x8
            // is set again.
            getCodeText.setOnClickListener(data != null ? data::onGetCodeClick : null);
            btnSubmit.setOnClickListener(data != null ? data::onSubmitClick : null);
        }
        if ((dirtyFlags & 0x10L) != 0) {
            // Only the 0x10 pass installs the watchers; they read mData on each change, so with
            // null data they do nothing.
            TextViewBindingAdapter.setTextWatcher(etPhone, null, null, null, etPhoneAttrChanged);
            TextViewBindingAdapter.setTextWatcher(etCode, null, null, null, etCodeAttrChanged);
        }
    }
}
