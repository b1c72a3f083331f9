/*
 * Shows the signed-in user's own profile (account number, avatar, region, signature, nickname) and
 * a button that opens a chat with that user. A presenter supplies the data and calls back into
 * showUserInfo and clearFields. The fragment creates the presenter once its activity exists, asks
 * it to refresh on every start, and detaches it when the view is destroyed. The user id travels in
 * the arguments bundle under the key "userId".
 */
package com.jalnetra.michat.feature.user.detail.feature.myself;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.jalnetra.michat.R;
import com.jalnetra.michat.databinding.TioMyselfInfoFragmentBinding;
import com.jalnetra.michat.feature.session.p2p.P2PSessionActivity;
import com.jalnetra.michat.util.StringHelper;
import com.nortanex.androidutils.page.TioFragment;
import com.nortanex.httpclient.model.response.UserInfoResp;

import java.util.Locale;

import app.net.BrandLookHelper;
import app.net.AppSession;
import app.net.MyselfDetailContract;
import app.net.MyselfDetailPresenter;

public class MyselfDetailFragment extends TioFragment implements MyselfDetailContract.DetailView {

    private TioMyselfInfoFragmentBinding binding;
    private MyselfDetailPresenter presenter;

    /**
     * The id is saved in the arguments under "userId", the same key getUserId reads, so it is
     * restored whenever the fragment is re-created from its arguments.
     */
    public static TioFragment newInstance(String userId) {
        MyselfDetailFragment fragment = new MyselfDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Activity getAttachedActivity() {
        return super.getActivity();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onCreateView, so the binding is already inflated by the
        // time the presenter starts work.
        presenter = new MyselfDetailPresenter(this);
        presenter.init();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.tio_myself_info_fragment, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Tells the presenter the view is gone, while the binding field still refers to the old
        // layout.
        presenter.detachView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start, so returning to the page reloads the profile, not only the
        // first display.
        presenter.refresh();
    }

    @Override
    public String getUserId() {
        return getArguments().getString("userId");
    }

    @Override
    public void showUserInfo(UserInfoResp userInfo) {
        // The brand name, the hao string and the id are joined with no separators.
        binding.accountText.setText(BrandLookHelper.getBrandNameOrDefault(getContext()) + getString(R.string.hao) + userInfo.id);
        binding.avatarView.loadUrl(userInfo.avatar);
        // The country and city are joined by a single space. A null field prints as "null" under
        // String.format.
        binding.regionText.setText(String.format(Locale.getDefault(), "%s %s", userInfo.country, userInfo.city));
        // 开关关闭时隐藏地区相关视图
        if (!AppSession.FeatureFlags.isRegionVisible()) {
            // This method only ever hides these views and never shows them again, so once hidden
            // they stay gone for this layout.
            binding.regionLabel.setVisibility(View.GONE);
            binding.regionText.setVisibility(View.GONE);
            binding.regionContainer.setVisibility(View.GONE);
        }
        // A null or empty signature falls back to the placeholder string resource.
        binding.signText.setText(TextUtils.isEmpty(userInfo.sign) ? getString(R.string.tahaimeiyougexingsin) : userInfo.sign);
        binding.nickText.setText(StringHelper.toSafeString((CharSequence) userInfo.nick));
    }

    @Override
    public void clearFields() {
        binding.regionText.setText("");
        binding.nickText.setText("");
        binding.signText.setText("");
        // The chat listener is attached here, so the button responds only after the presenter has
        // called clearFields.
        binding.chatButton.setOnClickListener(v -> onChatClicked(v));
    }

    private void onChatClicked(View v) {
        // Opens a one-to-one session using the same id that was read from the arguments.
        P2PSessionActivity.start(getActivity(), getUserId());
    }
}
