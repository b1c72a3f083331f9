/*
 * Exposes the views of the current user's profile page as public final fields. Most rows pair a
 * container with the text it shows, alongside a title bar, an optional-items block, a divider and
 * a password row. The protected constructor takes the nineteen views in a fixed order and stores
 * each one once. The static inflate builds the layout through DataBindingUtil.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.nortanex.androidutils.widget.WtTitleBar;
import com.nortanex.androidutils.widget.imageview.TioImageView;

/**
 * Binding of tio_curr_info_activity.xml (in the form the data-binding compiler writes; no variables):
 * my profile page.
 */
public abstract class TioCurrInfoActivityBinding extends ViewDataBinding {
    @NonNull
    public final WtTitleBar titleBar;

    @NonNull
    public final RelativeLayout rlAvatar;

    @NonNull
    public final TioImageView ivAvatar;

    @NonNull
    public final RelativeLayout rlNick;

    @NonNull
    public final TextView tvNick;

    @NonNull
    public final RelativeLayout rlSex;

    @NonNull
    public final TextView tvSex;

    @NonNull
    public final RelativeLayout rlSign;

    @NonNull
    public final TextView tvSign;

    @NonNull
    public final TextView tvId;

    @NonNull
    public final TextView tvLoginName;

    /**
     * This field is typed LinearLayout while the other rl fields are RelativeLayout, so code that
     * handles the rows cannot assume one type for all of them.
     */
    @NonNull
    public final LinearLayout rlOptionalItem;

    @NonNull
    public final TextView tvRegion;

    @NonNull
    public final TextView tvEmail;

    @NonNull
    public final TextView tvPhone;

    /**
     * A plain View, so only generic View calls such as visibility changes apply to it.
     */
    @NonNull
    public final View friendGreetingDivider;

    @NonNull
    public final RelativeLayout rlFriendGreeting;

    @NonNull
    public final TextView tvFriendGreeting;

    @NonNull
    public final RelativeLayout rlModifyPwd;

    /**
     * Several parameters share a type (nine TextViews and six RelativeLayouts), so passing them
     * out of order compiles but puts views into the wrong fields.
     */
    protected TioCurrInfoActivityBinding(Object bindingComponent, View root, int localFieldCount,
            WtTitleBar titleBar,
            RelativeLayout rlAvatar,
            TioImageView ivAvatar,
            RelativeLayout rlNick,
            TextView tvNick,
            RelativeLayout rlSex,
            TextView tvSex,
            RelativeLayout rlSign,
            TextView tvSign,
            TextView tvId,
            TextView tvLoginName,
            LinearLayout rlOptionalItem,
            TextView tvRegion,
            TextView tvEmail,
            TextView tvPhone,
            View friendGreetingDivider,
            RelativeLayout rlFriendGreeting,
            TextView tvFriendGreeting,
            RelativeLayout rlModifyPwd) {
        super(bindingComponent, root, localFieldCount);
        this.titleBar = titleBar;
        this.rlAvatar = rlAvatar;
        this.ivAvatar = ivAvatar;
        this.rlNick = rlNick;
        this.tvNick = tvNick;
        this.rlSex = rlSex;
        this.tvSex = tvSex;
        this.rlSign = rlSign;
        this.tvSign = tvSign;
        this.tvId = tvId;
        this.tvLoginName = tvLoginName;
        this.rlOptionalItem = rlOptionalItem;
        this.tvRegion = tvRegion;
        this.tvEmail = tvEmail;
        this.tvPhone = tvPhone;
        this.friendGreetingDivider = friendGreetingDivider;
        this.rlFriendGreeting = rlFriendGreeting;
        this.tvFriendGreeting = tvFriendGreeting;
        this.rlModifyPwd = rlModifyPwd;
    }

    @NonNull
    public static TioCurrInfoActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Returns the binding for R.layout.tio_curr_info_activity; attachToRoot decides whether
        // the view is added to root.
        return DataBindingUtil.inflate(inflater, R.layout.tio_curr_info_activity, root, attachToRoot);
    }
}
