/*
 * Presenter for a non-friend's profile. init blanks the fields, binds the listeners and loads the
 * user's info through UserDetailContract.Model, toasting any error. The add button leads to
 * applyWithGreeting, which opens a text dialog for a greeting and posts a friend request with it,
 * keeping the button disabled until the request finishes.
 */
package app.net;

import android.app.Activity;
import android.view.View;

import com.braor.gqondy.R;
import com.nortanex.androidutils.widget.EditTextDialog;
import com.nortanex.androidutils.widget.TioToast;
import com.nortanex.db.dao.CurrUserDao;
import com.nortanex.db.table.CurrUserTable;
import com.nortanex.httpclient.model.request.FriendApplyReq;
import com.nortanex.httpclient.model.response.UserInfoResp;

/**
 * The profile of someone who is not a friend: loads the user's info; "add" sends a friend
 * request with a greeting.
 */
public class NonFriendDetailPresenter extends BasePresenter<UserDetailContract.Model, NonFriendDetailContract.DetailView> {

    public NonFriendDetailPresenter(NonFriendDetailContract.DetailView view) {
        super(new UserDetailContract.Model(), view);
    }

    /**
     * Fields are cleared and listeners bound before the load starts, so nothing stale shows while
     * the request is pending.
     */
    public void init() {
        getView().clearFields();
        getView().bindListeners();
        getModel().loadUserInfo(getView().getUserId(), new BaseModel.Callback2<UserInfoResp>() {
            @Override
            public void onSuccess(UserInfoResp userInfo) {
                getView().showUserInfo(userInfo);
            }

            @Override
            public void onError(String error) {
                TioToast.show(error);
            }
        });
    }

    public void onAddClick(View addButton) {
        // The target is the view's user id; the view's activity hosts the dialog and serves as the
        // request's cancel tag.
        applyWithGreeting(getView().getAttachedActivity(), getView().getUserId(), addButton);
    }

    /**
     * Asks for a greeting (my nick offered) and sends the friend request with it; the button
     * stays disabled meanwhile.
     */
    static void applyWithGreeting(Activity activity, String userId, View addButton) {
        // With no current user stored the nick is empty, so the default greeting is formatted with
        // an empty string.
        CurrUserTable me = CurrUserDao.getCurrent();
        String myNick = me == null ? "" : me.getNick();
        // The default greeting is offered for editing, and the input is capped at 50 characters.
        new EditTextDialog(activity)
                .setTitleText(activity.getString(R.string.friend_greeting_title))
                .setContent(activity.getString(R.string.friend_greeting_default, myNick))
                .setMaxLength(50)
                .setPositiveText(activity.getString(R.string.send))
                .setListener(new EditTextDialog.OnEditListener() {
                    @Override
                    public void onCancel(View v, EditTextDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(View v, String greeting, EditTextDialog dialog) {
                        dialog.dismiss();
                        // Disabled only once the user confirms, so cancelling the dialog leaves
                        // the button usable; onFinish re-enables it.
                        addButton.setEnabled(false);
                        new FriendApplyReq(userId, greeting).setCancelTag(activity).post(new HttpCallback2<String>() {
                            @Override
                            public void onSuccess(String data) {
                                // Success only toasts: the page stays open and the button becomes
                                // usable again.
                                TioToast.show(activity.getString(R.string.friend_apply_sent));
                            }

                            @Override
                            public void onError(String msg) {
                                TioToast.show(msg);
                            }

                            @Override
                            public void onFinish() {
                                addButton.setEnabled(true);
                            }
                        });
                    }
                }).show();
    }
}
