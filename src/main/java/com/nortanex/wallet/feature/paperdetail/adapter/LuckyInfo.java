package com.nortanex.wallet.feature.paperdetail.adapter;

/**
 * One who claimed a share of a red packet: avatar, name, the money claimed, when, and whether it
 * was the biggest share.
 */
public class LuckyInfo {
    private final String avatar;
    private final String name;
    private final String moneyInfo;
    private final String time;
    private final boolean bestLucky;

    public LuckyInfo(String avatar, String name, String moneyInfo, String time, boolean bestLucky) {
        this.avatar = avatar;
        this.name = name;
        this.moneyInfo = moneyInfo;
        this.time = time;
        this.bestLucky = bestLucky;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    public String getMoneyInfo() {
        return moneyInfo;
    }

    public String getTime() {
        return time;
    }

    public boolean isBestLucky() {
        return bestLucky;
    }
}
