/*
 * Binds one history row (avatar, nick, time and content) for the message, file and link lists, and
 * highlights the current keyword in the content. The activity calls setLinkMode and setKeyword
 * before loading. bindItem then picks either the joined links or MessageTextFormatter's text for
 * each row.
 */
package com.jalnetra.michat.feature.session.history;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalnetra.michat.R;
import com.jalnetra.michat.util.HighlightUtils;
import com.nortanex.androidutils.widget.imageview.TioImageView;
import com.nortanex.httpclient.model.response.ChatHistorySearchResp;

/**
 * 历史消息/链接列表适配器。
 */
public class ChatHistoryMsgAdapter extends BaseQuickAdapter<ChatHistorySearchResp.Item, BaseViewHolder> {

    /**
     * Empty means no highlighting. setKeyword maps null to empty, so the check in bindItem needs
     * no null test.
     */
    private String keyword = "";
    /**
     * True only on the link tab, where rows show their URLs instead of message text.
     */
    private boolean linkMode = false;

    public ChatHistoryMsgAdapter() {
        super(R.layout.tio_chat_history_msg_item, null);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword == null ? "" : keyword;
    }

    public void setLinkMode(boolean linkMode) {
        this.linkMode = linkMode;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, @Nullable ChatHistorySearchResp.Item entity) {
        bindItem(helper, entity);
    }

    protected void bindItem(@NonNull BaseViewHolder helper, @Nullable ChatHistorySearchResp.Item item) {
        if (item == null) {
            return;
        }

        TioImageView ivAvatar = helper.getView(R.id.iv_avatar);
        if (ivAvatar != null) {
            ivAvatar.loadImage(item.avatar, 4.0F);
        }

        // A null nick or time becomes an empty string, so a reused row does not keep the previous
        // row's text.
        helper.setText(R.id.tv_nick, item.nick == null ? "" : item.nick);
        helper.setText(R.id.tv_time, item.t == null ? "" : item.t);

        String text = linkMode ? buildLinkText(item) : MessageTextFormatter.format(item);
        CharSequence content = text;

        TextView tvContent = helper.getView(R.id.tv_content);
        if (tvContent != null) {
            // Highlighting applies to whichever text was chosen, so link rows are highlighted too
            // when a keyword is set.
            if (!TextUtils.isEmpty(keyword)) {
                content = HighlightUtils.highlight(0xFF3D8B84, text, keyword);
            }
            tvContent.setText(content);
        }
    }

    private String buildLinkText(ChatHistorySearchResp.Item item) {
        if (item.links == null || item.links.isEmpty()) {
            return MessageTextFormatter.format(item);
        }
        // Joins the non-empty links with newlines, e.g. ["a", "", "b"] becomes "a\nb". If every
        // link is empty, the row falls back to the formatted message.
        StringBuilder sb = new StringBuilder();
        for (String link : item.links) {
            if (TextUtils.isEmpty(link)) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(link);
        }
        return sb.length() > 0 ? sb.toString() : MessageTextFormatter.format(item);
    }
}
