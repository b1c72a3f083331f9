package app.net;

import com.nortanex.httpclient.model.response.UserCurrResp;

/**
 * The "me" tab: the signed-in user's card.
 */
public interface UserContract {

    interface View {
        void setupViews();

        void onUserCurrResp(UserCurrResp curr);
    }
}
