/*
 * The view side that the profile presenter hands the loaded user to.
 */
package app.net;

import com.nortanex.httpclient.model.response.UserCurrResp;

/**
 * My profile page.
 */
public interface CurrDetailContract {

    interface DetailView {
        void showUserInfo(UserCurrResp resp);
    }
}
