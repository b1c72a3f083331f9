/*
 * Runs a friend search for a keyword and shows the matches in a RecyclerView; tapping a match
 * opens a user detail screen. searchKeyword calls the model's search with "1" and the keyword. A
 * missing or empty friend list goes to showEmpty, a failure to showError, and anything else to
 * showResult with the whole response. bindResult builds a FriendListAdapter from resp.fd and links
 * item taps to UserDetailActivity.
 */
package com.jalnetra.michat.feature.search.curr.friend;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jalnetra.michat.R;
import com.jalnetra.michat.feature.search.curr.main.base.BaseResultFragment;
import com.jalnetra.michat.feature.user.detail.UserDetailActivity;
import com.nortanex.httpclient.model.response.MailListResp;

import app.net.BaseModel;

public class FriendResultFragment extends BaseResultFragment<MailListResp> {
    @Override
    protected int getLayoutResId() {
        return R.layout.tio_search_friend_result_fragment;
    }

    @Override
    protected void searchKeyword(String keyword) {
        // Passes the literal "1" where GroupResultFragment passes "2" for the same kind of call.
        getModel().search("1", keyword, new BaseModel.Callback2<MailListResp>() {
            @Override
            public void onSuccess(MailListResp resp) {
                // Missing and empty lists are treated alike, so showResult is only called from
                // here with a response whose fd has at least one entry.
                if (null == resp.fd || resp.fd.size() == 0) {
                    showEmpty();
                } else {
                    showResult(resp);
                }
            }

            @Override
            public void onError(String errMsg) {
                showError();
            }
        });
    }

    @Override
    protected void bindResult(MailListResp resp, String keyword) {
        RecyclerView rv_friendList = (RecyclerView) findViewById(R.id.rv_friendList);
        rv_friendList.setLayoutManager(new LinearLayoutManager(rv_friendList.getContext()));

        // The adapter's constructor already adds the titled header and the footer.
        FriendListAdapter friendAdapter = new FriendListAdapter(getContext(), resp.fd, keyword);
        friendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getData() holds only the friend entries, so position is read against the friend
                // list.
                MailListResp.Friend friendBean = friendAdapter.getData().get(position);
                // The numeric uid is converted to a string for the detail screen.
                UserDetailActivity.start(getActivity(), String.valueOf(friendBean.uid));
            }
        });
        // The adapter is set before the blank header View below, which is appended after the
        // titled header the constructor added.
        rv_friendList.setAdapter(friendAdapter);
        // 添加空的头部View
        friendAdapter.addHeaderView(new View(getContext()));
    }
}
