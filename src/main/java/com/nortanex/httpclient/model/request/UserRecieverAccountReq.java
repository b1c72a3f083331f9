/*
 * Has no fields of its own; it names the accounts endpoint and expects a UserRecieverAccountResp.
 */
package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;
import com.nortanex.httpclient.model.response.UserRecieverAccountResp;

/**
 * The signed-in user's receiving accounts of withdrawals.
 */
public class UserRecieverAccountReq extends BaseReq<UserRecieverAccountResp> {

    @Override
    protected String path() {
        return "/mytio/wallet/accounts.tio_x";
    }
}
