package app.net;

import com.nortanex.db.dao.ChatListDao;
import com.nortanex.db.table.ChatListTable;
import com.nortanex.imclient.model.body.wx.WxUserOperNtf;
import com.nortanex.imclient.model.body.wx.internal.ChatItems;

/**
 * An operation of the user on a chat (700): the changed fields of the row (chatItems) are merged
 * in, or the row is removed (oper {@link #OPER_DELETE_CHAT}); other operations (typing, 56) leave
 * the list alone.
 */
public class UserOperNtfHandler {
    public static final int OPER_DELETE_CHAT = 4;
    private static final UserOperNtfHandler INSTANCE = new UserOperNtfHandler();

    public static UserOperNtfHandler getInstance() {
        return INSTANCE;
    }

    public void handle(WxUserOperNtf ntf) {
        if (ntf.oper == OPER_DELETE_CHAT) {
            ChatListDao.delete(ntf.chatlinkid);
            ChatListPoster.postEmpty();
        } else if (ntf.chatItems != null) {
            merge(ntf.chatItems);
        }
    }

    /**
     * Merges a notice's row fields into the stored row (id chatItems.getId()), or adds the row.
     */
    static void merge(ChatItems chatItems) {
        ChatListTable table = ChatListDao.getById(chatItems.getId());
        if (table == null) {
            table = ChatListConverter.fromChatItems(chatItems);
            ChatListDao.insert(table);
            ChatListPoster.postAdded(ChatListConverter.toChatListResp(table));
        } else {
            ChatListConverter.fillFromChatItems(table, chatItems);
            ChatListDao.update(table);
            ChatListPoster.postUpdated(ChatListConverter.toChatListResp(table));
        }
    }
}
