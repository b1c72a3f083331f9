/*
 * Opens a user's profile and picks which fragment to show from the friendship state. The static
 * start overloads all open the screen through one six-argument start that packs the user id, an
 * optional NonFriendApply, the forceAddorDel flag and optional knownIsFriend and addSource values
 * into the intent. startChecked can first ask the server whether the users are friends and shows a
 * toast instead of opening when they are not. On creation the activity builds a
 * UserDetailPresenter and calls loadUserInfo, which either uses the passed friend state or asks
 * the presenter. onIsFriendResult then adds one of four fragments into the binding's container.
 */
package com.jalnetra.michat.feature.user.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.databinding.DataBindingUtil;

import com.jalnetra.michat.R;
import com.jalnetra.michat.databinding.TioUserInfoActivityBinding;
import com.jalnetra.michat.feature.user.detail.feature.friend.FriendDetailFragment;
import com.jalnetra.michat.feature.user.detail.feature.myself.MyselfDetailFragment;
import com.jalnetra.michat.feature.user.detail.feature.nonfriend.NonFriendDetailFragment;
import com.jalnetra.michat.feature.user.detail.feature.nonfriendapply.NonFriendApplyFragment;
import com.jalnetra.michat.feature.user.detail.model.NonFriendApply;
import com.jaeger.library.StatusBarUtil;
import com.lzy.okgo.model.Response;
import com.nortanex.androidutils.page.TioActivity;
import com.nortanex.androidutils.page.TioFragment;
import com.nortanex.androidutils.widget.TioToast;
import com.nortanex.httpclient.TioHttpClient;
import com.nortanex.httpclient.model.BaseResp;
import com.nortanex.httpclient.model.request.IsFriendReq;

import app.net.CurrentUser;
import app.net.HttpCallback;
import app.net.UserDetailContract;
import app.net.UserDetailPresenter;

public class UserDetailActivity extends TioActivity implements UserDetailContract.View {

    private TioUserInfoActivityBinding binding;
    private UserDetailPresenter presenter;

    /**
     * The false literals select the boolean checkFriend overload, not the NonFriendApply one, so
     * this opens without a server check.
     */
    public static void start(Context context, String userId) {
        start(context, userId, false, false);
    }

    public static void start(Context context, String userId, NonFriendApply nonFriendApply, boolean forceAddorDel) {
        start(context, userId, nonFriendApply, forceAddorDel, null);
    }

    public static void start(Context context, String userId, NonFriendApply nonFriendApply, boolean forceAddorDel, Boolean knownIsFriend) {
        start(context, userId, nonFriendApply, forceAddorDel, knownIsFriend, null);
    }

    /**
     * Returns silently for a null context or an empty id. addSource and knownIsFriend are stored
     * only when non-null, so hasExtra and getStringExtra can tell they were absent; the
     * NonFriendApply extra is stored even when null.
     */
    public static void start(Context context, String userId, NonFriendApply nonFriendApply, boolean forceAddorDel, Boolean knownIsFriend, String addSource) {
        if (context == null || TextUtils.isEmpty(userId)) return;
        Intent intent = new Intent(context, UserDetailActivity.class);
        if (addSource != null) {
            intent.putExtra("addSource", addSource);
        }
        intent.putExtra("userId", userId);
        intent.putExtra("EXTRA_MODEL_NON_FRIEND_APPLY", nonFriendApply);
        intent.putExtra("forceAddorDel", forceAddorDel);
        if (knownIsFriend != null) {
            intent.putExtra("knownIsFriend", knownIsFriend.booleanValue());
        }
        // Starting an activity from a non-Activity context, such as an application context, needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startWithSource(Context context, String userId, String addSource) {
        start(context, userId, null, false, null, addSource);
    }

    public static void start(final Context context, final String userId, boolean checkFriend, final boolean forceAddorDel) {
        startChecked(context, userId, checkFriend, forceAddorDel, null);
    }

