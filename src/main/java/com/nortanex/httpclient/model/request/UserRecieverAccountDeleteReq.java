/*
 * Carries only the id of the receiving account for the delete-account endpoint; the answer data is
 * a String.
 */
package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;

/**
 * Deletes a receiving account.
 */
public class UserRecieverAccountDeleteReq extends BaseReq<String> {
    private final Integer id;

    public UserRecieverAccountDeleteReq(Integer id) {
        this.id = id;
    }

    @Override
    protected String path() {
        return "/mytio/wallet/deleteAccount.tio_x";
    }
}
