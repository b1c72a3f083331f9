package com.jalnetra.michat.feature.user.selectfriend.fragment.adapter.model;

/**
 * An index-letter title of the friend picker.
 */
public class SectionItem {
    public final String title;

    public SectionItem(String title) {
        this.title = title;
    }
}
