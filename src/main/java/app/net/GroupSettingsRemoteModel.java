/*
 * Sends each group-setting change as a POST request and reports the outcome through a
 * BaseModel.Callback2. A response marked ok passes its data to onSuccess, a response that is not
 * ok passes the server message to onError, and a transport failure passes the exception message to
 * onError. The last three setting methods go through the shared postRequest helper, and the other
 * setting methods repeat the same handling inline. Group info is instead fetched through the
 * request object's own request call, and both outcomes are forwarded unchanged. Every request is
 * issued with this model passed as its tag or owner.
 */
package app.net;

import com.lzy.okgo.model.Response;
import com.nortanex.httpclient.HttpClient;
import com.nortanex.httpclient.model.BaseReq;
import com.nortanex.httpclient.model.BaseResp;
import com.nortanex.httpclient.model.request.GroupInfoReq;
import com.nortanex.httpclient.model.request.ModifyApplyReq;
import com.nortanex.httpclient.model.request.ModifyBanExitReq;
import com.nortanex.httpclient.model.request.ModifyBanP2pReq;
import com.nortanex.httpclient.model.request.ModifyJoinHistoryFlagReq;
import com.nortanex.httpclient.model.request.ModifyJoinNumFlagReq;
import com.nortanex.httpclient.model.request.ModifyMemberListFlagReq;
import com.nortanex.httpclient.model.request.ModifyMemberVerifyReq;
import com.nortanex.httpclient.model.request.ModifyRoleFlagReq;
import com.nortanex.httpclient.model.request.ModifySendFileFlagReq;
import com.nortanex.httpclient.model.request.ModifySendUrlFlagReq;
import com.nortanex.httpclient.model.response.GroupInfoResp;

/**
 * 群聊设置界面的网络操作 Model
 */
public class GroupSettingsRemoteModel extends GroupSettingsContract.GroupSettingsModel {

    public GroupSettingsRemoteModel() {
        super(false);
    }

    /**
     * Shared outcome mapping for setting changes. onSuccess gets the body's data when isOk is
     * true, and otherwise onError gets the body's message. On a transport error the base
     * callback's onError runs first, then the exception message goes to the caller.
     */
    private void postRequest(BaseReq<String> request, final BaseModel.Callback2<String> callback) {
        HttpClient.post(this, request, new HttpCallback<BaseResp<String>>() {
            @Override
            public void onSuccess(Response<BaseResp<String>> res) {
                BaseResp<String> baseResp = res.body();
                if (baseResp.isOk()) {
                    callback.onSuccess(baseResp.getData());
                } else {
                    callback.onError(res.body().getMsg());
                }
            }

            @Override
            public void onError(Response<BaseResp<String>> response) {
                super.onError(response);
                // The caller only ever receives a String, never the Response object.
                callback.onError(response.getException().getMessage());
            }
        });
    }

