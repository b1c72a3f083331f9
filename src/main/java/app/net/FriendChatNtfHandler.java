package app.net;

import com.nortanex.db.dao.ChatListDao;
import com.nortanex.db.table.ChatListTable;
import com.nortanex.imclient.model.body.wx.WxFriendChatNtf;

/**
 * A private message (603): its chat row gets the message as last message and counts it unread,
 * or is created; the change goes out through ChatListPoster.
 */
public class FriendChatNtfHandler {
    private static final FriendChatNtfHandler INSTANCE = new FriendChatNtfHandler();

    public static FriendChatNtfHandler getInstance() {
        return INSTANCE;
    }

    public void handle(WxFriendChatNtf ntf) {
        ChatListTable table = ChatListDao.getById(ntf.chatlinkid);
        if (table == null) {
            table = ChatListConverter.fromFriendNtf(ntf);
            table.setBizid(ntf.chatlinkid);  // the chat opens by it: a private chat's link id is the friend's uid
            ChatListDao.insert(table);
            ChatListPoster.postAdded(ChatListConverter.toChatListResp(table));
        } else {
            ChatListConverter.fillFromFriendNtf(table, ntf);
            ChatListDao.update(table);
            ChatListPoster.postUpdated(ChatListConverter.toChatListResp(table));
        }
    }
}
