package com.nortanex.db.dao;

import com.google.gson.Gson;
import com.jalnetra.michat.feature.session.common.adapter.msg.TioMsg;
import com.nortanex.db.DbManager;
import com.nortanex.db.table.ChatListTable;
import com.nortanex.db.table.ChatRecordTable;
import com.nortanex.imclient.model.body.wx.msg.InnerMsgMixed;
import com.nortanex.imclient.model.body.wx.msg.WxMessageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of the chats kept on the phone (table ChatRecordTable, keyed by the mid): as they
 * are shown (chatMode 1 one-to-one, 2 group; source 2: the message's own form), for searching.
 */
public class MessageDao {

    public static void save(String chatLinkId, List<TioMsg> msgs) {
        List<ChatRecordTable> rows = new ArrayList<>();
        for (TioMsg msg : msgs) {
            // images with text are found by their text
            String content = msg.getContentObj() instanceof InnerMsgMixed ? ((InnerMsgMixed) msg.getContentObj()).text
                    : WxMessageUtils.getMessageSummary(msg.getCt(), msg.getContent());
            rows.add(new ChatRecordTable(Long.parseLong(msg.getId()), msg.isGroupMsg() ? 2 : 1, 2,
                    new Gson().toJson(msg), content));
        }
        DbManager.getSession().getExtraDao2().insertOrReplaceInTx(rows);
    }

    /** The messages (mids) the chat no longer has. */
    public static void deleteMessages(String chatLinkId, List<Integer> mids) {
        List<Long> keys = new ArrayList<>();
        for (Integer mid : mids) {
            keys.add(mid.longValue());
        }
        DbManager.getSession().getExtraDao2().deleteByKeyInTx(keys);
    }

    /** A message of the chat no longer counts as unread there. */
    public static void markRead(String chatLinkId, String mid) {
        ChatListTable row = ChatListDao.getById(chatLinkId);
        if (row != null && row.getNotreadcount() > 0) {
            row.setNotreadcount(row.getNotreadcount() - 1);
            ChatListDao.update(row);
        }
    }
}
