/*
 * Binds group-member grid cells from MemberItem objects: type 1 cells show a member's avatar and
 * name, and type 2 cells show a fixed remove tile. Both types use one layout, so only convert
 * tells them apart. The adapter sets the grid layout manager and attaches itself to the
 * RecyclerView it is given, so callers set neither.
 */
package com.jalnetra.michat.feature.group.info.fragment.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalnetra.michat.R;
import com.nortanex.androidutils.widget.imageview.TioImageView;

import java.util.List;

/**
 * The group info page's member grid (five a row); the constructor attaches it to the list.
 */
public class MemberListAdapter extends BaseMultiItemQuickAdapter<MemberItem, BaseViewHolder> {

    public MemberListAdapter(List<MemberItem> data, RecyclerView recyclerView) {
        super(data);
        // Both item types map to the same layout; the type only changes what convert fills in.
        addItemType(1, R.layout.tio_group_member_item);
        addItemType(2, R.layout.tio_group_member_item);
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 5));
        recyclerView.setAdapter(this);
    }

    @Override
    protected void convert(BaseViewHolder helper, MemberItem item) {
        TioImageView avatarView = helper.getView(R.id.iv_avatar);
        TextView nameView = helper.getView(R.id.tv_name);
        // Type 1 is a real member; any other type, here 2, gets the remove icon and label.
        if (item.getItemType() == 1) {
            avatarView.loadAvatar(item.member.avatar);
            // The group nickname is used when set; an empty or null one falls back to the account
            // nick.
            nameView.setText(TextUtils.isEmpty(item.member.groupnick) ? item.member.nick : item.member.groupnick);
        } else {
            avatarView.setImageResource(R.drawable.tio_group_member_remove);
            nameView.setText(R.string.remove);
        }
    }
}
