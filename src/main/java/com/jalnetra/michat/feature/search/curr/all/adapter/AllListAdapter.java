/*
 * Shows one combined search result list that mixes friend, group and message rows under section
 * headers, and routes taps to overridable hooks. The constructor registers a layout for each
 * ItemType value, sets itself as both click listeners and installs itself on the given
 * RecyclerView. convert and convertHead cast each entry to SectionMultipleItem and pass it to
 * bindItem or bindHeader. Friend, group and message rows reuse the static binders of
 * FriendListAdapter, GroupListAdapter and MsgListAdapter with the stored keyword. Taps reach
 * onFriendClick, onGroupClick, onMsgClick or onLoadMore, which are empty here, so a subclass must
 * override them for a tap to do anything.
 */
package com.jalnetra.michat.feature.search.curr.all.adapter;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseSectionMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionMultiEntity;
import com.jalnetra.michat.R;
import com.jalnetra.michat.feature.search.curr.all.adapter.model.ItemType;
import com.jalnetra.michat.feature.search.curr.all.adapter.model.SectionMultipleItem;
import com.jalnetra.michat.feature.search.curr.friend.FriendListAdapter;
import com.jalnetra.michat.feature.search.curr.group.GroupListAdapter;
import com.jalnetra.michat.feature.search.curr.msg.MsgListAdapter;
import com.nortanex.httpclient.model.response.MailListResp;

import java.util.List;
import java.util.Map;

