package com.jalnetra.michat.feature.search.curr.all.adapter.model;

/**
 * The kinds of rows of the All tab (section headers are 0): a friend, a group or a chat's records,
 * the same as the last row of its section (*_BOTTOM), and a section's "more" row (BOTTOM).
 */
public enum ItemType {
    FRIEND(1), GROUP(2), FRIEND_BOTTOM(3), GROUP_BOTTOM(4), MSG(5), MSG_BOTTOM(6), BOTTOM(7);

    public final int value;

    ItemType(int value) {
        this.value = value;
    }
}
