/*
 * A picker row that is either a section title or a friend. Each constructor sets the type and
 * leaves the other payload null, and getItemType returns that type's value so the adapter can pick
 * the row layout.
 */
package com.jalnetra.michat.feature.user.selectfriend.fragment.adapter.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.nortanex.httpclient.model.response.MailListResp;

/**
 * A row of the friend picker: a title or a friend.
 */
public class ListItem implements MultiItemEntity {
    public final MultiType type;
    public final SectionItem section;
    public final MailListResp.Friend friend;

    public ListItem(SectionItem section) {
        this.type = MultiType.SECTION;
        this.section = section;
        this.friend = null;
    }

    public ListItem(MailListResp.Friend friend) {
        this.type = MultiType.CONTACT;
        this.section = null;
        this.friend = friend;
    }

    @Override
    public int getItemType() {
        return type.value;
    }
}
