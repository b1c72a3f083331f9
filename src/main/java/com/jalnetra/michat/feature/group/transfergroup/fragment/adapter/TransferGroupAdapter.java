/*
 * Shows members who could receive ownership, filtering the signed-in user out of each page before
 * it reaches the list. setData replaces the rows with a page, and appendData adds a page after
 * them. Both go through the same filter, and no row shows the manager icon.
 */
package com.jalnetra.michat.feature.group.transfergroup.fragment.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalnetra.michat.R;
import com.nortanex.androidutils.widget.imageview.TioImageView;
import com.nortanex.httpclient.model.response.GroupUserListResp;

import java.util.ArrayList;
import java.util.List;

import app.net.CurrentUser;

/**
 * The members a group can be handed over to: every member but the signed-in owner.
 */
public class TransferGroupAdapter extends BaseQuickAdapter<GroupUserListResp.GroupMember, BaseViewHolder> {

    public TransferGroupAdapter() {
        super(R.layout.tio_group_list_item);
    }

    /**
     * Replaces all rows with this page, minus the current user.
     */
    public void setData(GroupUserListResp page, String keyword) {
        setNewData(others(page));
    }

    public void appendData(GroupUserListResp page, String keyword) {
        addData(others(page));
    }

    /**
     * Builds a new list of the page's members, skipping the one whose uid equals
     * CurrentUser.getUid(); a page holding only the current user gives an empty list.
     */
    private static List<GroupUserListResp.GroupMember> others(GroupUserListResp page) {
        List<GroupUserListResp.GroupMember> others = new ArrayList<>();
        for (GroupUserListResp.GroupMember member : page.list) {
            if (member.uid != CurrentUser.getUid()) {
                others.add(member);
            }
        }
        return others;
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupUserListResp.GroupMember item) {
        ((TioImageView) helper.getView(R.id.hiv_avatar)).loadAvatar(item.avatar);
        ((TextView) helper.getView(R.id.tv_name)).setText(TextUtils.isEmpty(item.groupnick) ? item.nick : item.groupnick);
        // The shared row layout has a manager icon, so it is hidden on every row here.
        helper.getView(R.id.iv_mgrIcon).setVisibility(android.view.View.GONE);
    }
}
