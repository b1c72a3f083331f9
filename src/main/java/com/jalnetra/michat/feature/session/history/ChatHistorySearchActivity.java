/*
 * Shows a chat's history in four tabs (keyword search over messages, a media grid, files and
 * links) and returns the tapped message's mid to the caller. Selecting a tab resets the shared
 * paging state (nextMid, isEnd, isLoading), swaps the layout manager and adapter on the single
 * RecyclerView, and sends the first request. After that, the scroll listener calls loadMore near
 * the end of the list to fetch the next page for the current tab. Each response goes through
 * updatePaging and is then appended to an adapter, and callbacks that belong to another tab or
 * keyword are dropped. A row tap puts the mid in the result Intent under "jumpMid" and finishes.
 */
package com.jalnetra.michat.feature.session.history;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jalnetra.michat.R;
import com.nortanex.androidutils.page.TioActivity;
import com.nortanex.androidutils.widget.TioToast;
import com.nortanex.httpclient.model.request.ChatMediaListReq;
import com.nortanex.httpclient.model.request.ChatMsgSearchReq;
import com.nortanex.httpclient.model.response.ChatHistorySearchResp;

import java.util.ArrayList;
import java.util.List;

import app.net.HttpCallback2;

/**
 * 聊天記錄
 *
 * 消息、媒体、文件、链接与搜索框区域。
 */
public class ChatHistorySearchActivity extends TioActivity {

    /**
     * Session id read from the launch Intent. Every request is scoped to it, and the activity
     * closes if it is missing.
     */
    private String chatLinkId;
    /**
     * Index 0 to 3 into tabTvs: messages, media, files, links. Request callbacks compare against
     * it to discard stale pages.
     */
    private int currentTab = 0;

    private EditText et_input;
    private ImageView iv_clearText;
    private RecyclerView recyclerView;
    private TextView tv_empty;
    private TextView[] tabTvs;

    private ChatHistoryMsgAdapter msgAdapter;
    private ChatHistoryMediaAdapter mediaAdapter;

    /**
     * Keyword of the last submitted search. It is kept apart from the box text, so paging
     * continues with the same keyword even after the user edits the box.
     */
    private String searchKeyword = "";
    /**
     * Cursor for the next page; 0 is sent for the first page after each reset.
     */
    private long nextMid = 0;
    /**
     * Together with isLoading, it gates the scroll listener: no further page is requested while
     * one is in flight, after the last page, or after an error.
     */
    private boolean isEnd = false;
    private boolean isLoading = false;

