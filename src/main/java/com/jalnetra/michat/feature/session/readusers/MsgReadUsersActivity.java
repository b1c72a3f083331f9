/*
 * Shows which members of a group have and have not read one message, split into a read tab and an
 * unread tab. start() packs the group id and message id into the intent. onCreate wires the views,
 * draws the tabs with zero counts, then asks the server for both lists. The single response is
 * kept in a field, and both tabs are rendered from it: updateTabs sets the counts and highlight,
 * and refreshList feeds the selected list to the adapter. When the server reports the feature
 * unavailable, or the request fails, showTip replaces the tabs and list with a message.
 */
package com.jalnetra.michat.feature.session.readusers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnetra.michat.R;
import com.nortanex.androidutils.page.TioActivity;
import com.nortanex.androidutils.widget.WtTitleBar;
import com.nortanex.httpclient.model.request.MsgReadUsersReq;
import com.nortanex.httpclient.model.response.MsgReadUsersResp;

import java.util.ArrayList;
import java.util.List;

import app.net.HttpCallback2;

public class MsgReadUsersActivity extends TioActivity {

    /**
     * The extra keys "groupid" and "mid" must match the ones loadReadUsers reads back; a mismatch
     * sends null ids in the request.
     */
    public static void start(@NonNull Context context, @NonNull String groupId, @NonNull String mid) {
        Intent intent = new Intent(context, MsgReadUsersActivity.class);
        intent.putExtra("groupid", groupId);
        intent.putExtra("mid", mid);
        context.startActivity(intent);
    }

    private TextView tipView;
    private TextView readTab;
    private TextView unreadTab;
    private RecyclerView readUserList;
    private MsgReadUsersAdapter adapter;

    private MsgReadUsersResp response;
    /**
     * Starts on the read tab and is chosen again once data arrives.
     */
    private boolean readTabSelected = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tio_msg_read_users_activity);
        ((WtTitleBar) findViewById(R.id.titleBar)).setTitle(getString(R.string.msg_read_users_title));

        readTab = findViewById(R.id.tv_tab_read);
        unreadTab = findViewById(R.id.tv_tab_unread);
        tipView = findViewById(R.id.tv_tip);
        readUserList = findViewById(R.id.rv_list);

        readUserList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MsgReadUsersAdapter();
        readUserList.setAdapter(adapter);
        readTab.setOnClickListener(this::onReadTabClick);
        unreadTab.setOnClickListener(this::onUnreadTabClick);

        // Runs before any data exists, so both tabs show a count of zero until the request
        // returns.
        updateTabs();
        loadReadUsers();
    }

    private void loadReadUsers() {
        String groupId = getIntent().getStringExtra("groupid");
        String mid = getIntent().getStringExtra("mid");
        com.nortanex.httpclient.TioHttpClient.request(this, new MsgReadUsersReq(groupId, mid), new HttpCallback2<MsgReadUsersResp>() {
            @Override
            public void onSuccess(MsgReadUsersResp resp) {
                // Stored even when null or disabled, so later tab clicks read whatever the server
                // last sent.
                response = resp;
                if (resp != null && !resp.enabled) {
                    showTip(getReasonText(resp));
                    return;
                }
                // Opens on the read tab only if at least one member has read the message; for
                // example readcount 0 with unreadcount 5 lands on the unread tab. A null response
                // also lands on the unread tab, with empty lists.
                readTabSelected = resp != null && resp.readcount > 0;
                updateTabs();
                refreshList();
            }

            @Override
            public void onError(String msg) {
                showTip(msg);
            }
        });
    }

    @NonNull
    private String getReasonText(@NonNull MsgReadUsersResp resp) {
        if ("group_too_big".equals(resp.reason)) {
            // Falls back to 100 members or 7 days when the server sends zero or a negative limit,
            // so the message never shows a bare 0.
            return getString(R.string.msg_read_users_group_too_big, resp.maxmembers > 0 ? resp.maxmembers : 100);
        }
        if ("msg_too_old".equals(resp.reason)) {
            return getString(R.string.msg_read_users_msg_too_old, resp.expiredays > 0 ? resp.expiredays : 7);
        }
        // Any other or missing reason gets the generic unavailable text.
        return getString(R.string.msg_read_users_unavailable);
    }

    private void showTip(@Nullable String text) {
        // A null error message becomes empty text. The tabs container is hidden too, so there is
        // no tab switching on a screen with no data.
        tipView.setText(text == null ? "" : text);
        tipView.setVisibility(View.VISIBLE);
        readUserList.setVisibility(View.GONE);
        findViewById(R.id.ll_tabs).setVisibility(View.GONE);
    }

    private void onReadTabClick(View view) {
        selectTab(true);
    }

    private void onUnreadTabClick(View view) {
        selectTab(false);
    }

    private void selectTab(boolean isReadTab) {
        // Tapping the tab that is already selected does nothing, which avoids a needless rebind.
        if (readTabSelected == isReadTab) {
            return;
        }
        readTabSelected = isReadTab;
        updateTabs();
        refreshList();
    }

    private void updateTabs() {
        int readCount = response == null ? 0 : response.readcount;
        int unreadCount = response == null ? 0 : response.unreadcount;
        readTab.setText(getString(R.string.msg_read_users_tab_read, readCount));
        unreadTab.setText(getString(R.string.msg_read_users_tab_unread, unreadCount));
        // The two tabs always take opposite colours of the pair, so exactly one stands out as
        // selected.
        readTab.setTextColor(readTabSelected ? 0xFF333333 : 0xFF999999);
        unreadTab.setTextColor(readTabSelected ? 0xFF999999 : 0xFF333333);
    }

    private void refreshList() {
        List<MsgReadUsersResp.ReadUser> users = response == null
                ? null
                : (readTabSelected ? response.readlist : response.unreadlist);
        // Set before the new data, so rows bound by setNewData already know whether to show read
        // times; unread-tab rows hide them.
        adapter.setShowReadTime(readTabSelected);
        // A missing list is replaced by an empty one, so the adapter never receives null.
        adapter.setNewData(users == null ? new ArrayList<>() : users);
        if (users == null || users.isEmpty()) {
            // The empty layout is attached only when there are no rows to show.
            adapter.setEmptyView(R.layout.tio_msg_read_users_empty, readUserList);
        }
    }
}
