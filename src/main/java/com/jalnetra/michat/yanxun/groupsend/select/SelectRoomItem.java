package com.jalnetra.michat.yanxun.groupsend.select;

import java.io.Serializable;

/**
 * A group picked as a recipient of a group send.
 */
public class SelectRoomItem implements Serializable {
    public final String groupid;
    public final String name;

    public SelectRoomItem(String groupid, String name) {
        this.groupid = groupid;
        this.name = name;
    }
}
