package com.jalnetra.michat.feature.home.chat;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnetra.michat.R;
import com.jalnetra.michat.feature.home.chat.adapter.BaseUIAdapter;
import com.jalnetra.michat.feature.main.base.MainTabFragment;
import com.jalnetra.michat.widget.titlebar.HomeTitleBar;
import com.jalnetra.michat.feature.session.group.GroupSessionActivity;
import com.jalnetra.michat.feature.session.p2p.P2PSessionActivity;
import com.nortanex.db.DbManager;
import com.nortanex.db.dao.ChatListDao;
import com.nortanex.httpclient.model.response.ChatListResp;
import com.nortanex.imclient.ImClient;
import com.nortanex.imclient.event.ConnSnapshot;
import com.nortanex.imclient.quality.ConnIndicator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.net.ChatListUpdate;

/**
 * Chat tab: the chats of the local chat list, pinned first, then the latest; read again from the
 * database on every ChatListUpdate (sync or IM notice). The title bar's pill and the top banner
 * show the IM connection as ConnMonitor publishes it; a tap on either, while not connected,
 * reconnects at once.
 */
public class ChatFragment extends MainTabFragment {
    private BaseUIAdapter adapter;
    private HomeTitleBar titleBar;
    private TextView banner;

    public static ChatFragment newInstance() {
        return new ChatFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tio_chat_fragment, container, false);
    }

    @Override
    protected void initViews() {
        titleBar = requireView().findViewById(R.id.home_title_bar);
        titleBar.setTitle(R.string.tab_chat);
        banner = requireView().findViewById(R.id.tv_conn_banner);
        View.OnClickListener reconnect = v -> {
            if (ImClient.getInstance().getLinkStats().status != ConnIndicator.Status.CONNECTED) {
                ImClient.getInstance().reconnectNowAsync("用户点「重新连接」");
            }
        };
        titleBar.setConnPillClickListener(reconnect);
        banner.setOnClickListener(reconnect);
        adapter = new BaseUIAdapter((RecyclerView) requireView().findViewById(R.id.rv_chat_list));
        // a chat opens its conversation: bizid is the friend's uid, or the group's id (chat mode 2)
        adapter.setOnItemClickListener((a, view, position) -> {
            ChatListResp.List chat = adapter.getItem(position);
            if (chat.chatmode == 2) {
                GroupSessionActivity.start(requireContext(), chat.bizid);
            } else {
                P2PSessionActivity.start(requireContext(), chat.bizid);
            }
        });
        loadChats();
        onConnSnapshot(ImClient.getInstance().getLinkStats());
        DbManager.getImClient().register(this);
    }

    @Override
    public void onDestroyView() {
        DbManager.getImClient().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatListUpdate(ChatListUpdate update) {
        loadChats();
    }

    /**
     * The pill: the delay or the state (texts in ConnIndicator.Pill order), on the dot's colour;
     * the banner (texts in ConnIndicator.Banner order) shows unless it is NONE.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnSnapshot(ConnSnapshot snapshot) {
        String text = getResources().getStringArray(R.array.conn_pill)[ConnIndicator.pillFor(snapshot.status, snapshot.rtt).ordinal()];
        int[] dots = {Color.GREEN, Color.YELLOW, Color.RED};
        titleBar.setStatusPill(String.format(text, snapshot.rtt), dots[ConnIndicator.dotFor(snapshot.status, snapshot.rtt, snapshot.quality).ordinal()]);
        banner.setText(getResources().getStringArray(R.array.conn_banner)[snapshot.banner.ordinal()]);
        banner.setVisibility(snapshot.banner == ConnIndicator.Banner.NONE ? View.GONE : View.VISIBLE);
    }

    private void loadChats() {
        ChatListResp chats = ChatListDao.toResp();
        List<ChatListResp.List> list = chats == null ? new ArrayList<>() : new ArrayList<>(chats);
        Collections.sort(list, Comparator.comparing((ChatListResp.List chat) -> chat.topflag != 1)
                .thenComparing(chat -> chat.sendtime == null ? "" : chat.sendtime, Comparator.reverseOrder()));
        adapter.setNewData(list);
    }
}
