package app.net;

import com.nortanex.db.dao.ChatListDao;
import com.nortanex.db.dao.FocusDao;
import com.nortanex.db.table.ChatListTable;
import com.nortanex.db.table.FocusTable;
import com.nortanex.imclient.model.body.wx.WxFocusNtf;

import java.util.Collections;

/**
 * The chat the user has open (777, the server's answer to the session operation 710): oper "1"
 * keeps it as the one focused chat, whose messages count no unread (see ChatListConverter), and
 * clears its unread count; oper "2" (chat left) clears the focus.
 */
public class FocusNtfHandler {
    private static final FocusNtfHandler INSTANCE = new FocusNtfHandler();

    public static FocusNtfHandler getInstance() {
        return INSTANCE;
    }

    public void handle(WxFocusNtf ntf) {
        FocusDao.clearAll();
        if (!"1".equals(ntf.oper)) {
            return;
        }
        FocusDao.saveAll(Collections.singletonList(new FocusTable(null, ntf.chatlinkid)));
        ChatListTable table = ChatListDao.getById(ntf.chatlinkid);
        if (table != null && table.getNotreadcount() != 0) {
            table.setNotreadcount(0);
            ChatListDao.update(table);
            ChatListPoster.postUpdated(ChatListConverter.toChatListResp(table));
        }
    }
}
