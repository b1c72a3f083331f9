package com.nortanex.httpclient.model.response;

/**
 * A recharge's state: status SUCCESS, PROCESS or FAIL (with failReason); amount in cents.
 */
public class PayRechargeQueryResp {
    private String status;
    private long amount;
    private String failReason;

    public String getStatus() {
        return status;
    }

    public long getAmount() {
        return amount;
    }

    public String getFailReason() {
        return failReason;
    }
}
