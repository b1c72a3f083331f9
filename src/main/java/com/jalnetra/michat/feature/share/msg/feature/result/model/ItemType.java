package com.jalnetra.michat.feature.share.msg.feature.result.model;

/**
 * The two sections of the forward targets: friends and groups (value: the row's view type).
 */
public enum ItemType {
    FRIEND(1), GROUP(2);

    public final int value;

    ItemType(int value) {
        this.value = value;
    }
}
