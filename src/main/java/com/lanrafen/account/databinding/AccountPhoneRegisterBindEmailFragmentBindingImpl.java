/*
 * Keeps the register form in two-way sync with a PhoneRegisterBindEmailFragment. Typed text flows
 * into the fragment's observable fields through four inverse listeners, and changes to those
 * fields or to the bound page flow back to the views. A change only sets bits in mDirtyFlags and
 * asks for a rebind. executeBindings then takes the bits under the lock and re-runs just the
 * blocks whose bits are set. Bits 0 to 4 follow codeSent, phone, email, verifyCode and password;
 * bit 5 follows data itself; bit 6 attaches the text watchers.
 */
package com.lanrafen.account.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.lanrafen.account.feature.register.PhoneRegisterBindEmailFragment;
import com.lanrafen.account.widget.CheckView;

/**
 * Binding of account_phone_register_bind_email_fragment.xml: the fields show and take data's phone, email, verifyCode and password; the buttons call data's click handlers; the code button is off while codeSent.
 */
public class AccountPhoneRegisterBindEmailFragmentBindingImpl extends AccountPhoneRegisterBindEmailFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings fills. Slots 1 to 4 go to the
     * base class's public views and slots 5 to 12 to the private fields here.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // slot 0 is the root (tag layout/account_phone_register_bind_email_fragment_0)
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.agreement_view, 1);
        sViewsWithIds.put(R.id.check_view, 2);
        sViewsWithIds.put(R.id.status_bar, 3);
        sViewsWithIds.put(R.id.tv_get_code, 4);
        sViewsWithIds.put(R.id.tv_back, 5);
        sViewsWithIds.put(R.id.et_phone, 6);
        sViewsWithIds.put(R.id.et_email, 7);
        sViewsWithIds.put(R.id.et_code, 8);
        sViewsWithIds.put(R.id.et_pwd, 9);
        sViewsWithIds.put(R.id.btn_register, 10);
        sViewsWithIds.put(R.id.tv_login, 11);
        sViewsWithIds.put(R.id.tv_sms_login, 12);
    }

    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextView tvBack;
    @NonNull
    private final EditText etPhone;
    @NonNull
    private final EditText etEmail;
    @NonNull
    private final EditText etCode;
    @NonNull
    private final EditText etPwd;
    @NonNull
    private final Button btnRegister;
    @NonNull
    private final TextView tvLogin;
    @NonNull
    private final TextView tvSmsLogin;

    /**
     * Holds one bit per thing to rebind. It is read and written only inside synchronized blocks,
     * so a change noted while executeBindings runs is not lost.
     */
    private long mDirtyFlags = -1L;

    // etPhone's text goes into data.phone
    private final InverseBindingListener etPhoneAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Reads mData on each text change, so the text goes to whichever page is bound now and
            // is dropped when there is none.
            PhoneRegisterBindEmailFragment data = mData;
            if (data != null) {
                // Setting phone fires its change callback, which sets bit 0x2 and asks for a
                // rebind. setText then finds the same text and leaves the field and its cursor
                // alone.
                data.phone.set(etPhone.getText().toString());
            }
        }
    };

    // etEmail's text goes into data.email
    private final InverseBindingListener etEmailAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            PhoneRegisterBindEmailFragment data = mData;
            if (data != null) {
                data.email.set(etEmail.getText().toString());
            }
        }
    };

    // etCode's text goes into data.verifyCode
    private final InverseBindingListener etCodeAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            PhoneRegisterBindEmailFragment data = mData;
            if (data != null) {
                data.verifyCode.set(etCode.getText().toString());
            }
        }
    };

    // etPwd's text goes into data.password
    private final InverseBindingListener etPwdAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            PhoneRegisterBindEmailFragment data = mData;
            if (data != null) {
                data.password.set(etPwd.getText().toString());
            }
        }
    };

    public AccountPhoneRegisterBindEmailFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Thirteen slots: the root at slot 0 plus the twelve ids in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private AccountPhoneRegisterBindEmailFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Five registration slots, one for each observable field watched in executeBindings.
        super(bindingComponent, root, 5
                , (LinearLayout) bindings[1]
                , (CheckView) bindings[2]
                , (View) bindings[3]
                , (TextView) bindings[4]
        );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's layout tag once mapBindings has used it; setRootTag then records this
        // binding on the root view.
        this.mboundView0.setTag(null);
        this.tvBack = (TextView) bindings[5];
        this.etPhone = (EditText) bindings[6];
        this.etEmail = (EditText) bindings[7];
        this.etCode = (EditText) bindings[8];
        this.etPwd = (EditText) bindings[9];
        this.btnRegister = (Button) bindings[10];
        this.tvLogin = (TextView) bindings[11];
        this.tvSmsLogin = (TextView) bindings[12];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x7f sets all seven bits 0 to 6, including the watcher bit 0x40.
            mDirtyFlags = 0x7fL;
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
        // Accepts no variable by id, so callers must use setData.
        return false;
    }

    @Override
    public void setData(@Nullable PhoneRegisterBindEmailFragment data) {
        this.mData = data;
        synchronized (this) {
            // Bit 0x20 is in every block's mask except the watcher block's. A new page therefore
            // refreshes and re-registers all five fields and replaces every click handler.
            mDirtyFlags |= 0x20L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // a field of data that a view shows has changed
        synchronized (this) {
            // localFieldId is the slot given to updateRegistration. For example, a change to email
            // (slot 2) sets 0x4, so only the 0x24 block re-runs. Returning true makes the base
            // class ask for a rebind.
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copies and clears under the lock, so bits set while the views update are kept for
            // the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once, so every block in this pass works on the same page.
        PhoneRegisterBindEmailFragment data = mData;
        if ((dirtyFlags & 0x21L) != 0) {
            ObservableField<Boolean> codeSentField = data != null ? data.codeSent : null;
            // Moves the slot-0 listener to the current page's codeSent field, or drops it when
            // data is null.
            updateRegistration(0, codeSentField);
            // safeUnbox turns null into false. With no page or no value the code button stays
            // enabled, and once codeSent is true it is disabled.
            tvGetCode.setEnabled(!safeUnbox(codeSentField != null ? codeSentField.get() : null));
        }
        if ((dirtyFlags & 0x22L) != 0) {
            ObservableField<String> phoneField = data != null ? data.phone : null;
            updateRegistration(1, phoneField);
            TextViewBindingAdapter.setText(etPhone, phoneField != null ? phoneField.get() : null);
        }
        if ((dirtyFlags & 0x24L) != 0) {
            ObservableField<String> emailField = data != null ? data.email : null;
            updateRegistration(2, emailField);
            TextViewBindingAdapter.setText(etEmail, emailField != null ? emailField.get() : null);
        }
        if ((dirtyFlags & 0x28L) != 0) {
            ObservableField<String> verifyCodeField = data != null ? data.verifyCode : null;
            updateRegistration(3, verifyCodeField);
            TextViewBindingAdapter.setText(etCode, verifyCodeField != null ? verifyCodeField.get() : null);
        }
        if ((dirtyFlags & 0x30L) != 0) {
            ObservableField<String> passwordField = data != null ? data.password : null;
            updateRegistration(4, passwordField);
            TextViewBindingAdapter.setText(etPwd, passwordField != null ? passwordField.get() : null);
        }
        if ((dirtyFlags & 0x20L) != 0) {
            // With null data, every handler is removed.
            tvBack.setOnClickListener(data != null ? data::onBackClick : null);
            tvGetCode.setOnClickListener(data != null ? data::onSendCodeClick : null);
            btnRegister.setOnClickListener(data != null ? data::onRegisterClick : null);
            tvLogin.setOnClickListener(data != null ? data::onLoginClick : null);
            tvSmsLogin.setOnClickListener(data != null ? data::onSmsLoginClick : null);
        }
        if ((dirtyFlags & 0x40L) != 0) {
            // Bit 0x40 is set only through invalidateAll. These watchers are therefore attached on
            // the first pass, and again only after another invalidateAll.
            TextViewBindingAdapter.setTextWatcher(etPhone, null, null, null, etPhoneAttrChanged);
            TextViewBindingAdapter.setTextWatcher(etEmail, null, null, null, etEmailAttrChanged);
            TextViewBindingAdapter.setTextWatcher(etCode, null, null, null, etCodeAttrChanged);
            TextViewBindingAdapter.setTextWatcher(etPwd, null, null, null, etPwdAttrChanged);
        }
    }
}
