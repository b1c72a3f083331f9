/*
 * Holds one entry of the combined search list. An entry is either a section header with text, a
 * page index and a has-more flag; a row wrapping SearchItemData; or a row with header text only.
 * Rows are tagged with an ItemType, which getItemType turns into the adapter's view type.
 */
package com.jalnetra.michat.feature.search.curr.all.adapter.model;

import com.chad.library.adapter.base.entity.SectionMultiEntity;

public class SectionMultipleItem extends SectionMultiEntity<SearchItemData> {

    public boolean hasMore;
    public int pageIndex;
    private ItemType itemType;

    public SectionMultipleItem(SearchItemData multipleItem, ItemType itemType) {
        super(multipleItem);
        this.itemType = itemType;
    }

    public SectionMultipleItem(String header, int pageIndex1, boolean hasMore) {
        super(true, header);
        this.pageIndex = pageIndex1;
        this.hasMore = hasMore;
    }

    public SectionMultipleItem(String header, int pageIndex, boolean hasMore, ItemType itemType) {
        super(false, header);
        this.pageIndex = pageIndex;
        this.hasMore = hasMore;
        this.itemType = itemType;
    }

    /**
     * Header entries built with the three-argument constructor leave itemType null, so they report
     * 0.
     */
    @Override
    public int getItemType() {
        if (itemType != null) {
            return itemType.value;
        } else {
            return 0;
        }
    }
}
