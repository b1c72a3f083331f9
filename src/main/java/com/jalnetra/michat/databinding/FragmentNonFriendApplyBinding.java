/*
 * Declares the typed views of fragment_non_friend_apply for data binding. The Impl subclass, which
 * DataBinderMapperImpl builds for this layout id, looks up the views and passes them to the
 * constructor. inflate() goes through DataBindingUtil, so the mapper's tag check picks that
 * subclass.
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
 * Binding of fragment_non_friend_apply.xml (in the form the data-binding compiler writes; no variables):
 * the profile of someone whose friend request waits for me.
 */
public abstract class FragmentNonFriendApplyBinding extends ViewDataBinding {
    @NonNull
    public final TioImageView ivAvatar;

    @NonNull
    public final TextView tvNick;

    @NonNull
    public final TextView tvUserNumber;

    @NonNull
    public final TextView regionLabel;

    @NonNull
    public final TextView tvRegion;

    /**
     * Typed as a plain View, so only View members such as visibility are reachable through this
     * field.
     */
    @NonNull
    public final View regionDivider;

    @NonNull
    public final TextView tvSign;

    @NonNull
    public final TextView tvApplyMsg;

    @NonNull
    public final TextView btnApply;

    /**
     * The views arrive in the same order as the fields. localFieldCount passes unchanged to
     * ViewDataBinding, which uses it to size its own tracking of bound fields.
     */
    protected FragmentNonFriendApplyBinding(Object bindingComponent, View root, int localFieldCount,
            TioImageView ivAvatar,
            TextView tvNick,
            TextView tvUserNumber,
            TextView regionLabel,
            TextView tvRegion,
            View regionDivider,
            TextView tvSign,
            TextView tvApplyMsg,
            TextView btnApply) {
        super(bindingComponent, root, localFieldCount);
        this.ivAvatar = ivAvatar;
        this.tvNick = tvNick;
        this.tvUserNumber = tvUserNumber;
        this.regionLabel = regionLabel;
        this.tvRegion = tvRegion;
        this.regionDivider = regionDivider;
        this.tvSign = tvSign;
        this.tvApplyMsg = tvApplyMsg;
        this.btnApply = btnApply;
    }

    @NonNull
    public static FragmentNonFriendApplyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // DataBindingUtil returns whatever binding the mapper builds for this layout id, and it is
        // used as this type, so the layout must stay mapped to FragmentNonFriendApplyBindingImpl.
        return DataBindingUtil.inflate(inflater, R.layout.fragment_non_friend_apply, root, attachToRoot);
    }
}
