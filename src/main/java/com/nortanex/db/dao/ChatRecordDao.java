package com.nortanex.db.dao;

import com.google.gson.Gson;
import com.jalnetra.michat.feature.session.common.adapter.msg.TioMsg;
import com.nortanex.db.DbManager;
import com.nortanex.db.table.ChatListTable;
import com.nortanex.db.table.ChatRecordTable;
import com.nortanex.db.table.ChatRecordTableDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Search of the chat records kept on the phone (ChatRecordTable, as MessageDao keeps them): the
 * records whose text holds the keyword, the latest first.
 */
public class ChatRecordDao {
    private static final Gson GSON = new Gson();

    /**
     * One map a chat with matching records: chatMode, chatLinkId, name and avatar (the chat list's,
     * else the message's), count.
     */
    public static List<Map<String, Object>> searchChatRecords(String keyword) {
        Map<String, Map<String, Object>> chats = new LinkedHashMap<>();
        for (ChatRecordTable record : query(keyword)) {
            TioMsg msg = GSON.fromJson(record.getMsgJson(), TioMsg.class);
            Map<String, Object> chat = chats.get(msg.getChatLinkId());
            if (chat == null) {
                ChatListTable row = ChatListDao.getById(msg.getChatLinkId());
                chat = new HashMap<>();
                chat.put("chatMode", record.getChatMode());
                chat.put("chatLinkId", msg.getChatLinkId());
                chat.put("name", row != null ? row.getName() : msg.getName());
                chat.put("avatar", row != null ? row.getAvatar() : msg.getAvatar());
                chat.put("count", 0);
                chats.put(msg.getChatLinkId(), chat);
            }
            chat.put("count", (int) chat.get("count") + 1);
        }
        return new ArrayList<>(chats.values());
    }

    /**
     * The matching records of one chat.
     */
    public static List<ChatRecordTable> searchChatRecords(String keyword, String chatLinkId) {
        List<ChatRecordTable> records = new ArrayList<>();
        for (ChatRecordTable record : query(keyword)) {
            if (chatLinkId.equals(GSON.fromJson(record.getMsgJson(), TioMsg.class).getChatLinkId())) {
                records.add(record);
            }
        }
        return records;
    }

    private static List<ChatRecordTable> query(String keyword) {
        return DbManager.getSession().getExtraDao2().queryBuilder()
                .where(ChatRecordTableDao.Properties.Content.like("%" + keyword + "%"))
                .orderDesc(ChatRecordTableDao.Properties.Id)
                .list();
    }
}
