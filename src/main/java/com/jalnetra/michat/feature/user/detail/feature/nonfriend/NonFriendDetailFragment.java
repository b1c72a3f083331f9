/*
 * Shows another user's profile with an add button, driven by a presenter in the same way as the
 * own-profile page. The presenter is created when the activity exists and detached when the view
 * is destroyed. It reads the target id and a force flag from the arguments through getUserId and
 * isForceAddOrDel. The add button reacts only after bindListeners has run, and each click is
 * handed straight to the presenter's onAddClick.
 */
package com.jalnetra.michat.feature.user.detail.feature.nonfriend;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalnetra.michat.R;
import com.jalnetra.michat.databinding.TioAddFriendFragmentBinding;
import com.jalnetra.michat.util.StringHelper;
import com.nortanex.androidutils.page.TioFragment;
import com.nortanex.httpclient.model.response.UserInfoResp;

import java.util.Locale;

import app.net.BrandLookHelper;
import app.net.AppSession;
import app.net.NonFriendDetailContract;
import app.net.NonFriendDetailPresenter;

public class NonFriendDetailFragment extends TioFragment implements NonFriendDetailContract.DetailView {

    private TioAddFriendFragmentBinding binding;
    private NonFriendDetailPresenter presenter;

    /**
     * byUserId is stored under the key "forceAddorDel". isForceAddOrDel reads that exact key, so
     * the spelling must match in both places.
     */
    public static TioFragment newInstance(String userId, boolean byUserId) {
        NonFriendDetailFragment fragment = new NonFriendDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bundle.putBoolean("forceAddorDel", byUserId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The binding from onCreateView already exists here, because onActivityCreated runs later
        // in the lifecycle.
        presenter = new NonFriendDetailPresenter(this);
        presenter.init();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The binding is inflated through the generated class's own inflate method rather than
        // through DataBindingUtil.
        binding = TioAddFriendFragmentBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public Activity getAttachedActivity() {
        return super.getActivity();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Tells the presenter the view is gone, while the binding field still points at the
        // destroyed layout.
        presenter.detachView();
    }

    /**
     * Fills the account, avatar, nickname, region and signature views from a single response.
     * Unlike the own-profile page, this page wires no chat action.
     */
    @Override
    public void showUserInfo(UserInfoResp userInfo) {
        // 用户号
        binding.accountText.setText(BrandLookHelper.getBrandNameOrDefault(getContext()) + getString(R.string.hao) + userInfo.id);
        // 用户头像
        binding.avatarView.loadUrl(userInfo.avatar);
        // 昵称
        binding.nickText.setText(StringHelper.toSafeString((CharSequence) userInfo.nick));
        // 用户地址信息
        binding.regionText.setText(String.format(Locale.getDefault(), "%s %s", userInfo.country, userInfo.city));
        // 用户个性签名
        binding.signText.setText(TextUtils.isEmpty(userInfo.sign) ? getString(R.string.tahaimeiyougexingsin) : userInfo.sign);
        // 开关关闭时隐藏地区相关视图
        if (!AppSession.FeatureFlags.isRegionVisible()) {
            // These views are only ever hidden here and never made visible again, so once hidden
            // they stay gone for the life of this layout.
            binding.regionLabel.setVisibility(View.GONE);
            binding.regionText.setVisibility(View.GONE);
            binding.regionContainer.setVisibility(View.GONE);
        }
        binding.nickText.setText(StringHelper.toSafeString((CharSequence) userInfo.nick));
    }

    @Override
    public boolean isForceAddOrDel() {
        // If the arguments are missing, this returns false and getUserId returns null, so a
        // fragment created without newInstance still answers both contract calls.
        Bundle bundle = getArguments();
        if (bundle != null) {
            return bundle.getBoolean("forceAddorDel", false);
        }
        return false;
    }

    @Override
    public String getUserId() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            return bundle.getString("userId", null);
        }
        return null;
    }

    @Override
    public void clearFields() {
        // Only the nickname and region are cleared. The account, avatar and signature keep
        // whatever was shown before.
        binding.nickText.setText("");
        binding.regionText.setText("");
    }

    @Override
    public void bindListeners() {
        // The listener passes the clicked view on to the presenter unchanged.
        binding.addButton.setOnClickListener(v -> onAddClicked(v));
    }

    private void onAddClicked(View v) {
        presenter.onAddClick(v);
    }
}
