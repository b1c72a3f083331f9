/*
 * Changes the account password in two chained requests: verifyAndUpdate first fetches the current
 * user to get its phone and email, then sendUpdate posts them with the old and new passwords. Both
 * requests use this model as their cancel tag. An error from either step is passed to the caller's
 * callback as a message, so the update is never posted if the user lookup fails.
 */
package com.jalnetra.michat.feature.account.pwd;

import com.nortanex.httpclient.model.request.UpdatePwdReq;
import com.nortanex.httpclient.model.request.UserCurrReq;
import com.nortanex.httpclient.model.response.UserCurrResp;

import app.net.BaseModel;
import app.net.HttpCallback2;

/**
 * 修改密码
 */
public class PwdUpdater extends BaseModel {

    /**
     * Posts the password change and reports success to the caller with a null result, since the
     * response carries no data.
     */
    private void sendUpdate(String phone, String email, String oldPwd, String newPwd, Callback<Void> callback) {
        new UpdatePwdReq(oldPwd, newPwd, phone, email)
                .setCancelTag(this)
                .post(new HttpCallback2<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                        callback.onSuccess(null);
                    }

                    @Override
                    public void onError(String errMsg) {
                        callback.onError(errMsg);
                    }
                });
    }

    /**
     * 获取当前用户的手机号和邮箱后修改密码
     */
    public void verifyAndUpdate(String oldPwd, String pwd, Callback<Void> callback) {
        new UserCurrReq().setCancelTag(this).get(new HttpCallback2<UserCurrResp>() {
            @Override
            public void onSuccess(UserCurrResp data) {
                String phone = data.phone;
                String email = data.email;
                sendUpdate(phone, email, oldPwd, pwd, callback);
            }

            @Override
            public void onError(String errMsg) {
                callback.onError(errMsg);
            }
        });
    }
}
