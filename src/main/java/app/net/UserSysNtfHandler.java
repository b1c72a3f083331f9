package app.net;

import com.nortanex.imclient.model.body.wx.WxUserSysNtf;

/**
 * A system notice to the user (738): a chat row it carries is merged into the list.
 */
public class UserSysNtfHandler {
    private static final UserSysNtfHandler INSTANCE = new UserSysNtfHandler();

    public static UserSysNtfHandler getInstance() {
        return INSTANCE;
    }

    public void handle(WxUserSysNtf ntf) {
        if (ntf.chatItems != null) {
            UserOperNtfHandler.merge(ntf.chatItems);
        }
    }
}
