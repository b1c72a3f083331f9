package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;

import java.io.File;

/**
 * Uploads the picture of the user's WeChat receiving code: the WeChat receiving account.
 */
public class UpdatePaymentReceiptReq extends BaseReq<Void> {
    private final File uploadFile;

    public UpdatePaymentReceiptReq(String imagePath) {
        this.uploadFile = new File(imagePath);
    }

    @Override
    protected String path() {
        return "/mytio/wallet/updateReceiveCode.tio_x";
    }
}
