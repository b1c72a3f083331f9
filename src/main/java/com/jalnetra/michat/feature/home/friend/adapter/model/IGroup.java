package com.jalnetra.michat.feature.home.friend.adapter.model;

import java.util.ArrayList;

import app.net.GroupTitleItem;

/**
 * The rows of one group of the contact list (one index letter); build() puts its title row first.
 */
public class IGroup extends ArrayList<DataItem> {
    private final String id;

    public IGroup(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * Puts the group's title row first (none without a title); IData keeps the start position.
     */
    public void build(String title, int startPosition) {
        if (title != null) {
            add(0, new GroupTitleItem(title));
        }
    }
}
