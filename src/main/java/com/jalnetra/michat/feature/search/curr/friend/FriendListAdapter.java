/*
 * Lists friend search results and provides the static bindFriendView, which AllListAdapter also
 * uses for its friend rows. The constructor adds a titled header view and a centred footer text.
 * convert delegates through convertFriend to bindFriendView with the stored keyword. The binder
 * builds a title that always carries the uid and an optional nick subtitle, and collapses any view
 * whose text ends up empty.
 */
package com.jalnetra.michat.feature.search.curr.friend;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalnetra.michat.R;
import com.jalnetra.michat.util.HighlightUtils;
import com.nortanex.androidutils.widget.imageview.TioImageView;
import com.nortanex.httpclient.model.response.MailListResp;

import java.util.List;

public class FriendListAdapter extends BaseQuickAdapter<MailListResp.Friend, BaseViewHolder> {
    private final String keyword;

    /**
     * 好友搜索结果 Item 布局号。
     */
    public static int itemLayoutId = R.layout.tio_search_friend_item2;

    public FriendListAdapter(Context context, List<MailListResp.Friend> data, String keyword) {
        // itemLayoutId is a mutable static read only here, so changing it affects only adapters
        // built afterwards.
        super(itemLayoutId, data);
        this.keyword = keyword;

        // Inflated with a null parent, so the layout params on the XML root are not applied to the
        // header.
        View headerView = LayoutInflater.from(context).inflate(R.layout.item_result_textview, null);
        ((TextView) headerView.findViewById(R.id.textview)).setText("好友");
        addHeaderView(headerView);

        TextView footerView = new TextView(context);
        footerView.setTextColor(context.getResources().getColor(R.color.gray_666666));
        footerView.setTextSize(14);
        footerView.setGravity(Gravity.CENTER_HORIZONTAL);
        footerView.setText(context.getString(R.string.showed_all_search_result));
        // The footer is a plain TextView built in code with gray 14-size centred text, so it needs
        // no layout resource.
        addFooterView(footerView);
    }

    /**
     * Sits between convert and the shared static binder. Overriding it changes rows in this
     * adapter without affecting AllListAdapter.
     */
    protected void convertFriend(BaseViewHolder helper, MailListResp.Friend item) {
        bindFriendView(mContext, helper, item, keyword);
    }

    @Override
    protected void convert(BaseViewHolder helper, MailListResp.Friend item) {
        convertFriend(helper, item);
    }

    public static void bindFriendView(Context context, BaseViewHolder helper, MailListResp.Friend item, String keyword) {
        // A null keyword becomes empty, so the highlight calls below get a non-null keyword.
        if (null == keyword) keyword = "";
        //头像
        TioImageView userAvatar = helper.getView(R.id.hiv_avatar);
        TextView tvUserName = helper.getView(R.id.tv_name);
        TextView tvNickname = helper.getView(R.id.tv_subtitle);
        userAvatar.loadUrl(item.avatar);
        String name = null;
        String subtitle = null;
        String idNumber;
        // The remark name becomes the title, with the nick as subtitle, when both are non-empty;
        // otherwise whichever is set is the title and there is no subtitle.
        // Example: remark empty and nick "Bo" gives title "Bo" and no subtitle.
        if (TextUtils.isEmpty(item.remarkname) || TextUtils.isEmpty(item.nick)) {
            if (!TextUtils.isEmpty(item.nick)) {
                name = item.nick;
            } else {
                name = item.remarkname != null ? item.remarkname : "";
            }
        } else {
            name = item.remarkname;
            subtitle = item.nick;
        }

        // Example: name "Bo" and uid 42 give "Bo", four tabs, the link_number string, then "42".
        // Because the uid is always appended, the title is never blank even when both names are
        // empty.
        idNumber = name + "\t\t\t\t" + context.getString(R.string.link_number) + item.uid;

        // The whole title, including the uid part, goes through HighlightUtils.highlight with the
        // keyword and a fixed ARGB color.
        tvUserName.setText(idNumber != null ? HighlightUtils.highlight(Color.parseColor("#FF3D8B84"), idNumber, keyword) : "");
        // The subtitle is prefixed with the nick label and ": ". With no subtitle the view gets
        // empty text and is hidden below.
        tvNickname.setText(subtitle != null ? HighlightUtils.highlight(Color.parseColor("#FF3D8B84"), context.getString(R.string.nick) + ": " + subtitle, keyword) : "");


        // Row views are reused, so visibility is set both ways on every bind. An empty text
        // collapses the view with GONE.
        if (TextUtils.isEmpty(tvUserName.getText())) {
            tvUserName.setVisibility(View.GONE);
        } else {
            tvUserName.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(tvNickname.getText())) {
            tvNickname.setVisibility(View.GONE);
        } else {
            tvNickname.setVisibility(View.VISIBLE);
        }
    }
}
