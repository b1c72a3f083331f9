/*
 * Fills the friend picker list: init sets a linear layout and the adapter on the list and ties the
 * index letters to it, and search asks the FriendSearchModel for friends matching the keyword and
 * hands them, with the keyword, to the adapter. Tapping a friend returns its uid through the host
 * activity. init must run before results arrive, since the callback uses the adapter.
 */
package app.net;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnetra.michat.feature.user.selectfriend.SelectFriendActivity;
import com.jalnetra.michat.feature.user.selectfriend.fragment.adapter.ExSelectFriendAdapter;
import com.jalnetra.michat.widget.ContactsCatalogView;
import com.nortanex.androidutils.widget.TioToast;
import com.nortanex.httpclient.model.response.MailListResp;

import java.util.List;

/**
 * The friend picker's list: the friends whose name holds the keyword, by index letter; the one
 * tapped goes back to the caller of the picker.
 */
public class SelectFriendListPresenter extends BasePresenter<FriendSearchModel, SelectFriendListContract.Page> {
    private ExSelectFriendAdapter adapter;

    public SelectFriendListPresenter(SelectFriendListContract.Page page) {
        super(new FriendSearchModel(), page);
    }

    public void init(RecyclerView recyclerView, ContactsCatalogView catalogView) {
        // The cast requires the host activity to be a SelectFriendActivity; any other host throws
        // a ClassCastException on tap.
        adapter = new ExSelectFriendAdapter() {
            @Override
            protected void onContactClick(MailListResp.Friend friend) {
                ((SelectFriendActivity) getView().getHostActivity()).returnResult(friend.uid);
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(adapter);
        // Links the index letters to this adapter; it takes the RecyclerView as well as the
        // catalog view.
        adapter.setCatalogView(catalogView, recyclerView);
    }

    public void search(String keyword) {
        getModel().loadFriends(keyword, new BaseModel.Callback2<List<MailListResp.Friend>>() {
            @Override
            public void onSuccess(List<MailListResp.Friend> friends) {
                adapter.setData(friends, keyword);
            }

            @Override
            public void onError(String error) {
                // A failed load leaves the list showing what it held before.
                TioToast.show(error);
            }
        });
    }
}
