/*
 * View side of my own profile page: MyselfDetailPresenter clears its fields, reads its user id and
 * shows the loaded info.
 */
package app.net;

import android.app.Activity;

import com.nortanex.httpclient.model.response.UserInfoResp;

/**
 * My own profile page.
 */
public interface MyselfDetailContract {

    interface DetailView extends BaseView {
        Activity getAttachedActivity();

        String getUserId();

        void showUserInfo(UserInfoResp userInfo);

        void clearFields();
    }
}
