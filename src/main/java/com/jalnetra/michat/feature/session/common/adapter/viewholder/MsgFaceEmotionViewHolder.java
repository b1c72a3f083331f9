/*
 * Draws a sticker message as a 300 by 300 square with no bubble. For each message, bindContent
 * chooses one of two views: a url ending in ".json" goes to the Lottie view through
 * EmojiAnimLoader, and anything else goes to the image view. The view not chosen is hidden. The
 * decoded sticker stays in a field, so getPicUrl and getPicWH can give its url and size to the
 * message menu's save-as-sticker entry.
 */
package com.jalnetra.michat.feature.session.common.adapter.viewholder;

import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalnetra.michat.R;
import com.jalnetra.michat.feature.session.common.adapter.MsgAdapter;
import com.jalnetra.michat.feature.session.common.adapter.viewholder.base.MsgBaseViewHolder;
import com.nortanex.androidutils.widget.imageview.TioImageView;
import com.nortanex.imclient.model.body.wx.msg.InnerMsgFaceEmotion;

import app.net.ApiConfig;
import app.net.EmojiAnimLoader;

/**
 * A sticker: its picture without a bubble, or its animation when it is an animated one.
 */
public class MsgFaceEmotionViewHolder extends MsgBaseViewHolder {
    /**
     * Side of the square, used both when loading the picture and as the size getPicWH reports.
     */
    private static final int SIDE = 300;
    private TioImageView pictureView;
    private LottieAnimationView animView;
    private InnerMsgFaceEmotion emotion;

    public MsgFaceEmotionViewHolder(MsgAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int contentResId() {
        return R.layout.message_item_face_emotion;
    }

    @Override
    protected void inflateContent() {
        pictureView = (TioImageView) findViewById(R.id.iv_picture);
        animView = (LottieAnimationView) findViewById(R.id.lav_emoji);
    }

    @Override
    protected void bindContent(BaseViewHolder helper) {
        Object obj = getMessage().getContentObj();
        emotion = obj instanceof InnerMsgFaceEmotion ? (InnerMsgFaceEmotion) obj : null;
        // an animated sticker is a Lottie animation (.json)
        boolean animated = emotion != null && emotion.url != null && emotion.url.endsWith(".json");
        pictureView.setVisibility(animated ? View.GONE : View.VISIBLE);
        animView.setVisibility(animated ? View.VISIBLE : View.GONE);
        if (animated) {
            // Only reached when emotion and its url are non-null; the relative url is made full
            // before loading.
            EmojiAnimLoader.bindUrl(animView, ApiConfig.toFullUrl(emotion.url));
        } else {
            // A recycled row may still hold an earlier animated sticker, so its animation is
            // released before the still picture is shown.
            EmojiAnimLoader.release(animView);
            if (emotion != null) {
                pictureView.loadWithSize(emotion.url, SIDE, SIDE);
            }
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
