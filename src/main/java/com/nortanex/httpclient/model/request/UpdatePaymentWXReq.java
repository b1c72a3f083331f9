/*
 * Holds the new picture as a File and the id of the account it belongs to, for the WeChat account
 * update endpoint, with no answer data.
 */
package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;

import java.io.File;

/**
 * Uploads a new receiving-code picture for a WeChat receiving account.
 */
public class UpdatePaymentWXReq extends BaseReq<Void> {
    private final File uploadFile;
    /**
     * An Integer, so it may be null; nothing checks it here.
     */
    private final Integer id;

    public UpdatePaymentWXReq(String photoPath, Integer id) {
        this.uploadFile = new File(photoPath);
        this.id = id;
    }

    @Override
    protected String path() {
        return "/mytio/wallet/updateWxAccount.tio_x";
    }
}
