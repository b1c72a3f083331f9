/*
 * Fetches the signed-in user's record with a GET tagged by the presenter and shows it on the
 * attached view. detach cancels the tagged request and drops the view.
 */
package app.net;

import com.nortanex.httpclient.TioHttpClient;
import com.nortanex.httpclient.model.request.UserCurrReq;
import com.nortanex.httpclient.model.response.UserCurrResp;

/**
 * Loads the signed-in user's profile for the profile page.
 */
public class CurrDetailPresenter {
    private CurrDetailContract.DetailView view;

    public CurrDetailPresenter(CurrDetailContract.DetailView view) {
        this.view = view;
    }

    public void refresh() {
        new UserCurrReq().setCancelTag(this).get(new HttpCallback2<UserCurrResp>() {
            @Override
            public void onSuccess(UserCurrResp resp) {
                // A reply that arrives after detach finds the view null and is dropped.
                if (view != null && resp != null) {
                    view.showUserInfo(resp);
                }
            }
        });
    }

    public void detach() {
        TioHttpClient.cancel(this);
        view = null;
    }
}
