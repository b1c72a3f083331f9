/*
 * Sets up the handover page and leaves loading, searching and confirming to a
 * TransferOwnerPresenter. The presenter reads the group id, the adapter and the host activity
 * through this view. A row tap sends only that member's uid and account nick to the confirm
 * dialog. refresh empties the list.
 */
package com.jalnetra.michat.feature.group.transfergroup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnetra.michat.R;
import com.jalnetra.michat.feature.group.transfergroup.fragment.adapter.TransferGroupAdapter;
import com.nortanex.androidutils.page.TioActivity;

import app.net.TransferOwnerContract;
import app.net.TransferOwnerPresenter;

/**
 * Hands a group over: the members page by page (searchable); a tap asks to confirm the new owner.
 */
public class TransferGroupActivity extends TioActivity implements TransferOwnerContract.TransferOwnerView {
    private TransferOwnerPresenter presenter;
    private TransferGroupAdapter adapter;

    public static void start(Context context, String groupId) {
        context.startActivity(new Intent(context, TransferGroupActivity.class).putExtra("groupId", groupId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tio_transfer_group_activity);
        presenter = new TransferOwnerPresenter(this);
        RecyclerView recyclerView = findViewById(R.id.rv_members);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TransferGroupAdapter();
        // Further pages are requested through the presenter when the list nears its end.
        adapter.setOnLoadMoreListener(presenter::loadMore, recyclerView);
        adapter.setOnItemClickListener((a, view, position) ->
                presenter.showConfirmDialog(adapter.getData().get(position).uid, adapter.getData().get(position).nick));
        // Starts the first load before any search text exists.
        presenter.refresh();
        ((EditText) findViewById(R.id.et_search)).addTextChangedListener(new com.nortanex.androidutils.listener.SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change, including clearing the box, goes to the presenter as a new
                // search.
                presenter.search(s.toString());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.release();
    }

    @Override
    public String getGroupId() {
        return getIntent().getStringExtra("groupId");
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    @Override
    public TransferGroupAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void refresh() {
        // Passing null clears the rows; BaseQuickAdapter stores an empty list in its place.
        adapter.setNewData(null);
    }
}
