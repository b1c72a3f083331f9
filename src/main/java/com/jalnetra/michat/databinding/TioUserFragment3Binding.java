/*
 * Holds one final reference per identified view of the "me" tab layout, 19 in all, including a
 * HeadZoomScrollView, two TioImageViews and several LinearLayout rows. A concrete subclass
 * resolves them from the inflated tree and hands them to the protected constructor in fixed order.
 * Callers get an instance only through inflate.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.jalnetra.michat.widget.HeadZoomScrollView;
import com.nortanex.androidutils.widget.imageview.TioImageView;

/**
 * Binding of tio_user_fragment3.xml (in the form the data-binding compiler writes; no variables):
 * the "me" tab.
 */
public abstract class TioUserFragment3Binding extends ViewDataBinding {
    @NonNull
    public final HeadZoomScrollView scrollView;

    @NonNull
    public final TioImageView ivBackground;

    @NonNull
    public final LinearLayout llProfileHeader;

    @NonNull
    public final TioImageView ivAvatar;

    @NonNull
    public final LinearLayout llUserInfo;

    @NonNull
    public final TextView tvNick;

    @NonNull
    public final ImageView ivSex;

    @NonNull
    public final TextView tvAccount;

    /**
     * Typed as TextView despite its ll prefix. The subclass casts slot 9 to TextView, so the
     * layout element must be a TextView.
     */
    @NonNull
    public final TextView llUserDetail;

    @NonNull
    public final LinearLayout llSign;

    @NonNull
    public final TextView tvSign;

    @NonNull
    public final LinearLayout llMyQrCode;

    @NonNull
    public final LinearLayout llWallet;

    /**
     * Declared as a plain View, so any view type at slot 14 passes the cast.
     */
    @NonNull
    public final View walletDivider;

    @NonNull
    public final LinearLayout llShareApp;

    @NonNull
    public final LinearLayout llShareFriend;

    @NonNull
    public final LinearLayout llSettings;

    @NonNull
    public final ImageView ivChangeBg;

    @NonNull
    public final ImageView ivScan;

    /**
     * Parameter order matches the subclass's casts of slots 1 to 19. Same-typed neighbours, such
     * as the eight LinearLayouts, would compile in any order, so reordering them would silently
     * mix up fields.
     */
    protected TioUserFragment3Binding(Object bindingComponent, View root, int localFieldCount,
            HeadZoomScrollView scrollView,
            TioImageView ivBackground,
            LinearLayout llProfileHeader,
            TioImageView ivAvatar,
            LinearLayout llUserInfo,
            TextView tvNick,
            ImageView ivSex,
            TextView tvAccount,
            TextView llUserDetail,
            LinearLayout llSign,
            TextView tvSign,
            LinearLayout llMyQrCode,
            LinearLayout llWallet,
            View walletDivider,
            LinearLayout llShareApp,
            LinearLayout llShareFriend,
            LinearLayout llSettings,
            ImageView ivChangeBg,
            ImageView ivScan) {
        super(bindingComponent, root, localFieldCount);
        this.scrollView = scrollView;
        this.ivBackground = ivBackground;
        this.llProfileHeader = llProfileHeader;
        this.ivAvatar = ivAvatar;
        this.llUserInfo = llUserInfo;
        this.tvNick = tvNick;
        this.ivSex = ivSex;
        this.tvAccount = tvAccount;
        this.llUserDetail = llUserDetail;
        this.llSign = llSign;
        this.tvSign = tvSign;
        this.llMyQrCode = llMyQrCode;
        this.llWallet = llWallet;
        this.walletDivider = walletDivider;
        this.llShareApp = llShareApp;
        this.llShareFriend = llShareFriend;
        this.llSettings = llSettings;
        this.ivChangeBg = ivChangeBg;
        this.ivScan = ivScan;
    }

    /**
     * Inflates tio_user_fragment3 and returns its binding. root gives layout parameters when
     * present, and attachToRoot true adds the view to it.
     */
    @NonNull
    public static TioUserFragment3Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.tio_user_fragment3, root, attachToRoot);
    }
}
