package com.nortanex.wallet.feature.paperdetail.adapter;

/**
 * The note under a red packet's claims.
 */
public class FooterInfo {
    private final String info;

    public FooterInfo(String info) {
        this.info = info;
    }

    public String getInfo() {
        return info;
    }
}
