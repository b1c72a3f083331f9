/*
 * A request whose answer is a PayRechargeQueryResp, carrying one serial number for the wallet's
 * recharge query endpoint.
 */
package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;
import com.nortanex.httpclient.model.response.PayRechargeQueryResp;

/**
 * The state of a recharge, by its serial number.
 */
public class PayRechargeQueryReq extends BaseReq<PayRechargeQueryResp> {
    /**
     * Stored as given, with no check for null or empty.
     */
    private final String serialNumber;

    public PayRechargeQueryReq(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    @Override
    protected String path() {
        return "/mytio/wallet/rechargeQuery.tio_x";
    }
}
