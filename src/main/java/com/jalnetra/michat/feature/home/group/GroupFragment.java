/*
 * Shows the group list. onCreateView inflates the layout, and onActivityCreated looks up its
 * recycler and refresh views, gives both to a new GroupPresenter and starts the first load.
 * refresh reloads through the presenter and does nothing before the presenter exists; the
 * presenter is detached when the view is destroyed.
 */
package com.jalnetra.michat.feature.home.group;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnetra.michat.R;
import com.jalnetra.michat.widget.TioRefreshView;
import com.nortanex.androidutils.page.TioActivity;
import com.nortanex.androidutils.page.TioFragment;

import app.net.GroupContract;
import app.net.GroupPresenter;

public class GroupFragment extends TioFragment implements GroupContract.View {

    private RecyclerView recyclerView;
    private TioRefreshView refreshView;

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.group_recycler_view);
        refreshView = (TioRefreshView) findViewById(R.id.refresh_view);
    }

    private GroupPresenter presenter;

    public void refresh() {
        if (presenter != null) {
            presenter.loadData();
        }
    }

    @Override
    public TioActivity getTioActivity() {
        // The cast throws ClassCastException when the host activity is not a TioActivity.
        return (TioActivity) getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This must run after onCreateView, because the lookups search the inflated layout.
        initViews();
        presenter = new GroupPresenter(this);
        presenter.setRefreshView(refreshView);
        presenter.setRecyclerView(recyclerView);
        presenter.loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tio_group_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.detachView();
    }
}
