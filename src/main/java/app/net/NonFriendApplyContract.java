package app.net;

import android.app.Activity;

import com.nortanex.httpclient.model.response.UserInfoResp;

/**
 * The profile of someone whose friend request waits for me, with the button that agrees to it.
 */
public interface NonFriendApplyContract {

    interface Page extends BaseView {
        String getUserId();

        void showUserInfo(UserInfoResp userInfo);

        void clearUserInfo();

        void bindViews();

        Activity getHostActivity();
    }
}
