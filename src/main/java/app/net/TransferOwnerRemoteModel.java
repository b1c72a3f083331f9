/*
 * Remote model for ownership transfer. It sends a POST that names the new owner, plus a paged
 * member-list request whose callback is passed straight to the request object.
 */
package app.net;

import com.lzy.okgo.model.Response;
import com.nortanex.httpclient.HttpClient;
import com.nortanex.httpclient.model.BaseResp;
import com.nortanex.httpclient.model.request.ChangeOwnerReq;
import com.nortanex.httpclient.model.request.GroupUserListReq;
import com.nortanex.httpclient.model.response.ChangeOwnerResp;
import com.nortanex.httpclient.model.response.GroupUserListResp;

public class TransferOwnerRemoteModel extends TransferOwnerContract.TransferOwnerModel {

    @Override
    public void changeOwner(String groupId, int grouperUid, final BaseModel.Callback2<ChangeOwnerResp> callback) {
        // The new owner's numeric uid is sent as a string, so 42 becomes "42"; the request takes
        // the uid before the group id.
        ChangeOwnerReq content = new ChangeOwnerReq(String.valueOf(grouperUid), groupId);
        HttpClient.post(this, content, new HttpCallback<BaseResp<ChangeOwnerResp>>() {
            @Override
            public void onSuccess(Response<BaseResp<ChangeOwnerResp>> res) {
                BaseResp<ChangeOwnerResp> baseResp = res.body();
                ChangeOwnerResp data = baseResp.getData();
                // isOk alone decides the branch; the data is read first and passed on without a
                // null check.
                if (baseResp.isOk()) {
                    callback.onSuccess(data);
                } else {
                    callback.onError(baseResp.getMsg());
                }
            }

            @Override
            public void onError(Response<BaseResp<ChangeOwnerResp>> response) {
                super.onError(response);
                callback.onError(response.getException().getMessage());
            }
        });
    }

    @Override
    public void loadGroupUsers(String page, String groupId, String keywords, HttpCallback2<GroupUserListResp> callback) {
        GroupUserListReq content = new GroupUserListReq(groupId, page, keywords);
        // Unlike the remove-members model, this method does no unwrapping or null check; the
        // caller's HttpCallback2 gets the outcome directly.
        content.tag(this).request(callback);
    }
}
