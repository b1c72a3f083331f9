/*
 * Shares a group's card into the current chat links. A click opens the group card screen, and a
 * matching result sends one card message per inherited chat link id. GROUP sessions send group
 * chat requests, P2P sessions send friend chat requests, and any other session type sends nothing.
 */
package com.jalnetra.michat.feature.session.common.action.model;

import android.content.Intent;

import com.jalnetra.michat.R;
import com.jalnetra.michat.feature.group.card.GroupCardActivity;
import com.jalnetra.michat.feature.session.common.action.model.base.BaseCardAction;
import com.jalnetra.michat.feature.session.common.model.SessionType;
import com.nortanex.imclient.ImClient;
import com.nortanex.imclient.model.body.wx.WxFriendChatReq;
import com.nortanex.imclient.model.body.wx.WxGroupChatReq;

import app.net.ChatMessageFactory;
import app.net.ImPacket;

public class GroupCardAction extends BaseCardAction {
    public GroupCardAction() {
        super(R.drawable.icon_im_mingpian, R.string.group_card);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a result with request code 1001 and result code 1002 is handled; every other result
        // stops after the base class call.
        if (requestCode == 1001 && resultCode == 1002) {
            if (data == null) return;
            String selectedGroupId = data.getStringExtra("extra_group_id");
            if (selectedGroupId == null) return;

            // One packet per chat link, so a session with several links sends the same card to
            // each.
            for (String chatLinkId : chatLinkIds) {
                ImPacket packet = null;
                if (sessionType == SessionType.GROUP) {
                    // Both the link id and the selected group id are parsed as integers for the
                    // request.
                    packet = ChatMessageFactory.create(new WxGroupChatReq(
                            Integer.valueOf(chatLinkId),
                            Integer.valueOf(selectedGroupId),
                            (byte) 2 // 消息类型：1=个人名片，2=群名片
                    ));
                } else if (sessionType == SessionType.P2P) {
                    packet = ChatMessageFactory.create(new WxFriendChatReq(
                            Integer.valueOf(chatLinkId),
                            Integer.valueOf(selectedGroupId),
                            (byte) 2 // 消息类型：1=个人名片，2=群名片
                    ));
                }
                // The packet stays null for session types other than GROUP and P2P, GROUPSEND
                // included.
                if (packet != null) {
                    ImClient.getInstance().sendPacket(packet);
                }
            }
        }
    }

    @Override
    public void onClick() {
        GroupCardActivity.start(activity);
    }
}
