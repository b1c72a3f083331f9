package com.jalnetra.michat.feature.home.friend.adapter.model;

import android.text.TextUtils;

import com.nortanex.httpclient.model.response.MailListResp;

import app.net.GroupChildItem;

/**
 * A friend's row in the contact list, in the group of its index letter.
 */
public class FriendItem extends GroupChildItem {
    public static final int TYPE = 2;
    public final MailListResp.Friend friend;

    public FriendItem(MailListResp.Friend friend) {
        this.friend = friend;
    }

    @Override
    public int getItemType() {
        return TYPE;
    }

    @Override
    public String getGroupId() {
        return friend.chatindex;
    }

    public String getUid() {
        return String.valueOf(friend.uid);
    }

    /**
     * The remark name when there is one, else the nick.
     */
    public String getName() {
        return TextUtils.isEmpty(friend.remarkname) ? friend.nick : friend.remarkname;
    }

    /**
     * The list holds only the server's friends; none of them is built into the app.
     */
    public boolean isBuiltin() {
        return false;
    }
}
