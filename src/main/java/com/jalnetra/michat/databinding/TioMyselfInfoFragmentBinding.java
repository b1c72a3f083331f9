/*
 * Holds one final reference per identified view of the own-profile layout, so callers read them as
 * fields instead of looking them up. A concrete subclass finds the views in the inflated tree and
 * passes them to the protected constructor in one fixed order. Callers get an instance through
 * inflate, which lets the data-binding library choose that subclass for the layout.
 */
package com.jalnetra.michat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.jalnetra.michat.R;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.nortanex.androidutils.widget.imageview.TioImageView;

/**
 * Binding of tio_myself_info_fragment.xml (in the form the data-binding compiler writes; no variables):
 * my own profile.
 */
public abstract class TioMyselfInfoFragmentBinding extends ViewDataBinding {
    @NonNull
    public final TioImageView avatarView;

    @NonNull
    public final TextView nickText;

    @NonNull
    public final TextView accountText;

    @NonNull
    public final LinearLayout regionContainer;

    @NonNull
    public final TextView regionLabel;

    @NonNull
    public final TextView regionText;

    @NonNull
    public final TextView signText;

    @NonNull
    public final TextView chatButton;

    /**
     * Only a subclass calls this, passing views it has already resolved. Parameter order must
     * match that subclass's casts of slots 1 to 8. localFieldCount is the number of observed
     * fields, and the subclass shown passes 0.
     */
    protected TioMyselfInfoFragmentBinding(Object bindingComponent, View root, int localFieldCount,
            TioImageView avatarView,
            TextView nickText,
            TextView accountText,
            LinearLayout regionContainer,
            TextView regionLabel,
            TextView regionText,
            TextView signText,
            TextView chatButton) {
        super(bindingComponent, root, localFieldCount);
        this.avatarView = avatarView;
        this.nickText = nickText;
        this.accountText = accountText;
        this.regionContainer = regionContainer;
        this.regionLabel = regionLabel;
        this.regionText = regionText;
        this.signText = signText;
        this.chatButton = chatButton;
    }

    /**
     * DataBindingUtil inflates the layout and returns its binding. When root is given, it supplies
     * layout parameters. attachToRoot true also adds the inflated view to root.
     */
    @NonNull
    public static TioMyselfInfoFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.tio_myself_info_fragment, root, attachToRoot);
    }
}
