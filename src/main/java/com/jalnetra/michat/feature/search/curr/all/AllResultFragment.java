/*
 * Builds the combined "all" search result list out of three sources: friends and groups from a
 * remote mail-list search, and chat records from the local database. searchKeyword runs the remote
 * query and always queries local history inside the callback. If the remote call fails, it shows
 * the history alone or an error. buildResultItems turns the lists into section headers, at most
 * three rows per section and a "more" row. bindResult attaches an adapter whose click handlers
 * open user, group or message screens, or ask SearchActivity for the full list of one section.
 */
package com.jalnetra.michat.feature.search.curr.all;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnetra.michat.R;
import com.jalnetra.michat.feature.search.curr.SearchActivity;
import com.jalnetra.michat.feature.search.curr.all.adapter.AllListAdapter;
import com.jalnetra.michat.feature.search.curr.all.adapter.model.ItemType;
import com.jalnetra.michat.feature.search.curr.all.adapter.model.SectionMultipleItem;
import com.jalnetra.michat.feature.search.curr.all.adapter.model.SearchItemData;
import com.jalnetra.michat.feature.search.curr.main.base.BaseResultFragment;
import com.jalnetra.michat.feature.search.curr.msg.MsgSearchResultActivity;
import com.jalnetra.michat.feature.session.group.GroupSessionActivity;
import com.jalnetra.michat.feature.user.detail.UserDetailActivity;
import com.jalnetra.michat.util.StringHelper;
import com.nortanex.db.dao.ChatRecordDao;
import com.nortanex.httpclient.model.response.MailListResp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.net.BaseModel;

/**
 * @describe: 全部结果Fragment
 */
public class AllResultFragment extends BaseResultFragment<List<SectionMultipleItem>> {
    /**
     * Section type ids stored on header and "more" items; each value marks one of friends, groups
     * or chat history.
     */
    private static final int SECTION_FRIEND = 1;
    private static final int SECTION_GROUP = 2;
    private static final int SECTION_MSG = 3;

    @Override
    protected int getLayoutResId() {
        return R.layout.tio_search_all_result_fragment;
    }

    @Override
    protected void searchKeyword(final String keyword) {
        // Passes null as the first search argument; only the keyword narrows the result.
        getModel().searchMailList(null, keyword, new BaseModel.Callback2<MailListResp>() {
            @Override
            public void onSuccess(MailListResp data) {
                // 数据
                List<MailListResp.Friend> friends = data.fd;
                List<MailListResp.Group> groups = data.group;
                // Local history is fetched here, once the remote result has arrived, so both parts
                // are shown together.
                List<Map<String, Object>> histories = queryChatHistory(keyword);

                // 结果
                int resultCount = (friends != null ? friends.size() : 0)
                        + (groups != null ? groups.size() : 0) + histories.size();
                if (resultCount < 1) {
                    showEmpty();
                } else {
                    showResult(buildResultItems(friends, groups, histories));
                }
            }

            @Override
            public void onError(String errMsg) {
                // A remote failure still shows local chat history when there is any; friends and
                // groups are then empty lists.
                List<Map<String, Object>> histories = queryChatHistory(keyword);
                if (histories.size() > 0) {
                    showResult(buildResultItems(new ArrayList<MailListResp.Friend>(), new ArrayList<MailListResp.Group>(), histories));
                } else {
                    showError();
                }
            }
        });
    }

    @Override
    protected void bindResult(List<SectionMultipleItem> dataList, final String keyword) {
        // The adapter is given the RecyclerView in its constructor and is not kept in a field
        // here.
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv_list);
        new AllListAdapter(dataList, rv, keyword) {
            @Override
            protected void onLoadMore(int searchType) {
                super.onLoadMore(searchType);
                // The fragment may be detached by the time of the tap, so getActivity can be null;
                // the cast assumes the host is SearchActivity.
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    ((SearchActivity) activity).selectResult(searchType, keyword);
                }
            }

            @Override
            protected void onFriendClick(MailListResp.Friend friend) {
                super.onFriendClick(friend);
                // The friend's numeric uid is turned into a string for the detail screen.
                UserDetailActivity.start(getActivity(), String.valueOf(friend.uid));
            }

