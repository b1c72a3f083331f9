/*
 * Lets the user tick friends and create a group with them. The friend list comes from a
 * MailListReq of kind "1". Each tap toggles the friend's uid in picked, rebinds that row, whose
 * checkbox reads picked, and updates the create button. create() sends the picked uids with the
 * trimmed name, opens the new group's chat on success and re-enables the button on error.
 */
package com.jalnetra.michat.feature.group.create;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalnetra.michat.R;
import com.jalnetra.michat.feature.session.group.GroupSessionActivity;
import com.nortanex.androidutils.page.TioActivity;
import com.nortanex.androidutils.widget.TioToast;
import com.nortanex.androidutils.widget.imageview.TioImageView;
import com.nortanex.httpclient.TioHttpClient;
import com.nortanex.httpclient.model.request.CreateGroupReq;
import com.nortanex.httpclient.model.request.MailListReq;
import com.nortanex.httpclient.model.response.MailListResp;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.net.HttpCallback2;

/**
 * Creates a group of the signed-in user and the friends ticked in the list (the name may be left
 * empty: the server names it after the members), then opens the new group's chat.
 */
public class CreateGroupActivity extends TioActivity {
    /**
     * Uids of the ticked friends. A LinkedHashSet holds each uid once and keeps the order of
     * ticking, which is the order the uids are sent in.
     */
    private final Set<Integer> picked = new LinkedHashSet<>();
    private FriendAdapter adapter;
    private TextView createView;
    private EditText nameView;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, CreateGroupActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tio_create_group_activity);
        nameView = findViewById(R.id.et_name);
        createView = findViewById(R.id.tv_create);
        createView.setOnClickListener(v -> create());
        RecyclerView recyclerView = findViewById(R.id.rv_friends);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FriendAdapter();
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener((a, view, position) -> {
            int uid = adapter.getData().get(position).uid;
            // remove() returns false when the uid was not ticked, so one call both unticks and
            // decides whether to tick: a first tap adds, a second removes.
            if (!picked.remove(uid)) {
                picked.add(uid);
            }
            // Rebinding this row makes its checkbox show the new state of picked.
            adapter.notifyItemChanged(position);
            updateCreateButton();
        });
        // Sets the state before any tap: disabled, with a count of 0.
        updateCreateButton();
        new MailListReq("1", null).setCancelTag(this).post(new HttpCallback2<MailListResp>() {
            @Override
            public void onSuccess(MailListResp data) {
                adapter.setNewData(data.fd);
            }

            @Override
            public void onError(String msg) {
                TioToast.show(msg);
            }
        });
    }

    private void updateCreateButton() {
        // The button stays disabled while nothing is ticked, so create() always has at least one
        // uid.
        createView.setEnabled(!picked.isEmpty());
        // create_group_d is a format string that takes the count, e.g. three ticked friends give
        // 3.
        createView.setText(String.format(Locale.getDefault(), getString(R.string.create_group_d), picked.size()));
    }

    private void create() {
        List<String> uids = new ArrayList<>();
        // Friends ticked as 12, 7, 30 are joined below into "12,7,30".
        for (int uid : picked) {
            uids.add(String.valueOf(uid));
        }
        // Disabled before posting so that a second tap cannot send another create request while
        // this one runs.
        createView.setEnabled(false);
        new CreateGroupReq(nameView.getText().toString().trim(), String.join(",", uids)).setCancelTag(this)
                .post(new HttpCallback2<String>() {
                    @Override
                    public void onSuccess(String groupId) {
                        GroupSessionActivity.start(CreateGroupActivity.this, groupId);
                        finish();
                    }

                    @Override
                    public void onError(String msg) {
                        // The button is re-enabled only on error, because on success the page
                        // finishes.
                        createView.setEnabled(true);
                        TioToast.show(msg);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TioHttpClient.cancel(this);
    }

    /**
     * An inner (non-static) class, so convert() can read the activity's picked set.
     */
    private class FriendAdapter extends BaseQuickAdapter<MailListResp.Friend, BaseViewHolder> {

        FriendAdapter() {
            super(R.layout.tio_create_group_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, MailListResp.Friend item) {
            ((TioImageView) helper.getView(R.id.iv_avatar)).loadAvatar(item.avatar);
            ((TextView) helper.getView(R.id.tv_name)).setText(TextUtils.isEmpty(item.remarkname) ? item.nick : item.remarkname);
            ((CheckBox) helper.getView(R.id.cb_pick)).setChecked(picked.contains(item.uid));
        }
    }
}
