/*
 * Shares a friend's personal card into the current chat links. A click opens the friend picker,
 * and a matching result sends one type 1 card message per inherited chat link id. In GROUPSEND
 * sessions, the sign of each link id chooses between a group request and a friend request.
 */
package com.jalnetra.michat.feature.session.common.action.model;

import android.content.Intent;

import com.jalnetra.michat.R;
import com.jalnetra.michat.feature.session.common.action.model.base.BaseCardAction;
import com.jalnetra.michat.feature.session.common.model.SessionType;
import com.jalnetra.michat.feature.user.selectfriend.SelectFriendActivity;
import com.nortanex.imclient.ImClient;
import com.nortanex.imclient.model.body.wx.WxFriendChatReq;
import com.nortanex.imclient.model.body.wx.WxGroupChatReq;

import app.net.ChatMessageFactory;
import app.net.ImPacket;

public class UserCardAction extends BaseCardAction {
    public UserCardAction() {
        super(R.drawable.icon_im_qunmingpian, R.string.card);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1001 with result code 1002 is handled.
        if (requestCode == 1001 && resultCode == 1002) {
            if (data == null) return;
            // 0 is the default when the extra is missing, so it counts as no selection.
            int selectedUserUid = data.getIntExtra("extra_uid", 0);
            if (selectedUserUid == 0) return;

            for (String chatLinkId : chatLinkIds) {
                ImPacket packet = null;

                if (sessionType == SessionType.GROUP) {
                    // 向群发送
                    packet = ChatMessageFactory.create(new WxGroupChatReq(
                            Integer.valueOf(chatLinkId),
                            selectedUserUid,
                            (byte) 1 // 消息类型：1=个人名片，2=群名片
                    ));
                } else if ((sessionType == SessionType.GROUPSEND) && (Integer.parseInt(chatLinkId) <= 0)) {
                    // In a GROUPSEND session, links with ids of 0 or less are sent as group
                    // messages.
                    packet = ChatMessageFactory.create(new WxGroupChatReq(
                            Integer.valueOf(chatLinkId),
                            selectedUserUid,
                            (byte) 1 // 消息类型：1=个人名片，2=群名片
                    ));
                } else if (sessionType == SessionType.P2P || (sessionType == SessionType.GROUPSEND) && (Integer.parseInt(chatLinkId) > 0)) {
                    // P2P links, and GROUPSEND links with positive ids, become friend requests.
                    // For example, GROUPSEND links "-5" and "12" send a group request to -5 and a
                    // friend request to 12.
                    packet = ChatMessageFactory.create(new WxFriendChatReq(
                            Integer.valueOf(chatLinkId),
                            selectedUserUid,
                            (byte) 1 // 消息类型：1=个人名片，2=群名片
                    ));
                }

                // Session types matching no branch leave packet null, so nothing is sent for that
                // link.
                if (packet != null) {
                    ImClient.getInstance().sendPacket(packet);
                }
            }
        }
    }

    @Override
    public void onClick() {
        SelectFriendActivity.start(activity);
    }


}
