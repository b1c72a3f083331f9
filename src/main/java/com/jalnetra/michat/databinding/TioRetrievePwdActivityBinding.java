/*
 * Exposes the password-retrieval screen's three identified views: a submit Button, a TioEditText
 * for the account and a TextView named ivBack. A concrete subclass finds them in the inflated tree
 * and passes them to the protected constructor. Callers inflate the layout, with or without a
 * parent, or bind to an already inflated root.
 */
package com.jalnetra.michat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.jalnetra.michat.R;
import com.nortanex.androidutils.widget.edittext.TioEditText;

/**
 * Binding of tio_retrieve_pwd_activity.xml (in the form the data-binding compiler writes).
 */
public abstract class TioRetrievePwdActivityBinding extends ViewDataBinding {
    @NonNull
    public final Button btnSubmit;

    @NonNull
    public final TioEditText etAccount;

    @NonNull
    public final TextView ivBack;

    /**
     * The argument order Button, TioEditText, TextView matches the subclass's casts of slots 1, 2
     * and 3.
     */
    protected TioRetrievePwdActivityBinding(Object _bindingComponent, View _root, int _localFieldCount, Button btnSubmit, TioEditText etAccount, TextView ivBack) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnSubmit = btnSubmit;
        this.etAccount = etAccount;
        this.ivBack = ivBack;
    }

    @NonNull
    public static TioRetrievePwdActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.tio_retrieve_pwd_activity, root, attachToRoot);
    }

    /**
     * Inflates with no parent and without attaching, so the caller places the returned root
     * itself.
     */
    @NonNull
    public static TioRetrievePwdActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.tio_retrieve_pwd_activity, null, false);
    }

    /**
     * The view must be the root of tio_register_activity's sibling layout
     * tio_retrieve_pwd_activity. The cast assumes the library returns this binding type for that
     * layout id.
     */
    public static TioRetrievePwdActivityBinding bind(@NonNull View view) {
        return (TioRetrievePwdActivityBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.tio_retrieve_pwd_activity);
    }
}
