/*
 * Holds no fields of its own, so only the endpoint path says what to do; the answer is read as a
 * String.
 */
package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;

/**
 * Deletes the signed-in user's account.
 */
public class DelAccountReq extends BaseReq<String> {

    @Override
    protected String path() {
        return "/mytio/user/delete.tio_x";
    }
}
