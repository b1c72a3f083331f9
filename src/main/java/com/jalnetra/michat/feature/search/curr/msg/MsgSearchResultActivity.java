/*
 * onCreate reads the keyword and the chat from the extras and queries ChatRecordDao once for that
 * chat's matching records. It then hands them to MsgSearchResultAdapter with a header click and a
 * per-record click. Both clicks go to openChat, which picks the one-to-one or group screen from
 * chatMode.
 */
package com.jalnetra.michat.feature.search.curr.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnetra.michat.R;
import com.jalnetra.michat.feature.search.curr.msg.adapter.MsgSearchResultAdapter;
import com.jalnetra.michat.feature.session.group.GroupSessionActivity;
import com.jalnetra.michat.feature.session.p2p.P2PSessionActivity;
import com.nortanex.androidutils.page.TioActivity;
import com.nortanex.db.dao.ChatRecordDao;
import com.nortanex.db.table.ChatRecordTable;

import java.util.List;

/**
 * The kept records of one chat that hold the keyword, under the chat's avatar and name: the header
 * opens the chat, a record opens it at that message (extra "jumpMid").
 */
public class MsgSearchResultActivity extends TioActivity {
    private int chatMode;
    private String chatLinkId;

    public static void start(Context context, String keyword, int chatMode, String chatLinkId, String name, String avatar) {
        Intent intent = new Intent(context, MsgSearchResultActivity.class);
        intent.putExtra("keyword", keyword);
        intent.putExtra("chatMode", chatMode);
        intent.putExtra("chatLinkId", chatLinkId);
        intent.putExtra("name", name);
        intent.putExtra("avatar", avatar);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tio_search_msg_result_activity);
        Intent intent = getIntent();
        String keyword = intent.getStringExtra("keyword");
        // A missing chatMode counts as one-to-one (1).
        chatMode = intent.getIntExtra("chatMode", 1);
        chatLinkId = intent.getStringExtra("chatLinkId");
        // Queried once when the screen is created; the list does not follow later changes.
        List<ChatRecordTable> records = ChatRecordDao.searchChatRecords(keyword, chatLinkId);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A header click opens the chat without a jump target, so it opens at its newest messages.
        MsgSearchResultAdapter adapter = new MsgSearchResultAdapter(records, this, v -> openChat(null),
                intent.getStringExtra("avatar"), intent.getStringExtra("name"), keyword);
        // The record's id becomes jumpMid; SessionFragment.onHistory reads it once the newest page
        // is in and jumps there.
        adapter.setOnItemClickListener((a, view, position) -> openChat(String.valueOf(records.get(position).getId())));
        recyclerView.setAdapter(adapter);
    }

    /**
     * The chat (a friend's uid, or minus a group's id), at the message jumpMid when not null.
     */
    private void openChat(String jumpMid) {
        // A group link id is the group id with a leading minus, and substring(1) drops it: "-25"
        // gives groupid "25".
        Intent intent = chatMode == 1
                ? new Intent(this, P2PSessionActivity.class).putExtra("uid", chatLinkId)
                : new Intent(this, GroupSessionActivity.class).putExtra("groupid", chatLinkId.substring(1));
        // For a header click, jumpMid is null, so the extra carries nothing to jump to.
        startActivity(intent.putExtra("jumpMid", jumpMid));
    }
}
