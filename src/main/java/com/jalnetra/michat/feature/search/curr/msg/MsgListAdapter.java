/*
 * Lists chat-record search hits, one row per conversation, each row a map read for its avatar,
 * name and count entries. A section title header and a footer stating that all results are shown
 * are built once in the constructor. bindItem is public and static and takes the context
 * explicitly, so it can draw a row without an adapter instance.
 */
package com.jalnetra.michat.feature.search.curr.msg;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalnetra.michat.R;
import com.jalnetra.michat.util.StringHelper;
import com.nortanex.androidutils.widget.imageview.TioImageView;

import java.util.List;
import java.util.Map;

public class MsgListAdapter extends BaseQuickAdapter {

    private final String keyword;
    /**
     * Public, static and mutable, and read only when an adapter is constructed, so changing it
     * affects only adapters built afterwards.
     */
    public static int itemLayoutRes = R.layout.tio_search_msg_item2;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Unchecked cast: each item must be a Map, which the constructor's list type ensures.
        convertItem(helper, (Map<String, Object>) item);
    }

    public MsgListAdapter(Context mContext, List<Map<String, Object>> dataList, String keyword) {
        super(itemLayoutRes, dataList);
        this.keyword = keyword;

        // 头部
        View headerView = LayoutInflater.from(mContext)
                .inflate(R.layout.item_result_textview, null);
        ((TextView) headerView.findViewById(R.id.textview))
                .setText("聊天记录");
        // The header was inflated with a null parent, so its root's own layout parameters are not
        // applied.
        addHeaderView(headerView);
        // 底部
        TextView footerView = new TextView(mContext);
        footerView.setTextColor(mContext.getResources().getColor(R.color.gray_666666));
        footerView.setTextSize(14);
        footerView.setGravity(Gravity.CENTER_HORIZONTAL);
        footerView.setText("已展示所有搜索结果");
        addFooterView(footerView);
    }

    protected void convertItem(BaseViewHolder helper, Map<String, Object> data) {
        bindItem(mContext, helper, data, keyword);
    }

    public static void bindItem(Context mContext, BaseViewHolder helper, Map<String, Object> data, String keyword) {
        TioImageView hiv_avatar = (TioImageView) helper.getView(R.id.hiv_avatar);
        TextView tv_name = (TextView) helper.getView(R.id.tv_name);
        TextView tv_subtitle = (TextView) helper.getView(R.id.tv_subtitle);

        // data
        String avatar = StringHelper.toSafeString(data.get("avatar"));
        String name = StringHelper.toSafeString(data.get("name"));
        // A missing count is concatenated as the text "null".
        String subtitle = data.get("count") + mContext.getString(R.string.tiaoxgjilu);

        // view
        hiv_avatar.loadUrl(avatar);
        tv_name.setText(name);
        tv_subtitle.setText(subtitle);

        // visible
        tv_name.setVisibility(TextUtils.isEmpty(tv_name.getText()) ? View.GONE : View.VISIBLE);
        // Both checks read the text actually set, so a row with empty text collapses that line
        // instead of leaving a blank gap.
        tv_subtitle.setVisibility(TextUtils.isEmpty(tv_subtitle.getText()) ? View.GONE : View.VISIBLE);
    }

}
