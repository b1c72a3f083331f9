/*
 * Remote model for the remove-members screen. It issues a paged GET for group members and a POST
 * that kicks the given members, with at most one kick request in flight at a time.
 */
package app.net;

import com.lzy.okgo.model.Response;
import com.nortanex.httpclient.HttpClient;
import com.nortanex.httpclient.model.BaseResp;
import com.nortanex.httpclient.model.request.GroupUserListReq;
import com.nortanex.httpclient.model.request.KickGroupReq;
import com.nortanex.httpclient.model.response.GroupUserListResp;

public class RemoveMemberRemoteModel extends RemoveMemberContract.RemoveMemberModel {

    /**
     * Non-null while a kick request is pending; it is set before the POST and cleared in onFinish.
     */
    private KickGroupReq kickRequest;

    @Override
    public void loadGroupUsers(String page, String groupId, String keywords, final BaseModel.Callback2<GroupUserListResp> callback) {
        // The request takes the group id first, then the page, then the keywords, which differs
        // from this method's own parameter order.
        GroupUserListReq content = new GroupUserListReq(groupId, page, keywords);
        // Only a success with non-null data reaches onSuccess. Failures and empty data are
        // reported through onError.
        HttpClient.get(this, content, new HttpCallback<BaseResp<GroupUserListResp>>() {
            @Override
            public void onSuccess(Response<BaseResp<GroupUserListResp>> response) {
                GroupUserListResp data = response.body().getData();
                if (data != null) {
                    callback.onSuccess(data);
                } else {
                    callback.onError(response.body().getMsg());
                }
            }

            @Override
            public void onError(Response<BaseResp<GroupUserListResp>> response) {
                super.onError(response);
                callback.onError(response.getException().getMessage());
            }
        });
    }

    @Override
    public void kickMember(String memberList, String groupId, final BaseModel.Callback2<String> callback) {
        // a kick request is still pending
        if (kickRequest != null) {
            // A call made while another kick is pending returns at once, and its callback is never
            // invoked.
            return;
        }
        kickRequest = new KickGroupReq(memberList, groupId);
        HttpClient.post(this, kickRequest, new HttpCallback<BaseResp<String>>() {
            @Override
            public void onFinish() {
                // Clearing the field here rather than in the outcome methods lifts the guard
                // whichever way the request ends.
                super.onFinish();
                kickRequest = null;
            }

            @Override
            public void onSuccess(Response<BaseResp<String>> res) {
                BaseResp<String> baseResp = res.body();
                String data = baseResp.getData();
                // isOk alone picks the branch; the data is read before the check and passed on
                // without a null test.
                if (baseResp.isOk()) {
                    callback.onSuccess(data);
                } else {
                    callback.onError(baseResp.getMsg());
                }
            }

            @Override
            public void onError(Response<BaseResp<String>> response) {
                super.onError(response);
                callback.onError(response.getException().getMessage());
            }
        });
    }

}
