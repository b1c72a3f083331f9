/*
 * Wraps one row of the detail list. Each constructor fixes the row type from the payload class it
 * receives and stores only that payload, leaving the other three payload fields null. getItemType
 * returns this fixed type, which the list adapter uses to pick both the layout and the binder.
 */
package com.nortanex.wallet.feature.paperdetail.adapter;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 用Item来区分布局：幸运信息、底部；
 */
public class PaperDetailItem implements MultiItemEntity {
    /**
     * 幸运儿信息布局
     */
    public static final int ITEM_LUCKY = 1;
    /**
     * 红包提示信息布局
     */
    public static final int ITEM_SEND_INFO = 2;
    /**
     * 底部信息提示
     */
    public static final int ITEM_FOOT = 3;
    /**
     * A fourth type that carries ExtraInfo. ListAdapter's bindItem falls to its default branch for
     * it.
     */
    public static final int ITEM_NO_BEST_LUCKY = 4;
    /**
     * Final and set once by the chosen constructor, so an item's type and stored payload never
     * drift apart.
     */
    private final int type;
    private LuckyInfo luckyInfo;
    private SendInfo sendInfo;
    private FooterInfo footerInfo;
    private ExtraInfo extraInfo;

    public PaperDetailItem(LuckyInfo luckyInfo) {
        type = ITEM_LUCKY;
        this.luckyInfo = luckyInfo;
    }

    public PaperDetailItem(SendInfo sendInfo) {
        type = ITEM_SEND_INFO;
        this.sendInfo = sendInfo;
    }

    public PaperDetailItem(FooterInfo footerInfo) {
        type = ITEM_FOOT;
        this.footerInfo = footerInfo;
    }

    public PaperDetailItem(ExtraInfo extraInfo) {
        type = ITEM_NO_BEST_LUCKY;
        this.extraInfo = extraInfo;
    }

    public LuckyInfo getLuckyInfo() {
        return luckyInfo;
    }

    public SendInfo getSendInfo() {
        return sendInfo;
    }

    public FooterInfo getFooterInfo() {
        return footerInfo;
    }

    public ExtraInfo getExtraInfo() {
        return extraInfo;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
