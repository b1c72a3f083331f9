/*
 * Binds group rows for a RecyclerView. The constructor installs itself as the view's adapter with
 * a vertical linear layout and adds one NumCountHeader as the footer, which updateGroupCount later
 * finds by type and fills with the count. Each row shows the avatar, the name, a member count
 * unless it is hidden, and a manager icon for groups whose uid matches the user id read at
 * construction.
 */
package com.jalnetra.michat.feature.home.group.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.aj;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalnetra.michat.R;
import com.jalnetra.michat.util.StringHelper;
import com.jalnetra.michat.widget.header.NumCountHeader;
import com.nortanex.androidutils.widget.imageview.TioImageView;
import com.nortanex.httpclient.model.response.MailListResp;

import java.util.List;
import java.util.Locale;

import app.net.UserInfoStore;

public class GroupAdapter extends BaseQuickAdapter<MailListResp.Group, BaseViewHolder> {

    private final String currentUserId;

    public GroupAdapter(RecyclerView recyclerView) {
        super(R.layout.tio_group_list_item);
        // The id is read once here, so a later change in UserInfoStore does not reach this
        // adapter.
        currentUserId = String.valueOf(UserInfoStore.getUid());
        Context context = recyclerView.getContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(this);
        addFooterView(new NumCountHeader(recyclerView.getContext()));
    }

    public void updateGroupCount(int count) {
        LinearLayout footerLayout = getFooterLayout();
        for (int i = 0, childCount = footerLayout.getChildCount(); i < childCount; i++) {
            View footer = footerLayout.getChildAt(i);
            // Footers are matched by type, and the count goes through the d_group_chat format
            // string in the default locale.
            if (footer instanceof NumCountHeader) {
                ((NumCountHeader) footer).setCenterText(String.format(Locale.getDefault(),
                        mContext.getString(R.string.d_group_chat), count));
            }
        }
    }

    @Override
    public void setNewData(List<MailListResp.Group> data) {
        super.setNewData(data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, MailListResp.Group data) {
        bindGroup(helper, data);
    }

    protected void bindGroup(BaseViewHolder helper, MailListResp.Group item) {
        TioImageView ivAvatar = helper.getView(R.id.hiv_avatar);
        TextView tvGroupName = helper.getView(R.id.tv_name);
        TextView tvGroupMemberNum = helper.getView(R.id.tv_memberNum);
        ImageView ivMgrIcon = helper.getView(R.id.iv_mgrIcon);
        // bind
        ivAvatar.loadAvatar(item.avatar);
        tvGroupName.setText(StringHelper.toSafeString((CharSequence) item.name));
        // hidejoinnum 1 blanks the field; otherwise joinnum is followed by the ren string, so a
        // joinnum of 12 shows 12 with that suffix.
        tvGroupMemberNum.setText(item.hidejoinnum == 1 ? "" : item.joinnum + aj.a().getString(R.string.ren));
        // Integer.parseInt throws NumberFormatException if the stored id falls outside the int
        // range.
        ivMgrIcon.setVisibility(Integer.parseInt(currentUserId) == item.uid ? View.VISIBLE : View.GONE);
    }
}
