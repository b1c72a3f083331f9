/*
 * Shows another user's application to become a friend and lets the current user act on it.
 * newInstance stores the user id and the NonFriendApply model in the fragment arguments, and
 * getUserId and getApply read them back. The view binding is inflated in onCreateView. The
 * NonFriendApplyPresenter is created and started in onActivityCreated and detached in
 * onDestroyView. showUserInfo, clearUserInfo and bindViews are the contract callbacks that fill
 * the views. The apply button passes the model's applyId and remarkName to the presenter.
 */
package com.jalnetra.michat.feature.user.detail.feature.nonfriendapply;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalnetra.michat.R;
import com.jalnetra.michat.databinding.FragmentNonFriendApplyBinding;
import com.jalnetra.michat.feature.user.detail.model.NonFriendApply;
import com.jalnetra.michat.util.StringHelper;
import com.nortanex.androidutils.page.TioFragment;
import com.nortanex.httpclient.model.response.UserInfoResp;

import java.util.Locale;

import app.net.AppSession;
import app.net.BrandLookHelper;
import app.net.NonFriendApplyContract;
import app.net.NonFriendApplyPresenter;

public class NonFriendApplyFragment extends TioFragment implements NonFriendApplyContract.Page {
    private FragmentNonFriendApplyBinding binding;
    private NonFriendApplyPresenter presenter;

    /**
     * The keys "userId" and "EXTRA_MODEL_NON_FRIEND_APPLY" must match the ones read in getUserId
     * and getApply; renaming only one side makes the read return null.
     */
    public static TioFragment newInstance(String userId, NonFriendApply nonFriendApply) {
        TioFragment fragment = new NonFriendApplyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bundle.putSerializable("EXTRA_MODEL_NON_FRIEND_APPLY", nonFriendApply);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public String getUserId() {
        // Stays null when the fragment has no arguments or the "userId" key is absent.
        String userId = null;
        if (getArguments() != null) {
            userId = getArguments().getString("userId", null);
        }
        return userId;
    }

    public NonFriendApply getApply() {
        // Casts back the object stored by newInstance; the model is read from the arguments on
        // every call rather than cached in a field.
        return (NonFriendApply) getArguments().getSerializable("EXTRA_MODEL_NON_FRIEND_APPLY");
    }

    @Override
    public void showUserInfo(UserInfoResp userInfo) {
        // Concatenates the brand name, the R.string.hao text and the numeric id directly, with no
        // separator added by this code.
        binding.tvUserNumber.setText(BrandLookHelper.getBrandNameOrDefault(getContext()) + getString(R.string.hao) + userInfo.id);
        binding.ivAvatar.loadAvatar(userInfo.avatar);
        binding.tvNick.setText(StringHelper.toSafeString((CharSequence) userInfo.nick));
        // Joins country and city with one space, so "CN" and "Beijing" give "CN Beijing".
        binding.tvRegion.setText(String.format(Locale.getDefault(), "%s %s", userInfo.country, userInfo.city));
        // 未开启地区显示时隐藏地区相关视图
        if (!AppSession.FeatureFlags.isRegionEnabled()) {
            binding.regionLabel.setVisibility(View.GONE);
            binding.tvRegion.setVisibility(View.GONE);
            binding.regionDivider.setVisibility(View.GONE);
        }
        // A null or empty signature shows the placeholder string resource instead.
        binding.tvSign.setText(TextUtils.isEmpty(userInfo.sign) ? getString(R.string.tahaimeiyougexingsin) : userInfo.sign);
        binding.tvNick.setText(StringHelper.toSafeString((CharSequence) userInfo.nick));
    }

    @Override
    public void clearUserInfo() {
        // Only the nick and region texts are reset; the number, avatar and signature keep their
        // previous content.
        binding.tvNick.setText("");
        binding.tvRegion.setText("");
    }

    @Override
    public void bindViews() {
        binding.tvApplyMsg.setText(StringHelper.toSafeString((CharSequence) getApply().appendMsg));

        // The click handler reads the apply model again at click time, not when the views are
        // bound.
        binding.btnApply.setOnClickListener(this::onApplyClicked);
    }

    private void onApplyClicked(@NonNull View clickView) {
        NonFriendApply apply = getApply();
        // The clicked view is passed along with the ids so the presenter can work with it
        // directly.
        presenter.handleApply(apply.applyId, apply.remarkName, clickView);
    }

    @Override
    public Activity getHostActivity() {
        return super.getActivity();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        {
            // onCreateView has already run at this point, so the binding is inflated before the
            // presenter starts and can call back into the views.
            presenter = new NonFriendApplyPresenter(this);
            presenter.start();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentNonFriendApplyBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        {
            // Pairs with the presenter created in onActivityCreated and releases it when the view
            // goes away.
            presenter.detachView();
        }
    }
}
