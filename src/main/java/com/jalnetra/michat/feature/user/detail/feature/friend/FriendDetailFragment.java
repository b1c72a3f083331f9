/*
 * Shows a friend's profile and its actions. onCreateView inflates and wires the view, and onStart
 * reloads the user info on every start. showUserInfo stores that info with a remark derived from
 * it, then render fills the views. The remark dialogs and the delete task work on this stored
 * state. onDestroyView clears rootView, cancels the model's requests and releases the delete task.
 */
package com.jalnetra.michat.feature.user.detail.feature.friend;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalnetra.michat.R;
import com.jalnetra.michat.feature.session.p2p.P2PSessionActivity;
import com.jalnetra.michat.feature.user.remark.FriendRemark;
import com.jalnetra.michat.util.StringHelper;
import com.nortanex.androidutils.page.TioFragment;
import com.nortanex.androidutils.widget.TioToast;
import com.nortanex.androidutils.widget.imageview.TioImageView;
import com.nortanex.httpclient.model.response.UserInfoResp;

import app.net.ApiResult;
import app.net.BaseModel;
import app.net.BrandLookHelper;
import app.net.DeleteFriendTask;
import app.net.RemarkEditDialog;
import app.net.RemarkViewDialog;
import app.net.UserDetailContract;

/**
 * A friend's profile: the remark name (or nick), the account and signature; the remark card
 * (view, copy, edit), send a message, delete the friend.
 */
public class FriendDetailFragment extends TioFragment {
    private final UserDetailContract.Model model = new UserDetailContract.Model();
    private DeleteFriendTask deleteTask;
    private View rootView;
    /**
     * Null until the first load succeeds; showRemark does nothing while it is null.
     */
    private UserInfoResp userInfo;
    /**
     * Starts empty. It is replaced on each load and by the edit dialog's saved result, and render
     * then shows it.
     */
    private FriendRemark remark = new FriendRemark();

    public static TioFragment newInstance(String userId, boolean forceAddOrDel) {
        FriendDetailFragment fragment = new FriendDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    private String getUserId() {
        return requireArguments().getString("userId");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tio_friend_info_fragment, container, false);
        rootView.findViewById(R.id.ll_remark).setOnClickListener(v -> showRemark());
        rootView.findViewById(R.id.tv_sendMsg).setOnClickListener(v -> P2PSessionActivity.start(getActivity(), getUserId()));
        rootView.findViewById(R.id.tv_deleteFriend).setOnClickListener(this::deleteFriend);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loading in onStart refreshes the profile every time the screen comes back to the
        // foreground.
        model.loadUserInfo(getUserId(), new BaseModel.Callback2<UserInfoResp>() {
            @Override
            public void onSuccess(UserInfoResp info) {
                // A reply arriving after onDestroyView finds rootView null and is dropped, because
                // render would touch views that no longer exist.
                if (rootView != null) {
                    showUserInfo(info);
                }
            }

            @Override
            public void onError(String error) {
                TioToast.show(error);
            }
        });
    }

    private void showUserInfo(UserInfoResp info) {
        userInfo = info;
        remark = FriendRemark.of(info);
        render();
    }

    private void render() {
        UserInfoResp info = userInfo;
        ((TioImageView) rootView.findViewById(R.id.iv_avatar)).loadAvatar(info.avatar);
        TextView nameView = rootView.findViewById(R.id.tv_name);
        TextView nickView = rootView.findViewById(R.id.tv_nick);
        // A remark name becomes the title and moves the nick to a second line. For example, remark
        // "Bob" with nick "bobby" shows "Bob" plus a visible nick line. An empty remark shows
        // "bobby" and hides that line.
        nameView.setText(TextUtils.isEmpty(remark.remarkname) ? StringHelper.toSafeString((CharSequence) info.nick) : remark.remarkname);
        nickView.setVisibility(TextUtils.isEmpty(remark.remarkname) ? View.GONE : View.VISIBLE);
        nickView.setText(getString(R.string.nick) + "：" + StringHelper.toSafeString((CharSequence) info.nick));
        ((TextView) rootView.findViewById(R.id.tv_account)).setText(BrandLookHelper.getBrandNameOrDefault(getContext()) + getString(R.string.hao) + info.id);
        ((TextView) rootView.findViewById(R.id.tv_sign)).setText(TextUtils.isEmpty(info.sign) ? getString(R.string.tahaimeiyougexingsin) : info.sign);
        ((TextView) rootView.findViewById(R.id.tv_remark)).setText(remark.isEmpty() ? getString(R.string.remark_unset) : remark.remarkname);
    }

    private void showRemark() {
        // Taps before the first load are ignored, since the dialog needs the nick and avatar.
        if (userInfo == null) {
            return;
        }
        new RemarkViewDialog(requireContext())
                .setRemark(remark)
                .setHeader(userInfo.nick, userInfo.avatar)
                .setEditListener(dialog -> {
                    // The view dialog closes before the edit dialog opens, so only one is on
                    // screen. A saved remark replaces the field and re-renders without a reload.
                    dialog.dismiss();
                    new RemarkEditDialog(requireContext(), getUserId(), remark)
                            .setSavedListener(saved -> {
                                remark = saved;
                                render();
                            }).show();
                }).show();
    }

    private void deleteFriend(View button) {
        // Created on the first tap and reused for later taps.
        if (deleteTask == null) {
            deleteTask = new DeleteFriendTask(this::getActivity);
        }
        // Disabled until onFinish, which blocks repeated taps while the request runs. parseInt
        // throws if userId is not a decimal number.
        button.setEnabled(false);
        deleteTask.delete(Integer.parseInt(getUserId()), false, new ApiResult.ResultCallback.DefaultResultCallback() {
            @Override
            public void onSuccess(String result) {
                finishActivity();
            }

            @Override
            public void onError(String msg) {
                TioToast.show(msg);
            }

            @Override
            public void onFinish() {
                button.setEnabled(true);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        model.cancelRequests();
        // Null if delete was never tapped.
        if (deleteTask != null) {
            deleteTask.release();
        }
    }
}
