/*
 * Shows the users matching a keyword: init builds the adapter, whose row and add callbacks go
 * through the view's host activity; search posts a UserSearchReq and fills the adapter with the
 * results and the keyword; reload repeats the last search. init must run before a search returns,
 * since the success callback uses the adapter and the empty view.
 */
package app.net;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnetra.michat.feature.search.user.fragment.adapter.SearchUserListAdapter;
import com.jalnetra.michat.feature.user.detail.UserDetailActivity;
import com.nortanex.androidutils.widget.TioToast;
import com.nortanex.httpclient.model.request.UserSearchReq;
import com.nortanex.httpclient.model.response.UserSearchResp;

/**
 * The users found by account, phone or id: a row opens the profile, "add" sends a friend request
 * with a greeting; the empty view shows when none is found.
 */
public class SearchUserListPresenter extends BasePresenter<BaseModel, SearchUserListContract.View> {
    private SearchUserListAdapter adapter;
    private android.view.View emptyView;
    /**
     * The last keyword passed to search; null until the first search, which makes reload do
     * nothing.
     */
    private String keyword;

    public SearchUserListPresenter(SearchUserListContract.View view) {
        super(new BaseModel() {
        }, view);
    }

    public void init(RecyclerView recyclerView, android.view.View emptyView) {
        this.emptyView = emptyView;
        adapter = new SearchUserListAdapter(recyclerView) {
            @Override
            protected void onItemClicked(UserSearchResp.ListBean entity) {
                UserDetailActivity.start(getView().getHostActivity(), String.valueOf(entity.uid));
            }

            @Override
            protected void onAddClicked(UserSearchResp.ListBean entity, android.view.View view) {
                NonFriendDetailPresenter.applyWithGreeting(getView().getHostActivity(), String.valueOf(entity.uid), view);
            }
        };
    }

    public void search(String keyword) {
        // Stored before the request is sent, so reload repeats this keyword even if this request
        // fails.
        this.keyword = keyword;
        new UserSearchReq(keyword).setCancelTag(this).post(new HttpCallback2<UserSearchResp>() {
            @Override
            public void onSuccess(UserSearchResp resp) {
                adapter.setSearchResults(resp.list, keyword);
                // An empty list shows the empty view, and any later non-empty result hides it
                // again.
                emptyView.setVisibility(resp.list.isEmpty() ? android.view.View.VISIBLE : android.view.View.GONE);
            }

            @Override
            public void onError(String msg) {
                TioToast.show(msg);
            }
        });
    }

    public void reload() {
        if (keyword != null) {
            search(keyword);
        }
    }
}
