/*
 * Exposes the registration screen's twelve identified views as final fields: a button, a checkbox,
 * five TioEditText inputs, a LinearLayout and four TextViews. A concrete subclass finds them in
 * the inflated tree and passes them to the protected constructor in one fixed order. Callers can
 * get an instance in three ways: inflate into a parent, inflate with no parent, or bind to a view
 * already inflated from the same layout.
 */
package com.jalnetra.michat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.jalnetra.michat.R;
import com.nortanex.androidutils.widget.edittext.TioEditText;

/**
 * Binding of tio_register_activity.xml (in the form the data-binding compiler writes).
 */
public abstract class TioRegisterActivityBinding extends ViewDataBinding {
    @NonNull
    public final Button btnRegister;

    @NonNull
    public final CheckBox cbAgreement;

    @NonNull
    public final TioEditText etAccount;

    @NonNull
    public final TioEditText etInviteCode;

    @NonNull
    public final TioEditText etLoginName;

    @NonNull
    public final TioEditText etNick;

    @NonNull
    public final TioEditText etPwd;

    @NonNull
    public final LinearLayout llAgreement;

    @NonNull
    public final TextView topBar;

    @NonNull
    public final TextView tvLogin;

    @NonNull
    public final TextView tvPrivacyPolicy;

    @NonNull
    public final TextView tvUserAgreement;

    /**
     * Argument order must match the subclass's casts of slots 1 to 12. Two of the five TioEditText
     * parameters swapped would still compile but would wire the wrong input to a field.
     */
    protected TioRegisterActivityBinding(Object _bindingComponent, View _root, int _localFieldCount, Button btnRegister, CheckBox cbAgreement, TioEditText etAccount, TioEditText etInviteCode, TioEditText etLoginName, TioEditText etNick, TioEditText etPwd, LinearLayout llAgreement, TextView topBar, TextView tvLogin, TextView tvPrivacyPolicy, TextView tvUserAgreement) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnRegister = btnRegister;
        this.cbAgreement = cbAgreement;
        this.etAccount = etAccount;
        this.etInviteCode = etInviteCode;
        this.etLoginName = etLoginName;
        this.etNick = etNick;
        this.etPwd = etPwd;
        this.llAgreement = llAgreement;
        this.topBar = topBar;
        this.tvLogin = tvLogin;
        this.tvPrivacyPolicy = tvPrivacyPolicy;
        this.tvUserAgreement = tvUserAgreement;
    }

    /**
     * DataBindingUtil inflates tio_register_activity. root, when non-null, supplies layout
     * parameters, and attachToRoot decides whether the new view is also added to it.
     */
    @NonNull
    public static TioRegisterActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.tio_register_activity, root, attachToRoot);
    }

    /**
     * Same as the three-argument form with a null parent and attachToRoot false. The caller must
     * attach the returned root itself, for example with setContentView(binding.getRoot()).
     */
    @NonNull
    public static TioRegisterActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.tio_register_activity, null, false);
    }

    /**
     * Wraps a view already inflated from tio_register_activity, using the default binding
     * component. The layout id tells the library which binding class to build, so the view must be
     * that layout's root.
     */
    public static TioRegisterActivityBinding bind(@NonNull View view) {
        return (TioRegisterActivityBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.tio_register_activity);
    }
}
