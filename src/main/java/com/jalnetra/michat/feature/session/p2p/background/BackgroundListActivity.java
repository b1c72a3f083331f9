/*
 * Lets the user pick a chat background from a list the presenter loads, either as the global
 * default or for one conversation. The launch extras fix the mode for the activity's lifetime:
 * startGlobal sets globalMode, and startForFriend supplies the friend id and isGroup instead. Each
 * time the activity starts, the list is reloaded, the background in use is moved to the top, and
 * the adapter marks it. A tap in global mode saves the choice locally at once. In per-conversation
 * mode the new item is marked first and the server is then asked to store it, with the old mark
 * restored if the request fails.
 */
package com.jalnetra.michat.feature.session.p2p.background;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ag;
import com.jalnetra.michat.R;
import com.jalnetra.michat.feature.session.p2p.background.adapter.BackgroundListAdapter;
import com.jalnetra.michat.feature.settings.appearance.ChatBackground;
import com.nortanex.androidutils.page.TioActivity;
import com.nortanex.androidutils.widget.WtTitleBar;
import com.nortanex.db.dao.CacheTableCrud;
import com.nortanex.httpclient.model.request.ModifyBackgroundReq;
import com.nortanex.httpclient.model.response.BackgroundListResp;
import com.nortanex.imclient.ImClient;

import app.net.BackgroundListContract;
import app.net.BackgroundListPresenter;
import app.net.CurrentUser;
import app.net.HttpCallback2;

public class BackgroundListActivity extends TioActivity implements BackgroundListContract.BackgroundListView {
    private BackgroundListPresenter presenter;
    private String friendUid;
    /**
     * Kept as a string and passed unchanged to the request and the success event; it is only
     * compared with "2" when the cache key is built.
     */
    private String isGroup;
    private boolean globalMode;
    private BackgroundListAdapter adapter;

    /**
     * No friend extras are put here, so friendUid stays null in global mode.
     */
    public static void startGlobal(Context ctx) {
        Intent intent = new Intent(ctx, BackgroundListActivity.class);
        intent.putExtra("globalMode", true);
        ctx.startActivity(intent);
    }

