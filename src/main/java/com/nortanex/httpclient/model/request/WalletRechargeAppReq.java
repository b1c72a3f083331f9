package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;
import com.nortanex.httpclient.model.response.PayResp;

/**
 * Makes a recharge order of the wallet: type 1 WeChat, 2 Alipay, 3 bank; amount in yuan. The
 * answer says how to pay it.
 */
public class WalletRechargeAppReq extends BaseReq<PayResp> {
    private final int type;
    private final String amount;

    public WalletRechargeAppReq(int type, String amount) {
        this.type = type;
        this.amount = amount;
    }

    @Override
    protected String path() {
        return "/mytio/wallet/rechargeApp.tio_x";
    }
}
