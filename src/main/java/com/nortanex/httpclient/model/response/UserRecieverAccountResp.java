/*
 * Holds the withdrawal receiving accounts as a list of accounts with private fields. The list, id,
 * accountNo, alipayAccount and receiveCode have only getters, while type, name, account, the two
 * bank names and remark also have setters, so a caller can fill in or edit an account in place.
 */
package com.nortanex.httpclient.model.response;

import java.util.List;

/**
 * The user's receiving accounts of withdrawals.
 */
public class UserRecieverAccountResp {
    /**
     * Starts as null and has no setter, so it stays null unless the response fills it.
     */
    private List<UserWithdrawAccount> list;

    public List<UserWithdrawAccount> getList() {
        return list;
    }

    /**
     * A receiving account: type 1 WeChat (remark/receiveCode: the receiving code picture), 2 Alipay,
     * 3 bank card, 4 USDT (remark/receiveCode: the address). accountNo and alipayAccount are the
     * number and the holder as a withdrawal shows them.
     */
    public static class UserWithdrawAccount {
        private Integer id;
        /**
         * Boxed, so it is null when the response leaves it out; unboxing getType() into an int
         * then throws a NullPointerException.
         */
        private Integer type;
        private String name;
        private String account;
        private String bankName;
        private String subBankName;
        private String remark;
        private String accountNo;
        private String alipayAccount;
        private String receiveCode;

        public Integer getId() {
            return id;
        }

        public Integer getType() {
            return type;
        }

        /**
         * Takes a primitive int, so through this setter the type can be set but never cleared back
         * to null.
         */
        public void setType(int type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public String getBankName() {
            return bankName;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public String getSubBankName() {
            return subBankName;
        }

        public void setSubBankName(String subBankName) {
            this.subBankName = subBankName;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getAccountNo() {
            return accountNo;
        }

        public String getAlipayAccount() {
            return alipayAccount;
        }

        public String getReceiveCode() {
            return receiveCode;
        }
    }
}