    @Override
    public void getGroupInfo(String action, String groupId, final BaseModel.Callback2<GroupInfoResp> callback) {
        GroupInfoReq content = new GroupInfoReq(action, groupId);
        content.tag(this).request(new HttpCallback2<GroupInfoResp>() {
            @Override
            public void onSuccess(GroupInfoResp groupInfoResp) {
                callback.onSuccess(groupInfoResp);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        });
    }

    @Override
    public void modifyApply(boolean approve, String groupId, final BaseModel.Callback2<String> callback) {
        ModifyApplyReq reqContent = new ModifyApplyReq(approve, groupId);
        HttpClient.post(this, reqContent, new HttpCallback<BaseResp<String>>() {
            @Override
            public void onSuccess(Response<BaseResp<String>> res) {
                BaseResp<String> baseResp = res.body();
                // isOk alone decides the branch; the data is not checked before it is passed to
                // onSuccess.
                if (baseResp.isOk()) {
                    callback.onSuccess(baseResp.getData());
                } else {
                    callback.onError(res.body().getMsg());
                }
            }

            @Override
            public void onError(Response<BaseResp<String>> response) {
                // The base callback's onError runs before the caller is told, so its own handling
                // happens first.
                super.onError(response);
                callback.onError(response.getException().getMessage());
            }
        });
    }

    @Override
    public void modifyMemberVerify(boolean verify, String groupId, final BaseModel.Callback2<String> callback) {
        ModifyMemberVerifyReq req = new ModifyMemberVerifyReq(verify, groupId);
        HttpClient.post(this, req, new HttpCallback<BaseResp<String>>() {
            @Override
            public void onSuccess(Response<BaseResp<String>> res) {
                BaseResp<String> baseResp = res.body();
                if (baseResp.isOk()) {
                    callback.onSuccess(baseResp.getData());
                } else {
                    callback.onError(res.body().getMsg());
                }
            }

            @Override
            public void onError(Response<BaseResp<String>> response) {
                super.onError(response);
                callback.onError(response.getException().getMessage());
            }
        });
    }

    @Override
    public void modifyBanP2p(boolean banP2p, String groupId, final BaseModel.Callback2<String> callback) {
        ModifyBanP2pReq req = new ModifyBanP2pReq(banP2p, groupId);
        HttpClient.post(this, req, new HttpCallback<BaseResp<String>>() {
            @Override
            public void onSuccess(Response<BaseResp<String>> res) {
                BaseResp<String> baseResp = res.body();
                if (baseResp.isOk()) {
                    callback.onSuccess(baseResp.getData());
                } else {
                    callback.onError(res.body().getMsg());
                }
            }

            @Override
            public void onError(Response<BaseResp<String>> response) {
                super.onError(response);
                callback.onError(response.getException().getMessage());
            }
        });
    }

    @Override
    public void modifyBanExit(boolean banExit, String groupId, final BaseModel.Callback2<String> callback) {
        ModifyBanExitReq reqContent = new ModifyBanExitReq(banExit, groupId);
        HttpClient.post(this, reqContent, new HttpCallback<BaseResp<String>>() {
            @Override
            public void onSuccess(Response<BaseResp<String>> res) {
                BaseResp<String> baseResp = res.body();
                if (baseResp.isOk()) {
                    callback.onSuccess(baseResp.getData());
                } else {
                    callback.onError(res.body().getMsg());
                }
            }

            @Override
            public void onError(Response<BaseResp<String>> response) {
                super.onError(response);
                callback.onError(response.getException().getMessage());
            }
        });
    }

    @Override
    public void modifySendUrlFlag(boolean urlCanSend, String groupId, final BaseModel.Callback2<String> callback) {
        ModifySendUrlFlagReq reqContent = new ModifySendUrlFlagReq(urlCanSend, groupId);
        HttpClient.post(this, reqContent, new HttpCallback<BaseResp<String>>() {
            @Override
            public void onSuccess(Response<BaseResp<String>> res) {
                BaseResp<String> baseResp = res.body();
                if (baseResp.isOk()) {
                    callback.onSuccess(baseResp.getData());
                } else {
                    callback.onError(res.body().getMsg());
                }
            }

            @Override
            public void onError(Response<BaseResp<String>> response) {
                super.onError(response);
                callback.onError(response.getException().getMessage());
            }
        });
    }

    @Override
    public void modifySendFileFlag(boolean urlCanSend, String groupId, final BaseModel.Callback2<String> callback) {
        ModifySendFileFlagReq reqContent = new ModifySendFileFlagReq(urlCanSend, groupId);
        HttpClient.post(this, reqContent, new HttpCallback<BaseResp<String>>() {
            @Override
            public void onSuccess(Response<BaseResp<String>> res) {
                BaseResp<String> baseResp = res.body();
                if (baseResp.isOk()) {
                    callback.onSuccess(baseResp.getData());
                } else {
                    callback.onError(res.body().getMsg());
                }
            }

            @Override
            public void onError(Response<BaseResp<String>> response) {
                super.onError(response);
                callback.onError(response.getException().getMessage());
            }
        });
    }

    @Override
    public void modifyJoinHistoryFlag(boolean urlCanSend, String groupId, final BaseModel.Callback2<String> callback) {
        ModifyJoinHistoryFlagReq req = new ModifyJoinHistoryFlagReq(urlCanSend, groupId);
        HttpClient.post(this, req, new HttpCallback<BaseResp<String>>() {
            @Override
            public void onSuccess(Response<BaseResp<String>> res) {
                BaseResp<String> baseResp = res.body();
                if (baseResp.isOk()) {
                    callback.onSuccess(baseResp.getData());
                } else {
                    callback.onError(res.body().getMsg());
                }
            }

            @Override
            public void onError(Response<BaseResp<String>> response) {
                super.onError(response);
                callback.onError(response.getException().getMessage());
            }
        });
    }

    @Override
    public void modifyMemberListFlag(boolean joinHide, String groupId, final BaseModel.Callback2<String> callback) {
        postRequest(new ModifyMemberListFlagReq(joinHide, groupId), callback);
    }

    @Override
    public void modifyJoinNumFlag(boolean joinHide, String groupId, final BaseModel.Callback2<String> callback) {
        postRequest(new ModifyJoinNumFlagReq(joinHide, groupId), callback);
    }

    @Override
    public void modifyRoleFlag(boolean isOpen, String groupId, final BaseModel.Callback2<String> callback) {
        // isOpen goes to the server as given; the presenter, not this model, mirrors it into the
        // local cache on success.
        postRequest(new ModifyRoleFlagReq(isOpen, groupId), callback);
    }

}
