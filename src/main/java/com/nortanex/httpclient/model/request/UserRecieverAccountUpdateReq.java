/*
 * Copies the values of a UserWithdrawAccount into its own fields when built, for the
 * update-account endpoint; the answer data is a String.
 */
package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;
import com.nortanex.httpclient.model.response.UserRecieverAccountResp;

/**
 * Changes a receiving account (by its id) to the given values.
 */
public class UserRecieverAccountUpdateReq extends BaseReq<String> {
    /**
     * The id picks the account to change; unlike UserRecieverAccountAddReq, this request does not
     * copy the type.
     */
    private final Integer id;
    private final String name;
    private final String account;
    private final String bankName;
    private final String subBankName;
    private final String remark;

    /**
     * Values are read once here; a null account throws NullPointerException.
     */
    public UserRecieverAccountUpdateReq(UserRecieverAccountResp.UserWithdrawAccount account) {
        this.id = account.getId();
        this.name = account.getName();
        this.account = account.getAccount();
        this.bankName = account.getBankName();
        this.subBankName = account.getSubBankName();
        this.remark = account.getRemark();
    }

    @Override
    protected String path() {
        return "/mytio/wallet/updateAccount.tio_x";
    }
}
