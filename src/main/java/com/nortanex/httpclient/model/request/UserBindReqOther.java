package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;

/**
 * Changes the signed-in user's phone (type "2") or e-mail ("3"): the bound one with its code, the
 * new one with its code; nonce makes each submit unique.
 */
public class UserBindReqOther extends BaseReq<String> {
    private final String type;
    private final String nonce;
    private final String oldaccount;
    private final String oldcode;
    private final String account;
    private final String code;

    public UserBindReqOther(String type, String nonce, String oldaccount, String oldcode, String account, String code) {
        this.type = type;
        this.nonce = nonce;
        this.oldaccount = oldaccount;
        this.oldcode = oldcode;
        this.account = account;
        this.code = code;
    }

    @Override
    protected String path() {
        return "/mytio/user/rebind.tio_x";
    }
}
