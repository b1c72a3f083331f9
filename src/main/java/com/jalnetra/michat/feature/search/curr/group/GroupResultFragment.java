/*
 * Runs a group search for a keyword and shows matching groups in a RecyclerView; tapping a group
 * opens its group session screen. searchKeyword calls the model's search with "2" and the keyword.
 * It sends a missing or empty group list to showEmpty, a failure to showError, and otherwise the
 * group list itself to showResult. bindResult receives that list and builds a GroupListAdapter
 * around it.
 */
package com.jalnetra.michat.feature.search.curr.group;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jalnetra.michat.R;
import com.jalnetra.michat.feature.search.curr.main.base.BaseResultFragment;
import com.jalnetra.michat.feature.session.group.GroupSessionActivity;
import com.nortanex.httpclient.model.response.MailListResp;

import java.util.List;

import app.net.BaseModel;

public class GroupResultFragment extends BaseResultFragment<List<MailListResp.Group>> {

    @Override
    protected int getLayoutResId() {
        return R.layout.tio_search_group_result_fragment;
    }

    @Override
    protected void searchKeyword(String keyword) {
        // Passes the literal "2" where FriendResultFragment passes "1" for the same kind of call.
        getModel().search("2", keyword, new BaseModel.Callback2<MailListResp>() {
            @Override
            public void onSuccess(MailListResp resp) {
                // Missing and empty lists are handled alike, so showResult only receives a list
                // with at least one group.
                if (null == resp.group || resp.group.size() == 0) {
                    showEmpty();
                } else {
                    // Only the group list is passed on, which matches this fragment's List type
                    // argument rather than the whole response.
                    showResult(resp.group);
                }
            }

            @Override
            public void onError(String errMsg) {
                showError();
            }
        });
    }

    @Override
    protected void bindResult(List<MailListResp.Group> list, String keyword) {
        RecyclerView rv_groupList = (RecyclerView) findViewById(R.id.rv_groupList);
        rv_groupList.setLayoutManager(new LinearLayoutManager(rv_groupList.getContext()));
        // The adapter's constructor already adds the titled header and the footer.
        GroupListAdapter groupAdapter = new GroupListAdapter(getContext(), list, keyword);
        groupAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getData() holds only the group entries, so position is read against the group
                // list.
                MailListResp.Group groupBean = groupAdapter.getData().get(position);
                // groupid is passed unchanged to the session screen.
                GroupSessionActivity.start(getActivity(), groupBean.groupid);
            }
        });
        // The adapter is set before the blank header View below, which is appended after the
        // titled header the constructor added.
        rv_groupList.setAdapter(groupAdapter);
        // 添加空的头部View
        groupAdapter.addHeaderView(new View(getContext()));
    }
}