    /**
     * With checkFriend set, the screen opens only when the server returns data equal to 1, and
     * then with knownIsFriend TRUE so loadUserInfo skips its own check; a null or other value, or
     * a request error, shows a toast instead. Without checkFriend the screen opens at once with no
     * known state.
     */
    public static void startChecked(final Context context, final String userId, boolean checkFriend, final boolean forceAddorDel, final String addSource) {
        if (checkFriend) {
            TioHttpClient.request(context, new IsFriendReq(String.valueOf(userId)), new HttpCallback<BaseResp<Integer>>() {
                @Override
                public void onSuccess(Response<BaseResp<Integer>> response) {
                    Integer data = response.body().getData();
                    // The null check comes first because comparing the Integer with 1 unboxes it.
                    if (data != null && data == 1) {
                        start(context, userId, null, forceAddorDel, Boolean.TRUE, addSource);
                    } else {
                        TioToast.show(context.getString(R.string.group_ban_p2p_tip));
                    }
                }

                @Override
                public void onError(Response<BaseResp<Integer>> response) {
                    super.onError(response);
                    TioToast.show(context.getString(R.string.group_ban_p2p_tip));
                }
            });
        } else {
            start(context, userId, null, forceAddorDel, null, addSource);
        }
    }

    private String getDetailUserId() {
        return getIntent().getStringExtra("userId");
    }

    private NonFriendApply getNonFriendApply() {
        return (NonFriendApply) getIntent().getSerializableExtra("EXTRA_MODEL_NON_FRIEND_APPLY");
    }

    /**
     * Defaults to false when the intent lacks the extra.
     */
    public boolean isForceAddorDel() {
        return getIntent().getBooleanExtra("forceAddorDel", false);
    }

    @Override
    public boolean useStatusBarColor() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.a(this);
        // The layout is bound through data binding so binding.container can host the fragments and
        // be given the status bar's height as top margin.
        binding = DataBindingUtil.setContentView(this, R.layout.tio_user_info_activity);
        addMarginTopEqualStatusBarHeight(binding.container);

        // The presenter must exist before loadUserInfo, which returns early without it.
        presenter = new UserDetailPresenter(this);
        loadUserInfo();
    }

    public void loadUserInfo() {
        String userId = getDetailUserId();
        if (presenter == null || userId == null) return;
        // a friend state passed in by the caller is used once instead of asking the server
        if (getIntent().hasExtra("knownIsFriend")) {
            boolean knownIsFriend = getIntent().getBooleanExtra("knownIsFriend", false);
            // Removing the extra makes later calls to this public method take the checkIsFriend
            // path.
            getIntent().removeExtra("knownIsFriend");
            onIsFriendResult(knownIsFriend);
            return;
        }
        presenter.checkIsFriend(userId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    public void onIsFriendResult(boolean isFriend) {
        TioFragment fragment;
        // A friend whose id equals the current uid, say both 42, gets the self fragment; a friend
        // with another id gets the friend fragment along with forceAddorDel.
        if (isFriend) {
            String myId = String.valueOf(CurrentUser.getUid());
            boolean isSelf = myId != null && myId.equals(getDetailUserId());
            if (isSelf) {
                fragment = MyselfDetailFragment.newInstance(getDetailUserId());
            } else {
                fragment = FriendDetailFragment.newInstance(getDetailUserId(), isForceAddorDel());
            }
        } else {
            // Non-friends get the apply fragment when a NonFriendApply was passed, else the plain
            // non-friend fragment with forceAddorDel.
            NonFriendApply nonFriendApply = getNonFriendApply();
            if (nonFriendApply != null) {
                fragment = NonFriendApplyFragment.newInstance(getDetailUserId(), nonFriendApply);
            } else {
                fragment = NonFriendDetailFragment.newInstance(getDetailUserId(), isForceAddorDel());
            }
        }
        // The fragment is placed in the binding's container, so this relies on onCreate having set
        // binding.
        fragment.setContainerId(binding.container.getId());
        addFragment(fragment);
    }

    /**
     * Null unless the intent was started with a source.
     */
    public String getAddSource() {
        return getIntent().getStringExtra("addSource");
    }
}
