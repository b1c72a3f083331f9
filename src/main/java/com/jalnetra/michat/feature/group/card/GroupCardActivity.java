/*
 * Lists the signed-in user's groups and returns the tapped one to the caller. start() needs an
 * Activity because the result comes back through startActivityForResult with request code 1001.
 * onCreate() fills the list from a MailListReq of kind "2" and sets the adapter's group count from
 * the reply. A tap answers result code 1002 with the group id and finishes the page.
 */
package com.jalnetra.michat.feature.group.card;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnetra.michat.R;
import com.jalnetra.michat.feature.home.group.adapter.GroupAdapter;
import com.nortanex.androidutils.page.TioActivity;
import com.nortanex.androidutils.widget.TioToast;
import com.nortanex.httpclient.TioHttpClient;
import com.nortanex.httpclient.model.request.MailListReq;
import com.nortanex.httpclient.model.response.MailListResp;

import app.net.HttpCallback2;

/**
 * Picks one of the signed-in user's groups for a group card: started for request 1001, it answers
 * 1002 with the group's id as "extra_group_id".
 */
public class GroupCardActivity extends TioActivity {

    public static void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, GroupCardActivity.class), 1001);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tio_group_card_activity);
        GroupAdapter adapter = new GroupAdapter((RecyclerView) findViewById(R.id.rv_groups));
        adapter.setOnItemClickListener((a, view, position) -> {
            // The position indexes the adapter's current data, so there is nothing to tap until
            // the reply has filled it.
            setResult(1002, new Intent().putExtra("extra_group_id", adapter.getData().get(position).groupid));
            finish();
        });
        new MailListReq("2", null).setCancelTag(this).post(new HttpCallback2<MailListResp>() {
            @Override
            public void onSuccess(MailListResp data) {
                adapter.setNewData(data.group);
                // The count is the size of the list just set, e.g. 4 groups give 4.
                adapter.updateGroupCount(data.group.size());
            }

            @Override
            public void onError(String msg) {
                TioToast.show(msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Requests were posted with this activity as cancel tag, so the cancel below reaches the
        // list request if it is still running.
        super.onDestroy();
        TioHttpClient.cancel(this);
    }
}
