package com.jalnetra.michat.feature.home.chat.adapter;


import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalnetra.michat.R;
import com.jalnetra.michat.util.DateUtils;
import com.nortanex.androidutils.widget.imageview.TioImageView;
import com.nortanex.httpclient.model.response.ChatListResp;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import app.net.ChatOperationPopup;

/**
 * The chat list: avatar, name, last message, its time and the unread count of each chat; a
 * private chat's peer who is online gets a dot. A long press opens the chat's operations.
 */
public class BaseUIAdapter extends BaseQuickAdapter<ChatListResp.List, BaseViewHolder> {
    // uid -> online, as OnlineStatusHelper last reported
    private static final Map<String, Boolean> onlineUsers = new HashMap<>();
    private static WeakReference<BaseUIAdapter> shown = new WeakReference<>(null);

    public BaseUIAdapter(RecyclerView recyclerView) {
        super(R.layout.tio_chat_list_item);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(this);
        shown = new WeakReference<>(this);
    }

    /**
     * Replaces the online states with the array's {uid, online} entries.
     */
    public static void setOnlineData(JSONArray array) {
        onlineUsers.clear();
        for (int i = 0; i < array.size(); i++) {
            JSONObject user = array.getJSONObject(i);
            if (user != null && user.getString("uid") != null) {
                onlineUsers.put(user.getString("uid"), Boolean.TRUE.equals(user.getBoolean("online")));
            }
        }
        refreshShown();
    }

    public static void updateOnlineStatus(String uid, boolean online, String lastOnlineTime) {
        onlineUsers.put(uid, online);
        refreshShown();
    }

    /**
     * Whether the user was online when last reported (the contact list shows it too).
     */
    public static boolean isOnline(String uid) {
        return Boolean.TRUE.equals(onlineUsers.get(uid));
    }

    private static void refreshShown() {
        BaseUIAdapter adapter = shown.get();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, ChatListResp.List chat) {
        TioImageView avatar = helper.getView(R.id.iv_avatar);
        avatar.loadAvatar(chat.avatar);
        helper.setText(R.id.tv_name, chat.name);
        helper.setText(R.id.tv_msg, chat.msgresume);
        Long time = DateUtils.parseDate(chat.sendtime);
        helper.setText(R.id.tv_time, time == null ? "" : DateUtils.formatChatTime(time, true));
        helper.setText(R.id.tv_unread, chat.notreadcount > 99 ? "99+" : String.valueOf(chat.notreadcount));
        helper.setVisible(R.id.tv_unread, chat.notreadcount > 0);
        helper.setVisible(R.id.v_online, chat.chatmode == 1 && Boolean.TRUE.equals(onlineUsers.get(chat.bizid)));
        helper.itemView.setOnLongClickListener(v -> {
            new ChatOperationPopup(v).bindChat(chat);
            return true;
        });
    }
}
