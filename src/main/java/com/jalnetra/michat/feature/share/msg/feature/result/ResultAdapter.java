/*
 * Shows the search results for sharing a message as a list with two sections, friends and groups,
 * each under a header that has an expand/collapse control. load takes a MailListResp and a
 * keyword. updateData stores both and rebuilds the whole list through buildItems, which caps each
 * section at its row limit. A header click calls updateData again with a new limit for one section
 * and keeps the other, so every rebuild reads the stored resp, keyword and limits. Row clicks go
 * to onFriendClick or onGroupClick, which are empty hooks for a subclass to override.
 */
package com.jalnetra.michat.feature.share.msg.feature.result;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseSectionMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionMultiEntity;
import com.jalnetra.michat.R;
import com.jalnetra.michat.feature.search.curr.friend.FriendListAdapter;
import com.jalnetra.michat.feature.search.curr.group.GroupListAdapter;
import com.jalnetra.michat.feature.share.msg.feature.result.model.ItemType;
import com.jalnetra.michat.feature.share.msg.feature.result.model.ResultItem;
import com.jalnetra.michat.feature.share.msg.feature.result.model.SectionMultipleItem;
import com.nortanex.httpclient.model.response.MailListResp;

import java.util.ArrayList;
import java.util.List;

public class ResultAdapter extends BaseSectionMultiItemQuickAdapter<SectionMultipleItem, BaseViewHolder> implements
        BaseQuickAdapter.OnItemChildClickListener,
        BaseQuickAdapter.OnItemClickListener {
    /**
     * The keyword of the shown results. It is passed to the row bind helpers and reused by every
     * toggle rebuild.
     */
    private String keyword;
    /**
     * The row caps that buildItems last used. A toggle changes one of them and passes the other
     * back unchanged.
     */
    private int groupLimit;
    private int friendLimit;
    /**
     * The response loaded last. Toggles rebuild from it without sending a new request.
     */
    private MailListResp resp;


    /**
     * Registers the header layout through super and one row layout for each ItemType value. It
     * makes the adapter its own click listener and binds it with a vertical LinearLayoutManager,
     * so callers only need to construct it.
     */
    public ResultAdapter(final RecyclerView recyclerView) {
        super(R.layout.item_share_msg_result_head, null);
        addItemType(ItemType.FRIEND.value, R.layout.item_share_msg_result_friend);
        addItemType(ItemType.GROUP.value, R.layout.item_share_msg_result_group);
        this.setOnItemClickListener(this);
        this.setOnItemChildClickListener(this);

        //adapter绑定recyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(layoutManager);
        bindToRecyclerView(recyclerView);
    }

    @Override
    protected void convert(BaseViewHolder helper, SectionMultipleItem item) {
        convertItem(helper, item);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, SectionMultiEntity item) {
        // Headers arrive as SectionMultiEntity. The cast holds because buildItems only ever
        // creates SectionMultipleItem instances.
        SectionMultipleItem sectionItem = ((SectionMultipleItem) item);
        convertHeadContent(helper, sectionItem);
    }

    public void load(MailListResp resp, String keyword) {
        // Each fresh load starts both sections at four rows, which collapses any section an
        // earlier toggle expanded.
        updateData(resp, keyword, 4, 4);
    }

    protected void convertHeadContent(BaseViewHolder helper, SectionMultipleItem item) {
        View ll_more = helper.getView(R.id.ll_more);
        TextView tv_headTxt = helper.getView(R.id.tv_headTxt);
        TextView tv_more = helper.getView(R.id.tv_more);
        tv_headTxt.setText(item.header);
        // The control is not needed when the initial count already covers the whole section.
        // INVISIBLE rather than GONE keeps the space of ll_more in the header layout.
        if (item.initCount >= item.totalCount) {
            ll_more.setVisibility(View.INVISIBLE);
        } else {
            ll_more.setVisibility(View.VISIBLE);
            // The child click is registered only while the control is visible, so onItemChildClick
            // only receives ll_more from sections that can expand.
            helper.addOnClickListener(R.id.ll_more);
            // A shown count above the initial count means the section is expanded, so the label
            // offers to collapse it; otherwise it offers to show all.
            if (item.showCount > item.initCount) {
                tv_more.setText(mContext.getString(R.string.shouqi));
            } else {
                tv_more.setText(mContext.getString(R.string.query_all));
            }
        }
    }

    protected void convertItem(BaseViewHolder helper, SectionMultipleItem item) {
        int type = item.getItemType();
        if (type == ItemType.FRIEND.value) {
            // The row's payload is a ResultItem. The field read here, friend or group, matches the
            // item type the row was built with in buildItems.
            MailListResp.Friend friend = ((ResultItem) item.t).friend;
            FriendListAdapter.bindFriendView(mContext, helper, friend, keyword);
        } else if (type == ItemType.GROUP.value) {
            MailListResp.Group group = ((ResultItem) item.t).group;
            GroupListAdapter.bindGroupView(helper, group, keyword);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes getData(), the flat list of headers and rows that buildItems produced.
        SectionMultipleItem item = getData().get(position);

        int id = view.getId();
        if (id == R.id.ll_more) {
            // The friend header goes to toggleGroups and the group header goes to toggleFriends.
            // Given the argument order of updateData, toggleGroups changes the friend limit and
            // toggleFriends changes the group limit, so each click resizes its own section.
            if (item.headType == ItemType.FRIEND) {
                toggleGroups(item);
            } else if (item.headType == ItemType.GROUP) {
                toggleFriends(item);
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        SectionMultipleItem item = getData().get(position);

        int type = item.getItemType();
        if (type == ItemType.FRIEND.value) {
            MailListResp.Friend friend = ((ResultItem) item.t).friend;
            onFriendClick(friend);
        } else if (type == ItemType.GROUP.value) {
            MailListResp.Group group = ((ResultItem) item.t).group;
            onGroupClick(group);
        }
    }

    /**
     * Empty hooks for subclasses. The adapter itself does nothing when a row is clicked.
     */
    public void onFriendClick(MailListResp.Friend friend) {
    }

    public void onGroupClick(MailListResp.Group group) {
    }

    private List<SectionMultipleItem> buildItems(
            MailListResp resp,
            int friendLimit,
            int groupLimit) {
        // The limits are stored before the null check, so toggles keep the latest values even when
        // no response is shown.
        this.friendLimit = friendLimit;
        this.groupLimit = groupLimit;

        if (resp == null) {
            // With no response, setNewData receives null rather than an empty list.
            return null;
        }

        List<SectionMultipleItem> items = new ArrayList<>();

        List<MailListResp.Friend> fd = resp.fd;
        // A null or empty list adds no header and no rows, so a section with no hits is not shown
        // at all.
        if (fd != null && fd.size() > 0) {
            items.add(new SectionMultipleItem(
                    ItemType.FRIEND,
                    fd.size(),
                    friendLimit,
                    4));
            // Math.min keeps the loop inside the list. With 10 friends and a limit of 4, rows 0 to
            // 3 are added; with a limit of 10, all ten are added; with 3 friends and a limit of 4,
            // only three are added.
            for (int i = 0; i < Math.min(fd.size(), friendLimit); i++) {
                items.add(new SectionMultipleItem(new ResultItem(fd.get(i)), ItemType.FRIEND));
            }
        }

        List<MailListResp.Group> group = resp.group;
        if (group != null && group.size() > 0) {
            items.add(new SectionMultipleItem(
                    ItemType.GROUP,
                    group.size(),
                    groupLimit,
                    4));
            for (int i = 0; i < Math.min(group.size(), groupLimit); i++) {
                items.add(new SectionMultipleItem(new ResultItem(group.get(i)), ItemType.GROUP));
            }
        }

        return items;
    }

    private void updateData(
            MailListResp resp,
            String keyWord,
            int friendLimit,
            int groupLimit) {
        this.keyword = keyWord;
        this.resp = resp;
        // setNewData replaces the whole list, so every toggle rebuilds both sections instead of
        // inserting or removing single rows.
        super.setNewData(buildItems(resp, friendLimit, groupLimit));
    }

    private void toggleFriends(SectionMultipleItem item) {
        // Example: with initCount 4 and totalCount 10, a header whose showCount is 4 passes 10 as
        // the new group limit, so all ten rows are built. Once showCount is above 4, the next
        // click passes 4 back.
        if (item.showCount > item.initCount) {
            updateData(resp, keyword, friendLimit, item.initCount);
        } else {
            updateData(resp, keyword, friendLimit, item.totalCount);
        }
    }

    private void toggleGroups(SectionMultipleItem item) {
        // This is the same toggle, applied to the third argument of updateData, friendLimit.
        // groupLimit passes through unchanged.
        if (item.showCount > item.initCount) {
            updateData(resp, keyword, item.initCount, groupLimit);
        } else {
            updateData(resp, keyword, item.totalCount, groupLimit);
        }
    }
}
