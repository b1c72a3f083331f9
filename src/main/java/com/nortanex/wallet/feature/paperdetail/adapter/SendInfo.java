package com.nortanex.wallet.feature.paperdetail.adapter;

/**
 * The line about a red packet above its claims (e.g. how many shares were claimed).
 */
public class SendInfo {
    private final String info;

    public SendInfo(String info) {
        this.info = info;
    }

    public String getInfo() {
        return info;
    }
}