            @Override
            protected void onGroupClick(MailListResp.Group group) {
                super.onGroupClick(group);
                GroupSessionActivity.start(getActivity(), group.groupid);
            }

            @Override
            protected void onMsgClick(Map<String, Object> item) {
                super.onMsgClick(item);
                // Values are read by key from the chat record map; name and avatar go through
                // StringHelper.toSafeString before being passed on.
                MsgSearchResultActivity.start(getActivity(),
                        keyword,
                        (int)item.get("chatMode"),
                        (String)item.get("chatLinkId"),
                        StringHelper.toSafeString(item.get("name")),
                        StringHelper.toSafeString(item.get("avatar")));
            }
        };
    }

    //region 创建栏目

    private List<SectionMultipleItem> buildResultItems(List<MailListResp.Friend> friends,
                                                       List<MailListResp.Group> groups,
                                                       List<Map<String, Object>> histories) {
        // The error path passes empty lists, but the success path may pass null, so both lists are
        // normalized here.
        if (friends == null) friends = new ArrayList<>();
        if (groups == null) groups = new ArrayList<>();
        List<SectionMultipleItem> resultItems = new ArrayList<>();

        // Reused for each of the three sections in turn to hold that section's size.
        int size;

        // 好友
        if ((size = friends.size()) > 0) {
            resultItems.add(new SectionMultipleItem(getString(R.string.friend), SECTION_FRIEND, size > 3));
            for (int t = 0; t < Math.min(size, 3); t++) {
                // The last visible row gets the _BOTTOM type only when no "more" row follows, so
                // each section closes with exactly one bottom-styled item.
                if (size <= 3 && t == Math.min(size, 3) - 1) {
                    resultItems.add(new SectionMultipleItem(new SearchItemData(friends.get(t)), ItemType.FRIEND_BOTTOM));
                } else {
                    resultItems.add(new SectionMultipleItem(new SearchItemData(friends.get(t)), ItemType.FRIEND));
                }
            }
            if (size > 3) {
                // The "more" row carries the section id that the adapter hands back through
                // onLoadMore.
                resultItems.add(new SectionMultipleItem(getString(R.string.more_friend), SECTION_FRIEND, size > 3, ItemType.BOTTOM));
            }
        }

        // 群聊
        if ((size = groups.size()) > 0) {
            resultItems.add(new SectionMultipleItem(getString(R.string.group_chat), SECTION_GROUP, size > 3));
            for (int t = 0; t < Math.min(size, 3); t++) {
                if (size <= 3 && t == Math.min(size, 3) - 1) {
                    resultItems.add(new SectionMultipleItem(new SearchItemData(groups.get(t)), ItemType.GROUP_BOTTOM));
                } else {
                    resultItems.add(new SectionMultipleItem(new SearchItemData(groups.get(t)), ItemType.GROUP));
                }
            }
            if (size > 3) {
                resultItems.add(new SectionMultipleItem(getString(R.string.more_group_chat), SECTION_GROUP, size > 3, ItemType.BOTTOM));
            }
        }

        // 聊天记录
        if ((size = histories.size()) > 0) {
            resultItems.add(new SectionMultipleItem(getString(R.string.chat_history), SECTION_MSG, size > 3));
            for (int t = 0; t < Math.min(size, 3); t++) {
                if (size <= 3 && t == Math.min(size, 3) - 1) {
                    resultItems.add(new SectionMultipleItem(new SearchItemData(histories.get(t)), ItemType.MSG_BOTTOM));
                } else {
                    resultItems.add(new SectionMultipleItem(new SearchItemData(histories.get(t)), ItemType.MSG));
                }
            }
            if (size > 3) {
                resultItems.add(new SectionMultipleItem(getString(R.string.more_chat_history), SECTION_MSG, size > 3, ItemType.BOTTOM));
            }
        }

        // Order is friends, groups, then history; sections with no entries add no items at all.
        return resultItems;
    }

    /**
     * Synchronous local database search, run on whatever thread delivers the model callback.
     */
    private List<Map<String, Object>> queryChatHistory(String keyword) {
        return ChatRecordDao.searchChatRecords(keyword);
    }
    //endregion
}
