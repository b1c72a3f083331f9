/*
 * Sets up the removal page and hands its work to a RemoveMemberPresenter. The adapter's load-more,
 * the remove button and the search box each call into the presenter. The presenter reads the group
 * id, the adapter and the host activity back through this view. onMembersChanged empties the
 * adapter's list of ticked uids.
 */
package com.jalnetra.michat.feature.group.removemember;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnetra.michat.R;
import com.jalnetra.michat.feature.group.removemember.fragment.adapter.RemoveMemberAdapter;
import com.nortanex.androidutils.page.TioActivity;

import app.net.RemoveMemberContract;
import app.net.RemoveMemberPresenter;

/**
 * Removes members from a group: the members page by page (searchable), ticked ones removed after
 * a confirmation.
 */
public class RemoveMemberActivity extends TioActivity implements RemoveMemberContract.RemoveMemberView {
    private RemoveMemberPresenter presenter;
    private RemoveMemberAdapter adapter;

    public static void start(Context context, String groupId) {
        context.startActivity(new Intent(context, RemoveMemberActivity.class).putExtra("groupId", groupId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tio_remove_member_activity);
        presenter = new RemoveMemberPresenter(this);
        RecyclerView recyclerView = findViewById(R.id.rv_members);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RemoveMemberAdapter();
        // Later pages are fetched through the presenter when the list nears its end.
        adapter.setOnLoadMoreListener(presenter::loadMore, recyclerView);
        // The remove button is handed to the presenter, which decides what a press does.
        presenter.setRemoveButton(findViewById(R.id.tv_remove));
        // Runs the presenter's member-change step once, before any search text is typed.
        presenter.onMembersChanged();
        ((EditText) findViewById(R.id.et_search)).addTextChangedListener(new com.nortanex.androidutils.listener.SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each text change sends the full current text to the presenter, including an
                // empty string once the box is cleared.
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
    public RemoveMemberAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onMembersChanged() {
        // Empties the shared ticked-uid list in place; rows read it when bound, so they show
        // unticked when next drawn.
        adapter.getSelected().clear();
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }
}
