package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;

/**
 * The state of a pay order, as a message for the user.
 */
public class WalletRechargeOrderStatusReq extends BaseReq<String> {
    private final int payChannel;
    private final String payMethod;
    private final String orderNo;

    public WalletRechargeOrderStatusReq(int payChannel, String payMethod, String orderNo) {
        this.payChannel = payChannel;
        this.payMethod = payMethod;
        this.orderNo = orderNo;
    }

    @Override
    protected String path() {
        return "/mytio/wallet/rechargeOrderStatus.tio_x";
    }
}
