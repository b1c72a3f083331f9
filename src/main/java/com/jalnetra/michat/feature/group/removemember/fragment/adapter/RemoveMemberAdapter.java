/*
 * Shows group members with a checkbox and keeps the ticked members as uid strings in one list
 * owned by the adapter. A row tap toggles that row's uid, redraws just that row and passes the
 * list to the listener. Binding reads the same list, so ticks survive scrolling and paging.
 */
package com.jalnetra.michat.feature.group.removemember.fragment.adapter;

import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalnetra.michat.R;
import com.nortanex.androidutils.widget.imageview.TioImageView;
import com.nortanex.httpclient.model.response.GroupUserListResp;

import java.util.LinkedList;

/**
 * Group members to tick for removal; a tap ticks or unticks one and tells the listener the ticked
 * uids.
 */
public class RemoveMemberAdapter extends BaseQuickAdapter<GroupUserListResp.GroupMember, BaseViewHolder> {
    /**
     * Uids as strings, in tick order, each at most once; getSelected hands out this same list, so
     * changes made by callers show on the next bind.
     */
    private final LinkedList<String> selected = new LinkedList<>();
    private OnSelectedChangeListener selectedChangeListener;

    public RemoveMemberAdapter() {
        super(R.layout.tio_create_group_item);
        setOnItemClickListener((adapter, view, position) -> {
            String uid = String.valueOf(getData().get(position).uid);
            // remove returns false when the uid was not ticked, and then it is added; a second tap
            // on the same row removes it again.
            if (!selected.remove(uid)) {
                selected.add(uid);
            }
            // The header count is added because notifyItemChanged takes adapter positions, while
            // position indexes the data list.
            notifyItemChanged(position + getHeaderLayoutCount());
            if (selectedChangeListener != null) {
                // The listener gets the live list itself, not a copy.
                selectedChangeListener.onSelectedChange(selected);
            }
        });
    }

    public LinkedList<String> getSelected() {
        return selected;
    }

    public void setOnSelectedChangeListener(OnSelectedChangeListener listener) {
        selectedChangeListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupUserListResp.GroupMember item) {
        ((TioImageView) helper.getView(R.id.iv_avatar)).loadAvatar(item.avatar);
        ((TextView) helper.getView(R.id.tv_name)).setText(TextUtils.isEmpty(item.groupnick) ? item.nick : item.groupnick);
        ((CheckBox) helper.getView(R.id.cb_pick)).setChecked(selected.contains(String.valueOf(item.uid)));
    }

    public interface OnSelectedChangeListener {
        void onSelectedChange(LinkedList<String> selected);
    }
}
