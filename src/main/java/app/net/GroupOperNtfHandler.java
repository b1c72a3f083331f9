package app.net;

import com.nortanex.imclient.model.body.wx.WxGroupOperNtf;

/**
 * A group notice (750): the group's chat row takes the changed fields it carries.
 */
public class GroupOperNtfHandler {
    private static final GroupOperNtfHandler INSTANCE = new GroupOperNtfHandler();

    public static GroupOperNtfHandler getInstance() {
        return INSTANCE;
    }

    public void handle(WxGroupOperNtf ntf) {
        if (ntf.chatItems != null) {
            UserOperNtfHandler.merge(ntf.chatItems);
        }
    }
}
