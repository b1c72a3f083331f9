/*
 * Starts a money transfer to the other user of a one-to-one chat: it fetches that user's profile
 * by uid, then opens the transfer screen with the profile. Any other session screen gets a toast
 * and no request.
 */
package com.jalnetra.michat.feature.session.common.action.model;

import com.blankj.utilcode.util.ToastUtils;
import com.jalnetra.michat.R;
import com.jalnetra.michat.feature.session.common.action.model.base.BaseRedPaperAction;
import com.jalnetra.michat.feature.session.p2p.P2PSessionActivity;
import com.lzy.okgo.model.Response;
import com.nortanex.httpclient.HttpClient;
import com.nortanex.httpclient.model.BaseResp;
import com.nortanex.httpclient.model.request.UserInfoReq;
import com.nortanex.httpclient.model.response.UserInfoResp;
import com.nortanex.wallet.feature.trans_amount.TransAmountActivity;

import app.net.HttpCallback;

public class TransAmountAction extends BaseRedPaperAction {
    public TransAmountAction() {
        super(R.drawable.icon_im_transfer, R.string.trans_amount);
    }

    @Override
    public void onClick() {

        if (!(activity instanceof P2PSessionActivity)) {
            ToastUtils.b("不支持的转账功能");
            return;
        }

        // The P2P screen's uid identifies the transfer recipient.
        String sessionId = ((P2PSessionActivity) activity).getUid();


        HttpClient.request(this,
                new UserInfoReq(sessionId),
                new HttpCallback<BaseResp<UserInfoResp>>() {
                    @Override
                    public void onSuccess(Response<BaseResp<UserInfoResp>> response) {
                        UserInfoResp userInfoResp = response.body().getData();
                        // A response without data opens nothing.
                        if (userInfoResp == null) {
                            return;
                        }
                        TransAmountActivity.start(activity, userInfoResp);
                    }
                });
    }
}
