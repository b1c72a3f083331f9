/*
 * Builds a group chat message from a notice: the notice's fields are copied onto the inherited
 * TioMsg fields, and the own, edited and system-tip flags are derived from them.
 */
package com.jalnetra.michat.feature.session.group.fragment.msg;

import com.jalnetra.michat.feature.session.common.adapter.msg.TioMsg;
import com.nortanex.imclient.model.body.wx.WxGroupChatNtf;

/**
 * A message of a group chat, from its IM notice (607) or a history page (621).
 */
public class GroupMsg extends TioMsg {

    public GroupMsg(WxGroupChatNtf ntf, String myUid) {
        id = String.valueOf(ntf.mid);
        chatLinkId = ntf.chatlinkid;
        uid = String.valueOf(ntf.f);
        name = ntf.nick;
        avatar = ntf.avatar;
        time = ntf.t;
        ct = ntf.ct;
        content = ntf.content;
        at = ntf.at;
        // A message counts as my own only when the sender id's decimal text equals myUid exactly.
        sendMsg = uid.equals(myUid);
        groupMsg = true;
        edited = ntf.edited == 1;
        tip = ntf.sendbysys == 1;
    }
}
