package app.net;

import android.app.Activity;

import com.nortanex.httpclient.model.response.UserInfoResp;

/**
 * The profile of someone who is not a friend, with the button that sends a friend request.
 */
public interface NonFriendDetailContract {

    interface DetailView extends BaseView {
        Activity getAttachedActivity();

        void showUserInfo(UserInfoResp userInfo);

        boolean isForceAddOrDel();

        String getUserId();

        void clearFields();

        void bindListeners();
    }
}
