package app.net;

import com.jalnetra.michat.feature.session.common.adapter.msg.TioMsg;
import com.nortanex.imclient.model.body.wx.WxFriendMsgResp;

import java.util.List;

/**
 * Pairs a friend-message response with its list of TioMsg items in two public mutable fields.
 */
public class FriendMsgBundle {
    public WxFriendMsgResp resp;
    public List<TioMsg> msgs;

    public FriendMsgBundle(WxFriendMsgResp resp, List<TioMsg> msgs) {
        this.resp = resp;
        this.msgs = msgs;
    }
}
