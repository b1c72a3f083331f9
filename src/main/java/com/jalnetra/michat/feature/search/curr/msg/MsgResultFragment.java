/*
 * Searches stored chat records for the keyword and shows them as a list of conversations. The
 * query runs synchronously inside searchKeyword, then the base class's showEmpty or showResult
 * picks the layout, and bindResult wires a new adapter whose row clicks open the per-conversation
 * result screen.
 */
package com.jalnetra.michat.feature.search.curr.msg;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jalnetra.michat.R;
import com.jalnetra.michat.feature.search.curr.main.base.BaseResultFragment;
import com.jalnetra.michat.util.StringHelper;
import com.nortanex.db.dao.ChatRecordDao;

import java.util.List;
import java.util.Map;

public class MsgResultFragment extends BaseResultFragment<List<Map<String, Object>>> {

    private List<Map<String, Object>> queryMessages(String keyword) {
        return ChatRecordDao.searchChatRecords(keyword);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.tio_search_friend_result_fragment;
    }

    @Override
    protected void searchKeyword(String keyword) {
        List<Map<String, Object>> list = queryMessages(keyword);
        // A null list and an empty list both show the empty layout; only a non-empty list reaches
        // bindResult.
        if (list == null || list.size() == 0) {
            showEmpty();
        } else {
            showResult(list);
        }
    }

    @Override
    protected void bindResult(final List<Map<String, Object>> results, final String keyword) {
        // Looked up on each bind because showResult sets the content layout again before calling
        // bindResult.
        RecyclerView rv_friendList = (RecyclerView) findViewById(R.id.rv_friendList);
        rv_friendList.setLayoutManager(new LinearLayoutManager(rv_friendList.getContext()));
        MsgListAdapter mMsgListAdapter = new MsgListAdapter(getContext(), results, keyword);
        mMsgListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The listener captures this search's list and keyword, so a click maps to the
                // rows that were bound, not to a later search.
                Map<String, Object> data = results.get(position);
                // The cast of chatMode to int unboxes, so each row must hold a non-null Integer
                // there or the click throws a NullPointerException.
                MsgSearchResultActivity.start(getActivity(),
                        keyword,
                        (int) data.get("chatMode"),
                        (String) data.get("chatLinkId"),
                        StringHelper.toSafeString(data.get("name")),
                        StringHelper.toSafeString(data.get("avatar")));
            }
        });
        rv_friendList.setAdapter(mMsgListAdapter);
        mMsgListAdapter.addHeaderView(new View(getContext()));
    }

}
