package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;
import com.nortanex.httpclient.model.response.PayResp;

/**
 * Pays a web shop's order: types 1 WeChat, 2 Alipay; the answer says how to pay.
 */
public class WalletRechargeAppShopReq extends BaseReq<PayResp> {
    private final String orderId;
    private final String remark;
    private final String types;
    private final String price;

    public WalletRechargeAppShopReq(String orderId, String remark, String types, String price) {
        this.orderId = orderId;
        this.remark = remark;
        this.types = types;
        this.price = price;
    }

    @Override
    protected String path() {
        return "/mytio/wallet/rechargeAppShop.tio_x";
    }
}
