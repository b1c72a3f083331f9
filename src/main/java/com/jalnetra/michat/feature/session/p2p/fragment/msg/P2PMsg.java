package com.jalnetra.michat.feature.session.p2p.fragment.msg;

import com.jalnetra.michat.feature.session.common.adapter.msg.TioMsg;
import com.nortanex.imclient.model.body.wx.WxFriendChatNtf;

/**
 * A message of a one-to-one chat, from its IM notice (603) or a history page (605).
 */
public class P2PMsg extends TioMsg {

    public P2PMsg(WxFriendChatNtf ntf, String myUid) {
        id = ntf.mid;
        chatLinkId = ntf.chatlinkid;
        uid = String.valueOf(ntf.uid);
        name = ntf.nick;
        avatar = ntf.avatar;
        time = ntf.t;
        ct = ntf.ct;
        content = ntf.content;
        sendMsg = uid.equals(myUid);
        edited = ntf.edited == 1;
        read = ntf.readflag == 1;
        tip = ntf.sendbysys == 1;
    }
}
