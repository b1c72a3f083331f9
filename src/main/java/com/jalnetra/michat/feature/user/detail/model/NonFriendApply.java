package com.jalnetra.michat.feature.user.detail.model;

import java.io.Serializable;

/**
 * A friend request waiting for me, handed to the applicant's profile: its id, the remark name
 * offered for the new friend (the applicant's nick) and the greeting.
 */
public class NonFriendApply implements Serializable {
    public final String applyId;
    public final String remarkName;
    public final String appendMsg;

    public NonFriendApply(String applyId, String remarkName, String appendMsg) {
        this.applyId = applyId;
        this.remarkName = remarkName;
        this.appendMsg = appendMsg;
    }
}
