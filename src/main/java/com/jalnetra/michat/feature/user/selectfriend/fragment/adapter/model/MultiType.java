package com.jalnetra.michat.feature.user.selectfriend.fragment.adapter.model;

/**
 * The row kinds of the friend picker: an index-letter title, a friend.
 */
public enum MultiType {
    SECTION(1),
    CONTACT(2);

    public final int value;

    MultiType(int value) {
        this.value = value;
    }
}
