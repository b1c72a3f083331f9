package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;

/**
 * Applies to withdraw an amount (in cents) of the wallet to a receiving account, with the pay
 * password and the time it was entered.
 */
public class UserWithdrawApplyReq extends BaseReq<String> {
    private final Integer accountId;
    private final Integer amount;
    private final String payPwd;
    private final long time;

    public UserWithdrawApplyReq(Integer accountId, Integer amount, String payPwd, long time) {
        this.accountId = accountId;
        this.amount = amount;
        this.payPwd = payPwd;
        this.time = time;
    }

    @Override
    protected String path() {
        return "/mytio/wallet/withdraw.tio_x";
    }
}
