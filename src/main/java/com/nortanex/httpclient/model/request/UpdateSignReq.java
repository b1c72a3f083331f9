/*
 * Carries the new signature, stored as given, for the sign update endpoint; the answer carries no
 * data.
 */
package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;

/**
 * Changes the signed-in user's signature.
 */
public class UpdateSignReq extends BaseReq<Void> {
    private final String sign;

    public UpdateSignReq(String sign) {
        this.sign = sign;
    }

    @Override
    protected String path() {
        return "/mytio/user/updateSign.tio_x";
    }
}
