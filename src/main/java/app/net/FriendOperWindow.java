/*
 * Popup menu for one friend entry that offers opening a one-to-one chat, sharing the friend and
 * deleting the friend. The three text views must already be bound by bindViews before bindFriend
 * runs. bindFriend then stores the friend, wires the click handlers and hides delete when it is
 * not allowed, and finally calls init() to prepare and show the window. Each action dismisses the
 * window. Delete goes through a lazily created DeleteFriendTask and reports success through the
 * overridable onFriendUpdated hook.
 */
package app.net;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.braor.gqondy.R;
import com.jalnetra.michat.feature.home.friend.adapter.model.FriendItem;
import com.jalnetra.michat.feature.session.p2p.P2PSessionActivity;
import com.jalnetra.michat.feature.share.friend.ShareFriendActivity;
import com.nortanex.androidutils.widget.TioToast;

import java.util.Objects;

public class FriendOperWindow extends OperWindowBase {
    private TextView sendMsgView;
    private TextView deleteFriendView;
    private TextView shareView;
    private FriendItem friend;

    public FriendOperWindow(View view) {
        super(view);
    }

    /**
     * Created on the first delete and reused afterwards; it receives a method reference, so the
     * activity is looked up through getActivity each time it is needed.
     */
    private DeleteFriendTask deleteTask;

    private void onShareClick(FriendItem friend, View v) {
        ShareFriendActivity.start(getActivity(), friend.getUid());
        this.dismiss();
    }

    private void deleteFriendById(String friendId, Activity activity, View view) {
        if (deleteTask == null) {
            deleteTask = new DeleteFriendTask(this::getActivity);
        }
        // The menu closes before the request starts. The clicked view stays disabled until
        // onFinish enables it again, which blocks repeated taps while the request runs.
        this.dismiss();
        view.setEnabled(false);
        // friendId must be a decimal integer string, for example "25" becomes 25; any other text
        // makes parseInt throw NumberFormatException before a request is sent.
        deleteTask.delete(Integer.parseInt(friendId), /* agree */false, new ApiResult.ResultCallback.DefaultResultCallback() {
            @Override
            public void onFinish() {
                super.onFinish();
                view.setEnabled(true);
            }

            @Override
            public void onSuccess(String result) {
                // Hands the friend field stored by bindFriend to the hook.
                FriendOperWindow.this.onFriendUpdated(friend);
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                TioToast.show(msg);
            }
        });
    }

    private void onDeleteClick(FriendItem friend, View v) {
        deleteFriendById(friend.getUid(), getActivity(), v);
    }

    private void openP2PSession(FriendItem friend, View v) {
        P2PSessionActivity.start(getActivity(), friend.getUid());
        FriendOperWindow.this.dismiss();
    }

    /**
     * 是否是自己
     */
    private boolean isSelfFriend() {
        if (friend != null) {
            String friendId = friend.getUid();
            // The current uid is turned into a string before comparing, so a friend uid "42"
            // matches a CurrentUser uid of 42.
            String myUid = String.valueOf(CurrentUser.getUid());
            if (myUid != null && myUid.equals(friendId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否是内置好友
     */
    private boolean isBuiltinFriend() {
        if (friend != null) {
            // A friend is treated as built-in when isBuiltin() is true or when its uid is exactly
            // the string "1000".
            return friend.isBuiltin() || Objects.equals(friend.getUid(), String.valueOf(1000));
        }
        return false;
    }

    /**
     * Empty hook called after a successful delete; override it to react to the removal.
     */
    public void onFriendUpdated(FriendItem friend) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.friend_oper_window;
    }


    public void bindFriend(FriendItem friend) {

        // Must be assigned before the checks below, because isSelfFriend and isBuiltinFriend read
        // this field rather than the parameter.
        this.friend = friend;

        sendMsgView.setOnClickListener(v -> openP2PSession(friend, v));
        // The delete click listener is attached only when the row is visible, so hidden rows never
        // trigger a delete.
        if (isSelfFriend() || isBuiltinFriend() || AppSession.FeatureFlags.isFriendDeleteDisabled()) {
            deleteFriendView.setVisibility(View.GONE);
        } else {
            deleteFriendView.setVisibility(View.VISIBLE);
            deleteFriendView.setOnClickListener(v -> onDeleteClick(friend, v));
        }
        shareView.setOnClickListener(v -> onShareClick(friend, v));
        init();
    }

    @Override
    protected void bindViews() {
        sendMsgView = findView(R.id.tv_sendMsg);
        deleteFriendView = findView(R.id.tv_deleteFriend);
        shareView = findView(R.id.tv_shareOther);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // deleteTask is non-null only after a delete was started; the base dismiss has already
        // cancelled requests tagged with this window.
        if (deleteTask != null) {
            deleteTask.release();
        }
    }
}
