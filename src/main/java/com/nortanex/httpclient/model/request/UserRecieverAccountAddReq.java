/*
 * Copies the values of a UserWithdrawAccount into its own fields when built, for the add-account
 * endpoint; the answer data is a String.
 */
package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;
import com.nortanex.httpclient.model.response.UserRecieverAccountResp;

/**
 * Adds a receiving account: type 1 WeChat, 2 Alipay, 3 bank card, 4 USDT (address in remark).
 */
public class UserRecieverAccountAddReq extends BaseReq<String> {
    /**
     * This request copies the type but leaves out the id; the update request does the reverse.
     */
    private final Integer type;
    private final String name;
    private final String account;
    private final String bankName;
    private final String subBankName;
    private final String remark;

    /**
     * Values are read once here, so later changes to the passed account do not reach this request;
     * a null account throws NullPointerException.
     */
    public UserRecieverAccountAddReq(UserRecieverAccountResp.UserWithdrawAccount account) {
        this.type = account.getType();
        this.name = account.getName();
        this.account = account.getAccount();
        this.bankName = account.getBankName();
        this.subBankName = account.getSubBankName();
        this.remark = account.getRemark();
    }

    @Override
    protected String path() {
        return "/mytio/wallet/addAccount.tio_x";
    }
}
