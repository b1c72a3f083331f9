/*
 * Shows the list of friend applications and routes each row action to a presenter. Opening through
 * start launches the screen and also sends an ApplyListOpenPacket through the ImClient singleton.
 * onCreate builds the ApplyListPresenter, and onStart asks it to load the list each time the
 * screen becomes visible. Results come back through onApplyListResp and onDealApplyResp, which
 * update the adapter. Clicks from the adapter's overridden hooks go straight to the presenter,
 * except reject, which first collects a reason in a dialog.
 */
package com.jalnetra.michat.feature.user.applylist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnetra.michat.R;
import com.jalnetra.michat.feature.search.user.SearchUserActivity;
import com.jalnetra.michat.feature.user.applylist.adapter.ApplyListAdapter;
import com.nortanex.androidutils.page.TioActivity;
import com.nortanex.androidutils.widget.EditTextDialog;
import com.nortanex.androidutils.widget.WtTitleBar;
import com.nortanex.httpclient.model.response.ApplyListResp;
import com.nortanex.httpclient.model.response.DealApplyResp;
import com.nortanex.imclient.ImClient;

import app.net.ApplyListContract;
import app.net.ApplyListOpenPacket;
import app.net.ApplyListPresenter;

public class ApplyListActivity extends TioActivity implements ApplyListContract.View {

    /**
     * Created in onCreate and detached in onDestroy; the adapter hooks read this field at click
     * time, so they depend on onCreate having run.
     */
    private ApplyListPresenter presenter;
    private ApplyListAdapter adapter;

    /**
     * Each call both requests the launch and sends one ApplyListOpenPacket.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, ApplyListActivity.class));
        ImClient.getInstance().send(new ApplyListOpenPacket());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tio_apply_list_activity);

        presenter = new ApplyListPresenter(this);
        presenter.init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading here rather than in onCreate refreshes the list whenever the screen returns to
        // the foreground, for example after coming back from the search screen opened by the title
        // bar.
        presenter.loadApplyList();
    }

    @Override
    public void initTitleBar() {
        WtTitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.getTvRight().setOnClickListener(this::openSearch);
    }

    private void openSearch(View v) {
        SearchUserActivity.start(getActivity());
    }

    @Override
    public void initRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        // The field is assigned inside the call, so the two response callbacks update the same
        // instance the list shows.
        recyclerView.setAdapter(adapter = new ApplyListAdapter() {
            @Override
            protected void onItemClicked(ApplyListResp.Data data, int position) {
                super.onItemClicked(data, position);
                presenter.openUserDetail(data);
            }

            @Override
            protected void onAgreeClicked(ApplyListResp.Data data, int position, View view) {
                super.onAgreeClicked(data, position, view);
                // The numeric id is passed as a string; the row position and clicked view go along
                // so the result can be applied to that row.
                presenter.agreeApply(String.valueOf(data.id), data.nick, position, view);
            }

            @Override
            protected void onRejectClicked(ApplyListResp.Data data, int position, View view) {
                super.onRejectClicked(data, position, view);
                // Reject does not reach the presenter directly; it waits for a reason from the
                // dialog.
                showRejectDialog(data, position, view);
            }

            @Override
            protected void onDeleteClicked(ApplyListResp.Data data, int position, View view) {
                super.onDeleteClicked(data, position, view);
                presenter.deleteApply(String.valueOf(data.id), position, view);
            }
        });
    }

    @Override
    public Activity getViewActivity() {
        return super.getActivity();
    }

    @Override
    public void onApplyListResp(ApplyListResp resp) {
        // A response that arrives while no adapter exists is dropped.
        if (adapter != null) {
            adapter.setNewData(resp);
        }
    }

    private void showRejectDialog(final ApplyListResp.Data data, final int position, final View view) {
        // The reason is limited to 50 characters; cancel only dismisses, while confirm dismisses
        // first and then hands the typed text to rejectApply with the row's id and position.
        new EditTextDialog(getActivity())
                .setTitleText(getString(R.string.reject_reason_title))
                .setHint(getString(R.string.reject_reason_hint))
                .setMaxLength(50)
                .setPositiveText(getString(R.string.reject))
                .setListener(new EditTextDialog.OnEditListener() {
                    @Override
                    public void onCancel(View v, EditTextDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(View v, String value, EditTextDialog dialog) {
                        dialog.dismiss();
                        presenter.rejectApply(String.valueOf(data.id), value, position, view);
                    }
                }).show();
    }

    @Override
    public void onDealApplyResp(DealApplyResp resp, int position) {
        // The row at this list index is set to status 1 through markAccepted, which adds the
        // header count itself.
        if (adapter != null) {
            adapter.markAccepted(position);
        }
    }
}
