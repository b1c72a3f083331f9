/*
 * Base row type. Natural order delegates to compareItem, which ranks every pair as equal unless a
 * subclass overrides it, and getGroupId defaults to null.
 */
package com.jalnetra.michat.feature.home.friend.adapter.model;

public abstract class DataItem<T extends DataItem> implements Comparable<T> {

    // item type
    public abstract int getItemType();

    @Override
    public int compareTo(T other) {
        return compareItem(other);
    }

    public int compareItem(T other) {
        return 0;
    }

    public String getGroupId() {
        return null;
    }
}
