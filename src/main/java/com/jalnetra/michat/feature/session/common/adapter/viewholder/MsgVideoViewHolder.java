/*
 * Shows a video message's cover, name and size, and starts the player on tap. bindContent reads
 * the decoded InnerMsgVideo for display. onContentClick decodes the content again at tap time
 * instead of keeping it in a field.
 */
package com.jalnetra.michat.feature.session.common.adapter.viewholder;

import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.jalnetra.michat.R;
import com.jalnetra.michat.feature.session.common.adapter.MsgAdapter;
import com.jalnetra.michat.feature.player.VideoPlayerActivity;
import com.jalnetra.michat.feature.session.common.adapter.viewholder.base.MsgBaseViewHolder;
import com.nortanex.androidutils.widget.imageview.TioImageView;
import com.nortanex.imclient.model.body.wx.msg.InnerMsgVideo;

import app.net.ApiConfig;

/**
 * A video message: its cover (when it has one) with a play mark, its name and size; a tap plays it.
 */
public class MsgVideoViewHolder extends MsgBaseViewHolder {
    private TioImageView coverView;
    private TextView nameView;
    private TextView sizeView;

    public MsgVideoViewHolder(MsgAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int contentResId() {
        return R.layout.message_item_video;
    }

    @Override
    protected void inflateContent() {
        coverView = (TioImageView) findViewById(R.id.iv_cover);
        nameView = (TextView) findViewById(R.id.tv_file_name);
        sizeView = (TextView) findViewById(R.id.tv_file_size);
    }

    @Override
    protected void bindContent(BaseViewHolder helper) {
        Object obj = getMessage().getContentObj();
        // When the content is not an InnerMsgVideo, an empty one is used, so the views are reset
        // from default fields rather than keeping an earlier row's values.
        InnerMsgVideo video = obj instanceof InnerMsgVideo ? (InnerMsgVideo) obj : new InnerMsgVideo();
        coverView.loadUrl(video.coverurl);
        nameView.setText(video.filename);
        sizeView.setText(Formatter.formatShortFileSize(getContext(), video.size));
    }

    @Override
    protected void onContentClick(View view) {
        Object obj = getMessage().getContentObj();
        // Plays only when the content is a video with a url. The relative url is made full, and
        // the chat link and message id are passed along with it.
        if (obj instanceof InnerMsgVideo && ((InnerMsgVideo) obj).url != null) {
            VideoPlayerActivity.startVideoWithChatLink(view.getContext(), ApiConfig.toFullUrl(((InnerMsgVideo) obj).url),
                    getMessage().getChatLinkId(), getMessage().getId());
        }
    }
}
