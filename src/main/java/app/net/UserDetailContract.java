package app.net;

import com.nortanex.httpclient.model.request.IsFriendReq;
import com.nortanex.httpclient.model.request.UserInfoReq;
import com.nortanex.httpclient.model.response.UserInfoResp;

/**
 * A user's profile: whether the user is a friend picks the page, which shows the user's info.
 */
public interface UserDetailContract {

    interface View extends BaseView {
        void onIsFriendResult(boolean isFriend);
    }

    /**
     * The profile requests the pages of the profile share.
     */
    class Model extends BaseModel {

        /**
         * A friend, or myself.
         */
        public void checkIsFriend(String userId, Callback2<Boolean> callback) {
            new IsFriendReq(userId).setCancelTag(this).post(new HttpCallback2<Integer>() {
                @Override
                public void onSuccess(Integer isFriend) {
                    callback.onSuccess(isFriend != null && isFriend == 1);
                }

                @Override
                public void onError(String msg) {
                    callback.onError(msg);
                }
            });
        }

        public void loadUserInfo(String userId, Callback2<UserInfoResp> callback) {
            new UserInfoReq(userId).setCancelTag(this).post(new HttpCallback2<UserInfoResp>() {
                @Override
                public void onSuccess(UserInfoResp userInfo) {
                    callback.onSuccess(userInfo);
                }

                @Override
                public void onError(String msg) {
                    callback.onError(msg);
                }
            });
        }
    }
}
