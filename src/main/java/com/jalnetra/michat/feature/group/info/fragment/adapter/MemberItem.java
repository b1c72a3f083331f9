/*
 * Wraps either a group member or an operation button for a multi-type grid. Which constructor is
 * used decides which of the two fields is set, and the other is null. getItemType() derives the
 * view type from member alone.
 */
package com.jalnetra.michat.feature.group.info.fragment.adapter;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jalnetra.michat.feature.group.removemember.RemoveMemberActivity;
import com.nortanex.androidutils.page.TioActivity;
import com.nortanex.httpclient.model.response.GroupUserListResp;

/**
 * A cell of the group info page's member grid: a member (type 1) or a button (type 2).
 */
public class MemberItem implements MultiItemEntity {
    public final GroupUserListResp.GroupMember member;
    public final Operation operation;

    public MemberItem(GroupUserListResp.GroupMember member) {
        this.member = member;
        this.operation = null;
    }

    public MemberItem(Operation operation) {
        this.member = null;
        this.operation = operation;
    }

    @Override
    public int getItemType() {
        // A null member marks an operation cell, so that cell's type is 2.
        return member != null ? 1 : 2;
    }

    /**
     * The buttons of the grid.
     */
    public enum Operation {
        REMOVE {
            @Override
            public void execute(TioActivity activity, String groupId) {
                RemoveMemberActivity.start(activity, groupId);
            }
        };

        /**
         * Each constant carries its own action for the given group; REMOVE opens
         * RemoveMemberActivity.
         */
        public abstract void execute(TioActivity activity, String groupId);
    }
}
