package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;
import com.nortanex.httpclient.model.response.WalletBillResp;

/**
 * The signed-in user's wallet records of a type: 1 recharges, 2 withdrawals; newest first.
 */
public class WalletBillReq extends BaseReq<WalletBillResp> {
    private final int type;

    public WalletBillReq(int type) {
        this.type = type;
    }

    @Override
    protected String path() {
        return "/mytio/wallet/bill.tio_x";
    }
}