    /**
     * globalMode is not put, so it reads as false in onCreate.
     */
    public static void startForFriend(Context ctx, String friendUid, String isGroup) {
        Intent intent = new Intent(ctx, BackgroundListActivity.class);
        intent.putExtra("friendUid", friendUid);
        intent.putExtra("isGroup", isGroup);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tio_background_list_activity);
        friendUid = getIntent().getStringExtra("friendUid");
        isGroup = getIntent().getStringExtra("isGroup");
        // A missing extra defaults to false, so any intent without it opens in per-conversation
        // mode.
        globalMode = getIntent().getBooleanExtra("globalMode", false);
        presenter = new BackgroundListPresenter(this);
        presenter.init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching on destroy keeps the presenter from calling back into a finished activity.
        presenter.detachView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading in onStart rather than onCreate refreshes the list every time the activity comes
        // back to the foreground.
        presenter.loadBackgroundList();
    }

    @Override
    public void onBackgroundListLoaded(BackgroundListResp backgroundList) {
        // A list that arrives before initRecyclerView has built the adapter, or a null list, is
        // dropped without an error.
        if (adapter == null || backgroundList == null) {
            return;
        }

        // 获取当前使用的背景
        String currentBackground = getCurrentBackground();
        
        // 如果有当前背景，将其移到第一位
        if (!ag.a((CharSequence) currentBackground)) {
            // Example: the current URL matches index 3 of [A,B,C,D], so D is removed and
            // reinserted at 0, giving [D,A,B,C]. A match at index 0 leaves the order as it is, and
            // break stops at the first match, so later duplicates keep their place.
            for (int i = 0; i < backgroundList.size(); i++) {
                BackgroundListResp.Data data = backgroundList.get(i);
                if (data != null && currentBackground.equals(data.imageUrl)) {
                    if (i > 0) {
                        BackgroundListResp.Data currentData = backgroundList.remove(i);
                        backgroundList.add(0, currentData);
                    }
                    break;
                }
            }
        }

        adapter.setNewData(backgroundList);
        // Called after setNewData, and it triggers a redraw only if the URL differs from the one
        // already held.
        adapter.setCurrentImageUrl(currentBackground);
    }

    @Override
    public void initTitleBar() {
        WtTitleBar titleBar = findViewById(R.id.titleBar);
        TextView rightView = titleBar.getTvRight();
        // Only global mode shows the right-hand button that clears the background;
        // per-conversation mode hides it.
        if (globalMode) {
            titleBar.setTitle(getString(R.string.chat_background_global));
            rightView.setText(R.string.chat_background_none);
            rightView.setVisibility(View.VISIBLE);
            rightView.setOnClickListener(v -> clearBackground(v));
        } else {
            rightView.setVisibility(View.GONE);
        }
    }

    private void clearBackground(View view) {
        // Clears the stored global background, then posts the same event type as a global
        // selection but with an empty value, and closes the screen.
        ChatBackground.clearBackground();
        ImClient.getInstance().getEventBus().post(new com.nortanex.imclient.event.ChatBackgroundEvent("", true));
        com.blankj.utilcode.util.ToastUtils.a(R.string.chat_background_cleared);
        finish();
    }

    @Override
    public void initRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        // Three columns, scrolling vertically.
        GridLayoutManager layoutManager = new GridLayoutManager(recyclerView.getContext(),
                3, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The anonymous subclass fills in the adapter's click hook. The super call runs the base
        // hook, which is empty.
        adapter = new BackgroundListAdapter() {
            @Override
            protected void onBackgroundClick(BackgroundListResp.Data data, int position) {
                super.onBackgroundClick(data, position);
                applyBackground(data);
            }
        };
        // The current URL is set before any data arrives, so the first bind already shows the
        // marker.
        String currentBackground = getCurrentBackground();
        adapter.setCurrentImageUrl(currentBackground);
        recyclerView.setAdapter(adapter);
    }

    private void applyBackground(BackgroundListResp.Data data) {
        if (globalMode) {
            ChatBackground.setBackground(data.imageUrl);
            ImClient.getInstance().getEventBus().post(new com.nortanex.imclient.event.ChatBackgroundEvent("", true));
            adapter.setCurrentImageUrl(data.imageUrl);
        } else {
            // The old URL is captured before the optimistic update so onError can put the marker
            // back.
            String oldImageUrl = adapter.getCurrentImageUrl();
            adapter.setCurrentImageUrl(data.imageUrl);

            ModifyBackgroundReq req = new ModifyBackgroundReq(data.imageUrl, friendUid, isGroup);
            // Tags the request with this activity so it can be cancelled by that tag.
            req.setCancelTag(this);
            req.post(new HttpCallback2<String>() {
                @Override
                public void onSuccess(String role) {
                    ImClient.getInstance().getEventBus().post(new com.nortanex.imclient.event.ChatBackgroundEvent(isGroup));
                }

                @Override
                public void onError(String err) {
                    // Undoes the optimistic mark. The item the user tapped is no longer shown as
                    // current.
                    adapter.setCurrentImageUrl(oldImageUrl);
                    com.blankj.utilcode.util.ToastUtils.b(err);
                }
            });
        }
    }

    /**
     * In global mode, only the global store is read. Otherwise the cache key is built from the
     * friend id, for example user 10 with friend 42 gives "userBackground-10-42", or the
     * "groupBackground-" prefix when isGroup is "2". The global value is used when friendUid is
     * null or the cached value fails the ag.a check.
     */
    private String getCurrentBackground() {
        if (globalMode) {
            return ChatBackground.getBackground();
        }
        if (friendUid != null) {
            String cacheKey = "2".equals(isGroup) ? "groupBackground-" : "userBackground-";
            cacheKey += CurrentUser.getId() + "-" + friendUid;
            String cached = CacheTableCrud.getCached(cacheKey, String.class);
            if (!ag.a((CharSequence) cached)) {
                return cached;
            }
        }
        return ChatBackground.getBackground();
    }
}
