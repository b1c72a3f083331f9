/*
 * Ties a refresh view and a group adapter to the model's group list. Both setters must run before
 * loadData, because its callbacks use both fields, and a pull-to-refresh calls loadData again.
 */
package app.net;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnetra.michat.feature.home.group.adapter.GroupAdapter;
import com.jalnetra.michat.feature.session.group.GroupSessionActivity;
import com.jalnetra.michat.widget.TioRefreshView;
import com.nortanex.androidutils.widget.TioToast;
import com.nortanex.httpclient.model.response.MailListResp;

/**
 * Loads the groups into the list: a tap opens the group's chat, a long press its operation menu,
 * pulling down reloads.
 */
public class GroupPresenter extends GroupContract.Presenter {
    private TioRefreshView refreshView;
    private GroupAdapter adapter;

    public GroupPresenter(GroupContract.View view) {
        super(view);
    }

    public void setRefreshView(TioRefreshView refreshView) {
        this.refreshView = refreshView;
        refreshView.setOnRefreshListener(this::loadData);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        adapter = new GroupAdapter(recyclerView);
        // Both handlers read the adapter's data when the tap happens, so they follow whatever list
        // the latest load set.
        adapter.setOnItemClickListener((a, view, position) ->
                GroupSessionActivity.start(getView().getTioActivity(), adapter.getData().get(position).groupid));
        adapter.setOnItemLongClickListener((a, view, position) ->
                new GroupOperationPopup(view).bindGroup(adapter.getData().get(position)));
    }

    public void loadData() {
        getModel().loadGroups(new HttpCallback2<MailListResp>() {
            @Override
            public void onSuccess(MailListResp data) {
                // Refreshing is stopped in both branches, so the pull indicator ends on success
                // and on error alike.
                refreshView.setRefreshing(false);
                adapter.setNewData(data.group);
                // The count shown is the size of the list just set; for example, five groups
                // loaded shows 5.
                adapter.updateGroupCount(data.group.size());
            }

            @Override
            public void onError(String msg) {
                refreshView.setRefreshing(false);
                TioToast.show(msg);
            }
        });
    }

    /**
     * Detaching hands off to the base presenter's release().
     */
    public void detachView() {
        release();
    }
}
