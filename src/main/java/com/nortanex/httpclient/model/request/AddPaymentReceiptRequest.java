package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;
import com.nortanex.httpclient.model.response.UpPayResp;

import java.io.File;

/**
 * Uploads the voucher of an offline payment (a picture) with its amount in yuan and pay type 1..4:
 * a recharge that waits for the server's review.
 */
public class AddPaymentReceiptRequest extends BaseReq<UpPayResp> {
    private final File uploadFile;
    private final String money;
    private final String payType;

    public AddPaymentReceiptRequest(String imagePath, String money, String payType) {
        this.uploadFile = new File(imagePath);
        this.money = money;
        this.payType = payType;
    }

    @Override
    protected String path() {
        return "/mytio/wallet/addVoucher.tio_x";
    }
}
