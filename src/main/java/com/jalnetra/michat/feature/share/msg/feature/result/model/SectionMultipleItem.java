package com.jalnetra.michat.feature.share.msg.feature.result.model;

import com.chad.library.adapter.base.entity.SectionMultiEntity;

/**
 * A row of the forward targets: a section's head (its kind, how many it has, shows and shows at
 * first) or one target of the section.
 */
public class SectionMultipleItem extends SectionMultiEntity<ResultItem> {
    public ItemType headType;
    public int totalCount;
    public int showCount;
    public int initCount;
    private ItemType itemType;

    public SectionMultipleItem(ItemType headType, int totalCount, int showCount, int initCount) {
        super(true, headType == ItemType.FRIEND ? "好友" : "群组");
        this.headType = headType;
        this.totalCount = totalCount;
        this.showCount = showCount;
        this.initCount = initCount;
    }

    public SectionMultipleItem(ResultItem item, ItemType itemType) {
        super(item);
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType == null ? 0 : itemType.value;
    }
}
