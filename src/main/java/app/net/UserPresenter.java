package app.net;

import com.nortanex.httpclient.TioHttpClient;
import com.nortanex.httpclient.model.request.UserCurrReq;
import com.nortanex.httpclient.model.response.UserCurrResp;
import com.nortanex.imclient.ImClient;

/**
 * Loads the signed-in user's profile for the "me" tab.
 */
public class UserPresenter {
    private UserContract.View view;

    public UserPresenter(UserContract.View view) {
        this.view = view;
    }

    public void init() {
        view.setupViews();
        loadUserInfo();
    }

    public void loadUserInfo() {
        new UserCurrReq().setCancelTag(this).get(new HttpCallback2<UserCurrResp>() {
            @Override
            public void onSuccess(UserCurrResp curr) {
                if (view != null) {
                    view.onUserCurrResp(curr);
                }
            }
        });
    }

    /**
     * The view is gone: its requests are cancelled and it leaves the event engine (setupViews
     * registered it).
     */
    public void detachView() {
        TioHttpClient.cancel(this);
        ImClient.getInstance().getEventEngine().unregister(view);
        view = null;
    }
}
