package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;

/**
 * Transfers an amount (in cents) of the wallet to another user, with the pay password and the
 * time it was entered.
 */
public class WalletTransferReq extends BaseReq<String> {
    private final String toUid;
    private final Integer amount;
    private final String payPwd;
    private final long time;

    public WalletTransferReq(String toUid, Integer amount, String payPwd, long time) {
        this.toUid = toUid;
        this.amount = amount;
        this.payPwd = payPwd;
        this.time = time;
    }

    @Override
    protected String path() {
        return "/mytio/wallet/transfer.tio_x";
    }
}