public class AllListAdapter extends BaseSectionMultiItemQuickAdapter implements
        BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Search text passed to every row binder. There is no setter, so a new keyword needs a new
     * adapter.
     */
    private final String keyword;

    public AllListAdapter(List<SectionMultipleItem> data, RecyclerView rv, String keyword) {
        // The layout given to super is used for section header entries, the ones built with the
        // three-argument SectionMultipleItem constructor, which convertHead binds through
        // bindHeader.
        super(R.layout.tio_search_head_item, data);
        this.keyword = keyword;

        // 添加布局
        addItemType(ItemType.FRIEND.value, R.layout.tio_search_friend_item); // 好友
        addItemType(ItemType.GROUP.value, R.layout.tio_search_group_item); // 群
        // The _BOTTOM types bind the same data as FRIEND, GROUP and MSG but inflate separate
        // layouts, so only the look of those rows differs.
        addItemType(ItemType.FRIEND_BOTTOM.value, R.layout.tio_search_friend_item_bottom); // 好友
        addItemType(ItemType.GROUP_BOTTOM.value, R.layout.tio_search_group_item_bottom); // 群
        addItemType(ItemType.MSG.value, R.layout.tio_search_msg_item); // 消息
        addItemType(ItemType.MSG_BOTTOM.value, R.layout.tio_search_msg_item_bottom); // 消息
        addItemType(ItemType.BOTTOM.value, R.layout.tio_search_bottom_item); // 加载更多

        // 事件监听
        setOnItemClickListener(this);
        // Child clicks arrive only for views registered with addOnClickListener, which bindHeader
        // does for ll_more alone.
        setOnItemChildClickListener(this);

        // 初始化RecyclerView
        rv.setLayoutManager(new LinearLayoutManager(rv.getContext()));
        // Constructing the adapter is enough to show it: the RecyclerView's layout manager and
        // adapter are replaced here, so callers should not set them again.
        rv.setAdapter(this);
    }

    /**
     * 加载更多
     */
    protected void onLoadMore(int type) {
    }

    /**
     * 群点击
     */
    protected void onGroupClick(MailListResp.Group groupBean) {
    }

    /**
     * 好友点击
     */
    protected void onFriendClick(MailListResp.Friend friendBean) {
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        SectionMultipleItem multipleItem = (SectionMultipleItem) item;
        bindItem(helper, multipleItem);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, SectionMultiEntity item) {
        SectionMultipleItem header = (SectionMultipleItem) item;
        bindHeader(helper, header);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        AllListAdapter adap = (AllListAdapter) adapter;
        // Only header entries register ll_more, so this entry is a section header, and its
        // pageIndex goes to onLoadMore.
        SectionMultipleItem msgItem = (SectionMultipleItem) adap.getData().get(position);
        int viewId = view.getId();
        if (viewId == R.id.ll_more) {
            onLoadMore(msgItem.pageIndex);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        AllListAdapter adap = (AllListAdapter) adapter;
        SectionMultipleItem multipleItem = (SectionMultipleItem) adap.getData().get(position);

        // An entry whose itemType is null reports 0 and matches no branch below, so no hook fires
        // for it.
        int type = multipleItem.getItemType();

        // 好友/群
        if (type == ItemType.FRIEND.value) {
            onFriendClick(multipleItem.t.friend);
        } else if (type == ItemType.GROUP.value) {
            onGroupClick(multipleItem.t.group);
        }
        // This chain is separate from the one above, but FRIEND and GROUP match none of its
        // branches, so each type still triggers at most one hook.
        if (type == ItemType.FRIEND_BOTTOM.value) {
            onFriendClick(multipleItem.t.friend);
        } else if (type == ItemType.GROUP_BOTTOM.value) {
            onGroupClick(multipleItem.t.group);

            // 加载更多
        } else if (type == ItemType.BOTTOM.value) {
            // BOTTOM rows pass their own pageIndex to the same hook that a header's ll_more uses.
            onLoadMore(multipleItem.pageIndex);

            // 消息
        } else if (type == ItemType.MSG.value || type == ItemType.MSG_BOTTOM.value) {
            // Message rows carry a Map in t.msg rather than a typed bean.
            onMsgClick(multipleItem.t.msg);
        }
    }

    /**
     * hasMore controls both whether ll_more is visible and whether its click is registered, so a
     * header without more results never produces a load-more child click.
     */
    protected void bindHeader(BaseViewHolder helper, SectionMultipleItem item) {
        // 文本
        helper.setText(R.id.tv_headTxt, item.header);
        // 加载更多
        if (item.hasMore) {
            helper.setVisible(R.id.ll_more, true);
            helper.addOnClickListener(R.id.ll_more);
        } else {
            helper.setVisible(R.id.ll_more, false);
        }
    }

    /**
     * 消息点击
     */
    protected void onMsgClick(Map<String, Object> msgListBean) {
    }

    /**
     * FRIEND and FRIEND_BOTTOM call the same binder, and so do GROUP and GROUP_BOTTOM. Each pair's
     * layouts must therefore contain the view ids that binder looks up.
     */
    protected void bindItem(BaseViewHolder helper, SectionMultipleItem item) {
        int type = item.getItemType();

        // 好友
        if (type == ItemType.FRIEND.value) {
            FriendListAdapter.bindFriendView(mContext, helper, item.t.friend, keyword);
        }
        // 群
        else if (type == ItemType.GROUP.value) {
            GroupListAdapter.bindGroupView(helper, item.t.group, keyword);
        }

        // 好友
        if (type == ItemType.FRIEND_BOTTOM.value) {
            FriendListAdapter.bindFriendView(mContext, helper, item.t.friend, keyword);
        }
        // 群
        else if (type == ItemType.GROUP_BOTTOM.value) {
            GroupListAdapter.bindGroupView(helper, item.t.group, keyword);
        }

        // 底部
        else if (type == ItemType.BOTTOM.value) {
            // BOTTOM rows wrap no data object. Their label is the header text given to the
            // four-argument SectionMultipleItem constructor.
            helper.setText(R.id.tvMore, item.header);
        }

        // 消息
        else if (type == ItemType.MSG.value || type == ItemType.MSG_BOTTOM.value) {
            MsgListAdapter.bindItem(mContext, helper, item.t.msg, keyword);
        }
    }
}
