/*
 * Keeps the SMS-code form and an SmsCodeFragment in step. setData and changes to data.countingDown
 * or data.smsCode set bits in mDirtyFlags and ask for a rebind. executeBindings reads and clears
 * the bits and refreshes only what they mark, and a text watcher copies typed text back into
 * data.smsCode. Bit 0x1 is countingDown, 0x2 is smsCode, 0x4 is data, and 0x8 is the one-time
 * watcher setup set by invalidateAll.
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
import com.lanrafen.account.feature.retrieve_pwd.SmsCodeFragment;

/**
 * Binding of account_retrieve_pwd_sms_code_fragment.xml: the field shows and takes data.smsCode; the buttons call data's click handlers; the code button is off while countingDown.
 */
public class AccountRetrievePwdSmsCodeFragmentBindingImpl extends AccountRetrievePwdSmsCodeFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // slot 0 is the root (tag layout/account_retrieve_pwd_sms_code_fragment_0)
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 3 feed the base-class views and 4 and 5 the private fields; these numbers
        // must match the casts in the constructor.
        sViewsWithIds.put(R.id.get_code_text, 1);
        sViewsWithIds.put(R.id.logo_view, 2);
        sViewsWithIds.put(R.id.top_view, 3);
        sViewsWithIds.put(R.id.et_sms_code, 4);
        sViewsWithIds.put(R.id.btn_verify, 5);
    }

    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final EditText etSmsCode;
    @NonNull
    private final Button btnVerify;

    private long mDirtyFlags = -1L;

    // etSmsCode's text goes into data.smsCode
    private final InverseBindingListener etSmsCodeAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            SmsCodeFragment data = mData;
            if (data != null) {
                // Setting smsCode fires onFieldChange for local field 1, and the rebind that
                // follows writes the same text back, which TextViewBindingAdapter.setText skips
                // when the text is unchanged.
                data.smsCode.set(etSmsCode.getText().toString());
            }
        }
    };

    public AccountRetrievePwdSmsCodeFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: the root plus five ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private AccountRetrievePwdSmsCodeFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two tracked observables: countingDown in slot 0 and smsCode in slot 1.
        super(bindingComponent, root, 2
                , (TextView) bindings[1]
                , (ImageView) bindings[2]
                , (View) bindings[3]
        );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.etSmsCode = (EditText) bindings[4];
        this.btnVerify = (Button) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Marks all four bits so the first pass fills the views and installs the watcher.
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
        return false;
    }

    @Override
    public void setData(@Nullable SmsCodeFragment data) {
        this.mData = data;
        synchronized (this) {
            // 0x4 falls in every mask of executeBindings except 0x8, so a new data refreshes the
            // enabled state, the code text and both click listeners.
            mDirtyFlags |= 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // a field of data that a view shows has changed
        synchronized (this) {
            // Slot 0 sets 0x1 (countingDown) and slot 1 sets 0x2 (smsCode); returning true asks
            // for a rebind.
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Reading and clearing under the lock keeps bits set during the pass for the next
            // rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SmsCodeFragment data = mData;
        if ((dirtyFlags & 0x5L) != 0) {
            ObservableField<Boolean> countingDownField = data != null ? data.countingDown : null;
            // Moves slot 0's listener to the current data's field, or removes it when data is
            // null.
            updateRegistration(0, countingDownField);
            // safeUnbox turns null into false, so the get-code text is enabled when data, the
            // field or its value is null; with countingDown true, setEnabled(false) is called.
            getCodeText.setEnabled(!safeUnbox(countingDownField != null ? countingDownField.get() : null));
        }
        if ((dirtyFlags & 0x6L) != 0) {
            ObservableField<String> smsCodeField = data != null ? data.smsCode : null;
            updateRegistration(1, smsCodeField);
            TextViewBindingAdapter.setText(etSmsCode, smsCodeField != null ? smsCodeField.get() : null);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // Method references bound to the data at this pass; null data leaves both views
            // without a listener.
            getCodeText.setOnClickListener(data != null ? data::onGetCodeClick : null);
            btnVerify.setOnClickListener(data != null ? data::onVerifyClick : null);
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // Runs only on the 0x8 pass; the listener reads mData on each change, so it follows
            // later setData calls.
            TextViewBindingAdapter.setTextWatcher(etSmsCode, null, null, null, etSmsCodeAttrChanged);
        }
    }
}
