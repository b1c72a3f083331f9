/*
 * Lists group search results and provides the static bindGroupView, which AllListAdapter also uses
 * for its group rows. The constructor adds a header titled with R.string.group_zu and the same
 * style of centred footer text as the friend list. convert delegates through convertGroup to
 * bindGroupView with the stored keyword. The binder shows the group avatar, a highlighted name and
 * an optional member count.
 */
package com.jalnetra.michat.feature.search.curr.group;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.aj;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalnetra.michat.R;
import com.jalnetra.michat.util.HighlightUtils;
import com.jalnetra.michat.util.StringHelper;
import com.nortanex.androidutils.widget.imageview.TioImageView;
import com.nortanex.httpclient.model.response.MailListResp;

import java.util.List;

public class GroupListAdapter extends BaseQuickAdapter<MailListResp.Group, BaseViewHolder> {

    private final String keyword;

    public GroupListAdapter(Context context, List<MailListResp.Group> data, String keyword) {
        super(R.layout.tio_search_group_item2, data);
        this.keyword = keyword;

        // Inflated with a null parent, so the XML root's layout params are ignored, as in
        // FriendListAdapter.
        View headerView = LayoutInflater.from(context).inflate(R.layout.item_result_textview, null);
        ((TextView) headerView.findViewById(R.id.textview)).setText(context.getString(R.string.group_zu));
        addHeaderView(headerView);

        TextView footerView = new TextView(context);
        footerView.setTextColor(context.getResources().getColor(R.color.gray_666666));
        footerView.setTextSize(14);
        footerView.setGravity(Gravity.CENTER_HORIZONTAL);
        footerView.setText(context.getString(R.string.showed_all_search_result));
        addFooterView(footerView);
    }

    /**
     * Overridable hook between convert and the shared static binder. Changing it leaves
     * AllListAdapter's group rows untouched.
     */
    protected void convertGroup(BaseViewHolder holder, MailListResp.Group item) {
        bindGroupView(holder, item, keyword);
    }

    @Override
    protected void convert(BaseViewHolder helper, MailListResp.Group item) {
        convertGroup(helper, item);
    }

    /**
     * Unlike bindFriendView, it takes no Context and passes the keyword to the highlighter as
     * given.
     */
    public static void bindGroupView(BaseViewHolder helper, MailListResp.Group item, String keyword) {
        TioImageView userAvatar = helper.getView(R.id.hiv_avatar);
        TextView tvUserName = helper.getView(R.id.tv_name);
        TextView tvNickname = helper.getView(R.id.tv_subtitle);
        userAvatar.loadUrl(item.avatar);
        // The name is cast to CharSequence and turned into a string by StringHelper.toSafeString
        // before it is highlighted.
        tvUserName.setText(HighlightUtils.highlight(Color.parseColor("#FF3D8B84"), StringHelper.toSafeString((CharSequence) item.name), keyword));
        // hidejoinnum equal to 1 blanks the member count. Otherwise joinnum 12 gives "12" followed
        // by the R.string.ren text, which is highlighted with the keyword. The subtitle view's
        // visibility is never changed here, so a blank count leaves an empty visible view.
        tvNickname.setText(item.hidejoinnum == 1 ? "" : HighlightUtils.highlight(Color.parseColor("#FF3D8B84"), item.joinnum + aj.a().getString(R.string.ren), keyword));
    }
}
