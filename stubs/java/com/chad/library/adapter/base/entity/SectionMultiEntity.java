// Stand-in for com.chad.library.adapter.base.entity.SectionMultiEntity (BaseRecyclerViewAdapterHelper
// 2.x): either a section header (isHeader, header text) or a row holding t.
package com.chad.library.adapter.base.entity;

public abstract class SectionMultiEntity<T> implements MultiItemEntity {
    public boolean isHeader;
    public String header;
    public T t;

    public SectionMultiEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
    }

    public SectionMultiEntity(T t) {
        this.t = t;
    }
}
