/*
 * Loads groups with a MailListReq of type "2" and ticks those in picked, which starts as a copy of
 * the caller's items. Tapping a row toggles a SelectRoomItem by groupid, and "done" returns the
 * list under "items" with RESULT_OK. The result goes to the starting fragment's onActivityResult,
 * with the type as the request code.
 */
package com.jalnetra.michat.yanxun.groupsend.select;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalnetra.michat.R;
import com.nortanex.androidutils.page.TioActivity;
import com.nortanex.androidutils.widget.TioToast;
import com.nortanex.androidutils.widget.imageview.TioImageView;
import com.nortanex.httpclient.TioHttpClient;
import com.nortanex.httpclient.model.request.MailListReq;
import com.nortanex.httpclient.model.response.MailListResp;

import java.util.ArrayList;
import java.util.List;

import app.net.HttpCallback2;

/**
 * Picks groups (ticking those picked before); "done" answers RESULT_OK with the picked
 * SelectRoomItems as "items" to the fragment that started it (request code = type).
 */
public class SelectRoomActivity extends TioActivity {
    /**
     * Items are matched by groupid only; the name is the one known when the group was ticked.
     */
    private final ArrayList<SelectRoomItem> picked = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public static void start(Fragment fragment, Activity activity, int type, List<SelectRoomItem> items) {
        Intent intent = new Intent(activity, SelectRoomActivity.class)
                .putExtra("items", items == null ? new ArrayList<>() : new ArrayList<>(items));
        // Started through the fragment so that its onActivityResult receives the result; the
        // activity only supplies the Context.
        fragment.startActivityForResult(intent, type);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tio_select_room_activity);
        picked.addAll((List<SelectRoomItem>) getIntent().getSerializableExtra("items"));
        RecyclerView recyclerView = findViewById(R.id.rv_rooms);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        RoomAdapter adapter = new RoomAdapter();
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener((a, view, position) -> {
            MailListResp.Group group = adapter.getData().get(position);
            // removeIf unticks any item with this groupid. If nothing was removed, the group is
            // added, so a second tap leaves it unticked.
            if (!picked.removeIf(item -> item.groupid.equals(group.groupid))) {
                picked.add(new SelectRoomItem(group.groupid, group.name));
            }
            adapter.notifyItemChanged(position);
        });
        findViewById(R.id.tv_done).setOnClickListener(v -> {
            // Leaving with back gives RESULT_CANCELED, which SelectGroupSendFragment ignores, so
            // its earlier groups stay.
            setResult(RESULT_OK, new Intent().putExtra("items", picked));
            finish();
        });
        new MailListReq("2", null).setCancelTag(this).post(new HttpCallback2<MailListResp>() {
            @Override
            public void onSuccess(MailListResp data) {
                // data.group replaces the rows, and ticks already in picked show as the rows bind.
                adapter.setNewData(data.group);
            }

            @Override
            public void onError(String msg) {
                TioToast.show(msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this page, so that onSuccess does not run after it is gone.
        TioHttpClient.cancel(this);
    }

    private class RoomAdapter extends BaseQuickAdapter<MailListResp.Group, BaseViewHolder> {

        RoomAdapter() {
            super(R.layout.tio_create_group_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, MailListResp.Group item) {
            ((TioImageView) helper.getView(R.id.iv_avatar)).loadAvatar(item.avatar);
            ((TextView) helper.getView(R.id.tv_name)).setText(item.name);
            // A scan of picked for this row's groupid. The tick is set on every bind because row
            // views are reused.
            boolean checked = false;
            for (SelectRoomItem room : picked) {
                checked |= room.groupid.equals(item.groupid);
            }
            ((CheckBox) helper.getView(R.id.cb_pick)).setChecked(checked);
        }
    }
}
