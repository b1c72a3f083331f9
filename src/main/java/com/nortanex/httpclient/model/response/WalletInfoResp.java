package com.nortanex.httpclient.model.response;

/**
 * The user's wallet: the balance in cents.
 */
public class WalletInfoResp {
    private long balance;

    public long getBalance() {
        return balance;
    }
}
