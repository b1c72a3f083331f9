/*
 * Has no fields of its own; it only names the current-user endpoint and expects a UserCurrResp.
 */
package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;
import com.nortanex.httpclient.model.response.UserCurrResp;

/**
 * The signed-in user's profile.
 */
public class UserCurrReq extends BaseReq<UserCurrResp> {

    @Override
    protected String path() {
        return "/mytio/user/curr.tio_x";
    }
}
