/*
 * Applies a group message to the local chat list. An unknown chat gets a new row that is inserted
 * and posted as added; a known chat's row is updated in place and posted as updated. The vibration
 * alert hook runs for every message, after the row change.
 */
package app.net;

import com.nortanex.db.dao.ChatListDao;
import com.nortanex.db.table.ChatListTable;
import com.nortanex.imclient.model.body.wx.WxGroupChatNtf;

/**
 * A group message (607): as FriendChatNtfHandler, for the group's chat row.
 */
public class GroupChatNtfHandler {
    private static final GroupChatNtfHandler INSTANCE = new GroupChatNtfHandler();

    public static GroupChatNtfHandler getInstance() {
        return INSTANCE;
    }

    public void handle(WxGroupChatNtf ntf) {
        ChatListTable table = ChatListDao.getById(ntf.chatlinkid);
        if (table == null) {
            table = ChatListConverter.fromGroupNtf(ntf);
            // e.g. link id "-25" gives bizid "25".
            table.setBizid(ntf.chatlinkid.substring(1));  // the group's id: its link id is minus the id
            ChatListDao.insert(table);
            ChatListPoster.postAdded(ChatListConverter.toChatListResp(table));
        } else {
            ChatListConverter.fillFromGroupNtf(table, ntf);
            ChatListDao.update(table);
            ChatListPoster.postUpdated(ChatListConverter.toChatListResp(table));
        }
        GroupVibrationAlert.onGroupMessage(ntf);
    }
}