    /**
     * 媒体宫格 item 点击：回传 mid 跳转。
     */
    private void onMediaItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The cell list differs from the message list, so the adapter's own item at this position
        // is used. Several cells from one message all jump to the same mid.
        ChatHistoryMediaAdapter.MediaItem item = (ChatHistoryMediaAdapter.MediaItem) mediaAdapter.getItem(position);
        if (item == null || item.item == null || TextUtils.isEmpty(item.item.mid)) {
            return;
        }
        Intent data = new Intent();
        data.putExtra("jumpMid", item.item.mid);
        setResult(android.app.Activity.RESULT_OK, data);
        finish();
    }

    /**
     * The fragment supplies the context and receives the result under requestCode, so it must be
     * attached when this is called.
     */
    public static void start(Fragment from, String chatLinkId, int requestCode) {
        Intent intent = new Intent(from.getContext(), ChatHistorySearchActivity.class);
        intent.putExtra("chatLinkId", chatLinkId);
        from.startActivityForResult(intent, requestCode);
    }

    private void onMsgItemClick(BaseQuickAdapter adapter, View view, int position) {
        ChatHistorySearchResp.Item item = (ChatHistorySearchResp.Item) msgAdapter.getItem(position);
        if (item == null || TextUtils.isEmpty(item.mid)) {
            return;
        }
        Intent data = new Intent();
        data.putExtra("jumpMid", item.mid);
        setResult(android.app.Activity.RESULT_OK, data);
        finish();
    }

    private void initViews() {
        et_input = findViewById(R.id.et_input);
        iv_clearText = findViewById(R.id.iv_clearText);
        tv_empty = findViewById(R.id.tv_empty);
        recyclerView = findViewById(R.id.recyclerView);
        // The order here matches the tab indices 0 to 3 used by currentTab and selectTab.
        tabTvs = new TextView[]{
                findViewById(R.id.tv_tab_msg),
                findViewById(R.id.tv_tab_media),
                findViewById(R.id.tv_tab_file),
                findViewById(R.id.tv_tab_link),
        };
        iv_clearText.setOnClickListener(v -> clearInput(v));
    }

    private void bindTabs() {
        for (int i = 0; i < tabTvs.length; i++) {
            final int index = i;
            tabTvs[i].setOnClickListener(v -> onTabClick(index, v));
        }
    }

    private void initAdapters() {
        msgAdapter = new ChatHistoryMsgAdapter();
        msgAdapter.setOnItemClickListener((adapter, view, position) -> onMsgItemClick(adapter, view, position));
        mediaAdapter = new ChatHistoryMediaAdapter();
        mediaAdapter.setOnItemClickListener((adapter, view, position) -> onMediaItemClick(adapter, view, position));
        // One listener serves all tabs because the RecyclerView is shared; only its layout manager
        // and adapter change.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Ignores upward scrolls and passes with dy 0, so paging starts only when the user
                // scrolls down.
                if (dy <= 0 || isLoading || isEnd) {
                    return;
                }
                RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                int itemCount = lm == null ? 0 : lm.getItemCount();
                int lastPos = -1;
                if (lm instanceof GridLayoutManager) {
                    lastPos = ((GridLayoutManager) lm).findLastVisibleItemPosition();
                } else if (lm instanceof LinearLayoutManager) {
                    lastPos = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
                }
                // Loads when one of the last three positions is visible: with 20 items, lastPos 17
                // or higher triggers it. An empty list never triggers.
                if (itemCount > 0 && lastPos >= itemCount - 3) {
                    loadMore();
                }
            }
        });
    }

    private void bindListeners() {
        et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                iv_clearText.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                // Clearing the box on the message tab empties the results at once. Typing alone
                // never searches; only the search button or the IME action does.
                if (currentTab == 0 && s.length() == 0) {
                    resetResults();
                    showEmptyHint(getString(R.string.chat_history_search_hint_tip));
                }
            }
        });
        et_input.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
        findViewById(R.id.tv_searchBtn).setOnClickListener(v -> onSearchClick(v));
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true consumes the search and done actions so they get no default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
            search();
            return true;
        }
        return false;
    }

    private void clearInput(View v) {
        et_input.setText("");
    }

    private void onTabClick(int index, View v) {
        selectTab(index);
    }

    private void onSearchClick(View v) {
        search();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tio_chat_history_search_activity);

        chatLinkId = getIntent().getStringExtra("chatLinkId");
        // No request can be built without a session, so the activity finishes before any view or
        // adapter is set up.
        if (TextUtils.isEmpty(chatLinkId)) {
            TioToast.show(getString(R.string.chat_history_search_no_session));
            finish();
            return;
        }

        // Order matters: views must exist before the tabs are bound, and adapters must exist
        // before selectTab, which resets both adapters and attaches one.
        initViews();
        bindTabs();
        initAdapters();
        bindListeners();
        selectTab(0);
    }

    private void selectTab(int tab) {
        currentTab = tab;
        for (int i = 0; i < tabTvs.length; i++) {
            tabTvs[i].setSelected(i == tab);
        }
        // The search box shows only on the message tab; the other tabs list everything of their
        // type without a keyword.
        boolean showSearch = tab == 0;
        findViewById(R.id.rl_search).setVisibility(showSearch ? View.VISIBLE : View.GONE);
        resetResults();
        switch (tab) {
            case 0:
            default:
                msgAdapter.setLinkMode(false);
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                recyclerView.setAdapter(msgAdapter);
                // Returning to the message tab reruns the search for any text still in the box
                // rather than restoring earlier results.
                if (TextUtils.isEmpty(et_input.getText().toString().trim())) {
                    showEmptyHint(getString(R.string.chat_history_search_hint_tip));
                } else {
                    search();
                }
                break;
            case 1:
                // Media uses a three-column grid and its own adapter. Files and links reuse
                // msgAdapter, with linkMode off or on.
                recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
                recyclerView.setAdapter(mediaAdapter);
                loadMedia("media");
                break;
            case 2:
                msgAdapter.setLinkMode(false);
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                recyclerView.setAdapter(msgAdapter);
                loadMedia("file");
                break;
            case 3:
                msgAdapter.setLinkMode(true);
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                recyclerView.setAdapter(msgAdapter);
                loadMedia("link");
                break;
        }
    }

    /**
     * Clears paging and both adapters so no page from the previous tab or keyword remains, and the
     * next request starts from mid 0.
     */
    private void resetResults() {
        nextMid = 0;
        isEnd = false;
        isLoading = false;
        msgAdapter.setNewData(new ArrayList<>());
        mediaAdapter.setNewData(new ArrayList<>());
        showEmptyHint(null);
    }

    private void search() {
        String keyword = et_input.getText().toString().trim();
        // An empty keyword only shows a toast and leaves the current results in place.
        if (TextUtils.isEmpty(keyword)) {
            TioToast.show(getString(R.string.chat_history_search_empty_key));
            return;
        }
        // Setting searchKeyword before loading makes any reply for the previous keyword fail the
        // check in the loadMsgs callbacks.
        searchKeyword = keyword;
        nextMid = 0;
        isEnd = false;
        // The keyword goes to the adapter before data arrives, so new rows are highlighted with
        // it.
        msgAdapter.setKeyword(keyword);
        msgAdapter.setNewData(new ArrayList<>());
        showEmptyHint(null);
        loadMsgs();
    }

    private void loadMore() {
        if (currentTab == 0) {
            // On the message tab, nothing is paged until a search has been submitted.
            if (TextUtils.isEmpty(searchKeyword)) {
                return;
            }
            loadMsgs();
            return;
        }
        // Maps the tab to the server type: 1 to media, 3 to link, and anything else (tab 2) to
        // file.
        loadMedia(currentTab == 1 ? "media" : (currentTab == 3 ? "link" : "file"));
    }

    private void loadMsgs() {
        isLoading = true;
        String sessionId = chatLinkId;
        // kw and mid are captured at send time, and kw is later compared with searchKeyword to
        // recognise a stale reply. Each page holds up to 20 messages.
        String kw = searchKeyword;
        long mid = nextMid;
        ChatMsgSearchReq req = new ChatMsgSearchReq(sessionId, kw, mid, 20);
        req.setCancelTag(this);
        req.enqueue(new HttpCallback2<ChatHistorySearchResp>() {
            @Override
            public void onSuccess(ChatHistorySearchResp resp) {
                // A page for an older keyword, or one arriving after the user left the message
                // tab, is dropped instead of being appended to the results shown.
                if (currentTab != 0 || !kw.equals(searchKeyword)) {
                    return;
                }
                isLoading = false;
                appendMsgResults(resp);
                if (msgAdapter.getItemCount() == 0) {
                    // Shown only when the list is still empty after this page, so a later empty
                    // page never hides rows already shown.
                    showEmptyHint(getString(R.string.chat_history_search_no_result, kw));
                }
            }

            @Override
            public void onError(String msg) {
                // Uses the same staleness rule as the success path. A failure marks the end, so
                // scrolling stops retrying until the next search or tab selection resets isEnd.
                if (currentTab != 0 || !kw.equals(searchKeyword)) {
                    return;
                }
                isLoading = false;
                isEnd = true;
                TioToast.show(msg);
            }
        });
    }

    private void appendMsgResults(ChatHistorySearchResp resp) {
        // Paging is updated even for an empty page, so the end state is still recorded.
        updatePaging(resp);
        List<ChatHistorySearchResp.Item> list = resp == null ? null : resp.items();
        if (list != null && !list.isEmpty()) {
            msgAdapter.addData(list);
            showEmptyHint(null);
        }
    }

    private void loadMedia(String type) {
        isLoading = true;
        // The tab is captured so that a reply arriving after a tab switch is dropped. A page of up
        // to 30 messages can produce more grid cells than that.
        int tab = currentTab;
        long mid = nextMid;
        ChatMediaListReq req = new ChatMediaListReq(chatLinkId, type, mid, 30);
        req.setCancelTag(this);
        req.enqueue(new HttpCallback2<ChatHistorySearchResp>() {
            @Override
            public void onSuccess(ChatHistorySearchResp resp) {
                if (tab != currentTab) {
                    return;
                }
                isLoading = false;
                // Tab 1 turns messages into grid cells; tabs 2 and 3 append the messages
                // themselves to msgAdapter.
                if (tab == 1) {
                    appendMediaResults(resp);
                    if (mediaAdapter.getItemCount() == 0) {
                        showEmptyHint(getString(R.string.chat_history_no_media));
                    }
                } else {
                    appendMsgResults(resp);
                    if (msgAdapter.getItemCount() == 0) {
                        showEmptyHint(getString(tab == 3 ? R.string.chat_history_no_link : R.string.chat_history_no_file));
                    }
                }
            }

            @Override
            public void onError(String msg) {
                if (tab != currentTab) {
                    return;
                }
                isLoading = false;
                // After a failure, isEnd stops further scroll-triggered loads on this tab until it
                // is selected again.
                isEnd = true;
                TioToast.show(msg);
            }
        });
    }

    private void appendMediaResults(ChatHistorySearchResp resp) {
        updatePaging(resp);
        List<ChatHistorySearchResp.Item> list = resp == null ? null : resp.items();
        if (list != null && !list.isEmpty()) {
            mediaAdapter.addData(ChatHistoryMediaAdapter.buildItems(list));
            showEmptyHint(null);
        }
    }

    /**
     * A null response ends paging. Otherwise the server's nextmid becomes the cursor, and paging
     * ends when lastPage is set or nextmid is 0 or below. For example, nextmid 0 with lastPage
     * false still ends paging.
     */
    private void updatePaging(ChatHistorySearchResp resp) {
        if (resp == null) {
            isEnd = true;
            return;
        }
        nextMid = resp.nextmid;
        isEnd = resp.lastPage || resp.nextmid <= 0;
    }

    /**
     * Null or empty text hides the hint; any other text is shown in place of the list.
     */
    private void showEmptyHint(String hint) {
        if (TextUtils.isEmpty(hint)) {
            tv_empty.setVisibility(View.GONE);
        } else {
            tv_empty.setText(hint);
            tv_empty.setVisibility(View.VISIBLE);
        }
    }
}
