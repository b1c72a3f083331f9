/*
 * Loads the friend list for a keyword through TioHttpClient and reports either the friend list as
 * a Callback2 success or a message as a failure.
 */
package app.net;

import com.lzy.okgo.model.Response;
import com.nortanex.httpclient.model.BaseResp;
import com.nortanex.httpclient.model.request.MailListReq;
import com.nortanex.httpclient.model.response.MailListResp;

import java.util.List;

public class FriendListModel extends FriendListContract.Model {
    @Override
    public void loadFriends(String keyword, Callback2<List<MailListResp.Friend>> callback2) {
        // The first argument is always "1"; only the keyword varies between calls.
        MailListReq req = new MailListReq("1", keyword);
        com.nortanex.httpclient.TioHttpClient.request(this, req, new HttpCallback<BaseResp<MailListResp>>() {
            @Override
            public void onSuccess(Response<BaseResp<MailListResp>> response) {
                BaseResp<MailListResp> rsp = response.d();
                MailListResp data = rsp.getData();
                // A reply with no data or no friend list counts as failure and carries the
                // server's message; an empty list still counts as success.
                if (data == null || data.fd == null) {
                    callback2.onFailure(rsp.getMsg());
                } else {
                    callback2.onSuccess(data.fd);
                }
            }

            @Override
            public void onError(Response<BaseResp<MailListResp>> response) {
                // After the base error handling runs, the failure carries getMessage() of the
                // object returned by response.e().
                super.onError(response);
                callback2.onFailure(response.e().getMessage());
            }
        });
    }
}
