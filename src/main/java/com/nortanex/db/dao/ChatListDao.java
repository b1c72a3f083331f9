/*
 * Static helpers over the chat-list table through the current database session: lookups by id or
 * by business id, updates of single flag fields that load the row, change it and write it back,
 * and bulk insert or update from server beans converted by ChatListConverter. toResp converts the
 * stored rows back into a response object.
 */
package com.nortanex.db.dao;

import android.util.Log;

import com.nortanex.db.DbManager;
import com.nortanex.db.table.ChatListTable;
import com.nortanex.db.table.ChatListTableDao;
import com.nortanex.httpclient.model.response.ChatListResp;
import com.nortanex.httpclient.model.response.internal.ChatListBean;

import java.util.ArrayList;
import java.util.List;

import app.net.ChatListConverter;

public class ChatListDao {
    public static void clearAll() {
        DbManager.getSession().getChatListTableDao().deleteAll();
    }

    public static void insert(ChatListTable item) {
        DbManager.getSession().getChatListTableDao().insert(item);
    }

    public static void saveAll(Iterable<ChatListTable> list) {
        // Inserts the whole batch in one transaction.
        DbManager.getSession().getChatListTableDao().insertInTx(list);
    }

    public static ChatListTable updateFlag(String chatId, int flag) {
        // Returns null and writes nothing when no row has this id.
        ChatListTable table = getById(chatId);
        if (table != null) {
            table.setFlag(flag);
            update(table);
        }
        return table;
    }

    public static void delete(String chatId) {
        if (chatId == null) {
            return;
        }
        // chatId is passed as the row key; a null id returns before reaching the DAO.
        DbManager.getSession().getChatListTableDao().deleteByKey(chatId);
    }

    public static ChatListTable getById(String id) {
        if (id == null) {
            return null;
        }
        // Looks up the row with this exact id.
        return DbManager.getSession().getChatListTableDao().queryBuilder()
                .where(ChatListTableDao.Properties.Id.eq(id))
                .unique();
    }

    public static ChatListTable updateFlags(String chatId, int noDisturb, int mute) {

        ChatListTable table = getById(chatId);
        if (table != null) {
            // noDisturb is written to flag1 and mute to flag2.
            table.setFlag1(noDisturb);
            table.setFlag2(mute);
            update(table);
        }
        return table;
    }

    public static ChatListTable setStatus(String chatId, int status) {
        ChatListTable table = getById(chatId);
        if (table != null) {
            table.setStatus(status);
            update(table);
        }
        return table;
    }

    public static ChatListTable setNoDisturb(String chatId, int isChecked) {
        Log.d("测试nodisturbFlag1：", isChecked + "");
        ChatListTable table = getById(chatId);
        if (table != null) {
            Log.d("测试nodisturbFlag2：", isChecked + "");
            // Stores isChecked as the row's no-disturb value; rows that do not exist are not
            // created.
            table.setNodisturbflag(isChecked);
            update(table);
        }
        return table;
    }

    public static List<ChatListTable> getAll() {
        return DbManager.getSession().getChatListTableDao().loadAll();
    }

    public static void updateAll(Iterable<ChatListTable> list) {
        DbManager.getSession().getChatListTableDao().updateInTx(list);
    }

    // ===========================================================================
    // 工具方法
    // ===========================================================================

    public static void update(ChatListTable table) {
        // A null row is ignored.
        if (table == null) {
            return;
        }
        Log.d("测试nodisturbFlag3：", table.getFlag2() + "");
        DbManager.getSession().getChatListTableDao().update(table);
    }

    public static ChatListTable getByBizId(String bizId) {
        if (null == bizId) return null;
        // Only rows with chatmode 1 are searched; if several share the business id, the first one
        // in the list is returned.
        List<ChatListTable> tabs = DbManager.getSession().getChatListTableDao().queryBuilder()
                .where(
                        ChatListTableDao.Properties.Chatmode.eq(1),
                        ChatListTableDao.Properties.Bizid.eq(bizId)
                )
                .list();

        if (tabs != null && !tabs.isEmpty()) {
            return tabs.get(0);
        }
        return null;
    }

    public static List<ChatListTable> replaceChatList(List<ChatListBean> chatList) {
        // An empty or null input returns null, not an empty list.
        if (chatList == null || chatList.size() == 0) {
            return null;
        } else {
            List<ChatListTable> chatListTables = new ArrayList<>();
            for (int i = 0; i < chatList.size(); i++) {
                chatListTables.add(ChatListConverter.fromChatListBean(chatList.get(i)));
            }
            // Uses an update, not an insert, so each converted bean is written to the row with its
            // key.
            ChatListDao.updateAll(chatListTables);
            return chatListTables;
        }
    }

    public static List<ChatListTable> insertChatList(List<ChatListBean> chatList) {
        if (chatList == null || chatList.size() == 0) {
            return null;
        } else {
            List<ChatListTable> chatListTables = new ArrayList<>();
            for (int i = 0; i < chatList.size(); i++) {
                chatListTables.add(ChatListConverter.fromChatListBean(chatList.get(i)));
            }
            // Inserts the converted rows in one transaction.
            ChatListDao.saveAll(chatListTables);
            return chatListTables;
        }
    }

    public static ChatListResp toResp() {
        List<ChatListTable> all = ChatListDao.getAll();
        // An empty table gives null rather than an empty response.
        if (all != null && all.size() > 0) {
            ChatListResp chatListResp = new ChatListResp();
            for (int i = 0; i < all.size(); i++) {
                chatListResp.add(ChatListConverter.toChatListResp(all.get(i)));
            }
            return chatListResp;
        }
        return null;
    }
}
