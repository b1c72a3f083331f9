package com.jalnetra.michat.feature.session.common.adapter.viewholder;

import com.chad.library.adapter.base.BaseViewHolder;
import com.jalnetra.michat.R;
import com.jalnetra.michat.feature.session.common.adapter.MsgAdapter;
import com.jalnetra.michat.feature.session.common.adapter.viewholder.base.MsgBaseViewHolder;
import com.nortanex.androidutils.widget.imageview.TioImageView;
import com.nortanex.imclient.model.body.wx.msg.InnerMsgFaceEmotion;

/**
 * A sticker: its picture without a bubble.
 */
public class MsgFaceEmotionViewHolder extends MsgBaseViewHolder {
    private static final int SIDE = 300;
    private TioImageView pictureView;
    private InnerMsgFaceEmotion emotion;

    public MsgFaceEmotionViewHolder(MsgAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int contentResId() {
        return R.layout.message_item_picture;
    }

    @Override
    protected void inflateContent() {
        pictureView = (TioImageView) findViewById(R.id.iv_picture);
    }

    @Override
    protected void bindContent(BaseViewHolder helper) {
        Object obj = getMessage().getContentObj();
        emotion = obj instanceof InnerMsgFaceEmotion ? (InnerMsgFaceEmotion) obj : null;
        if (emotion != null) {
            pictureView.b(emotion.url, SIDE, SIDE);
        }
    }

    @Override
    protected boolean isBubble() {
        return false;
    }

    @Override
    public String getPicUrl() {
        return emotion == null ? null : emotion.url;
    }

    @Override
    public int[] getPicWH() {
        return new int[]{SIDE, SIDE};
    }
}
