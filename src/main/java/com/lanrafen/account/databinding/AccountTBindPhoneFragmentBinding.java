/*
 * Declares the bind-phone page's views that have ids but no bound values (title bar, logo, top
 * area and get-code text), and holds the TBindPhoneFragment the layout reads. It also gives static
 * inflate and bind helpers through DataBindingUtil, which builds the Impl for this layout.
 */
package com.lanrafen.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.lanrafen.account.R;
import com.lanrafen.account.feature.t_bind_phone.TBindPhoneFragment;
import com.nortanex.androidutils.widget.WtTitleBar;

/**
 * Binding of account_t_bind_phone_fragment.xml (in the form the data-binding compiler writes), for the page in data.
 */
public abstract class AccountTBindPhoneFragmentBinding extends ViewDataBinding {
    @NonNull
    public final TextView getCodeText;

    @NonNull
    public final ImageView logoView;

    @NonNull
    public final WtTitleBar titleBar;

    @NonNull
    public final LinearLayout topView;

    /**
     * Set only by the subclass's setData; null leaves the fields empty and the buttons without
     * click listeners.
     */
    @Nullable
    protected TBindPhoneFragment mData;

    /**
     * _localFieldCount is the number of observable fields the subclass tracks (3 in the Impl); the
     * four views come from slots 1 to 4 of the bindings array.
     */
    protected AccountTBindPhoneFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView getCodeText, ImageView logoView, WtTitleBar titleBar, LinearLayout topView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.getCodeText = getCodeText;
        this.logoView = logoView;
        this.titleBar = titleBar;
        this.topView = topView;
    }

    public abstract void setData(@Nullable TBindPhoneFragment data);

    @Nullable
    public TBindPhoneFragment getData() {
        return mData;
    }

    @NonNull
    public static AccountTBindPhoneFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // attachToRoot true adds the inflated root to root; false only uses root for layout
        // params.
        return DataBindingUtil.inflate(inflater, R.layout.account_t_bind_phone_fragment, root, attachToRoot);
    }

    @NonNull
    public static AccountTBindPhoneFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and not attached, so the caller adds the root itself.
        return DataBindingUtil.inflate(inflater, R.layout.account_t_bind_phone_fragment, null, false);
    }

    public static AccountTBindPhoneFragmentBinding bind(@NonNull View view) {
        // Binds a view already inflated from this layout, using the default binding component.
        return (AccountTBindPhoneFragmentBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.account_t_bind_phone_fragment);
    }
}
