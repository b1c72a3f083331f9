/*
 * Lists every matching chat record inside one conversation, highlighting the keyword in each
 * message's text. Two headers come first: a clickable card with the conversation's avatar and
 * name, then a line with the number of matches. Each row's stored JSON is parsed into a message
 * class chosen by chat mode and source, and that parsed message supplies the sender's avatar and
 * name.
 */
package com.jalnetra.michat.feature.search.curr.msg.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.jalnetra.michat.R;
import com.jalnetra.michat.feature.session.common.adapter.msg.TioMsg;
import com.jalnetra.michat.feature.session.group.fragment.msg.GroupMsg;
import com.jalnetra.michat.feature.session.group.fragment.msg.HistoryGroupMsg;
import com.jalnetra.michat.feature.session.p2p.fragment.msg.HistoryP2PMsg;
import com.jalnetra.michat.feature.session.p2p.fragment.msg.P2PMsg;
import com.jalnetra.michat.util.HighlightUtils;
import com.nortanex.androidutils.widget.imageview.TioImageView;
import com.nortanex.db.table.ChatRecordTable;

import java.util.List;

public class MsgSearchResultAdapter extends BaseQuickAdapter<ChatRecordTable, BaseViewHolder> {
    String keyword;

    public MsgSearchResultAdapter(List<ChatRecordTable> data, Context context, View.OnClickListener listener, String avatarUrl, String name, String keyword) {
        super(R.layout.tio_search_msg_item2, data);
        this.keyword = keyword;
        View headerView = LayoutInflater.from(context)
                .inflate(R.layout.tio_search_msg_item3, null);
        TioImageView avatar = (TioImageView) headerView.findViewById(R.id.hiv_avatar);
        TextView tvName = (TextView) headerView.findViewById(R.id.tv_name);
        avatar.loadUrl(avatarUrl);
        tvName.setText(name);
        addHeaderView(headerView);
        // Only this first header gets the click listener; the count header built next reuses the
        // variable and has none.
        headerView.setOnClickListener(listener);

        headerView = LayoutInflater.from(context)
                .inflate(R.layout.item_result_textview, null);
        ((TextView) headerView.findViewById(R.id.textview)).setText(String.format(context.getString(R.string.gongstiaoxgjilu), data.size()));
        // The count is the list size when the adapter is built, so rows added later do not change
        // this text.
        addHeaderView(headerView);

    }

    @Override
    protected void convert(BaseViewHolder helper, ChatRecordTable item) {
        convertMessage(helper, item);
    }

    protected void convertMessage(BaseViewHolder helper, ChatRecordTable data) {
        TioImageView hiv_avatar = (TioImageView) helper.getView(R.id.hiv_avatar);
        String highlightColor = "#FF3D8B84";
        // The mode and source checks below pick Gson's target class; a source other than 1 or 2
        // leaves tioMsg null.
        TioMsg tioMsg = null;
        // 聊天模式 1 为私聊，其余为群聊；来源 1 为历史消息，2 为实时消息
        if (data.getChatMode() == 1) {
            if (data.getSource() == 1) {
                tioMsg = new Gson().fromJson(data.getMsgJson(), HistoryP2PMsg.class);
            } else if (data.getSource() == 2) {
                tioMsg = new Gson().fromJson(data.getMsgJson(), P2PMsg.class);
            }
        } else {
            if (data.getSource() == 1) {
                tioMsg = new Gson().fromJson(data.getMsgJson(), HistoryGroupMsg.class);
            } else if (data.getSource() == 2) {
                tioMsg = new Gson().fromJson(data.getMsgJson(), GroupMsg.class);
            }
        }
        // For an unknown source, or when Gson returns null for empty JSON, nothing is bound and
        // the row's views keep whatever they last showed.
        if (tioMsg == null) return;

        // data
        String avatar = tioMsg.getAvatar();
        // Avatar and name come from the parsed message, while the subtitle comes from the record's
        // stored content.
        String name = tioMsg.getName();
        String subtitle = data.getContent();

        // view
        hiv_avatar.loadUrl(avatar);
        TextView tv_name = (TextView) helper.getView(R.id.tv_name);
        tv_name.setText(name);
        TextView tv_subtitle = (TextView) helper.getView(R.id.tv_subtitle);
        // Every row is highlighted with the keyword passed to the constructor.
        tv_subtitle.setText(HighlightUtils.highlight(Color.parseColor(highlightColor), subtitle, keyword));
        // visible
        tv_subtitle.setVisibility(View.VISIBLE);
    }
}
