/*
 * Shows an image message without a bubble, sized from the width and height the message carries,
 * and opens it in the full-screen browser on tap. The decoded image is kept in a field, so the
 * click handler and the menu's save-as-sticker entry (through getPicUrl and getPicWH) use the
 * message currently bound. When the content is not an InnerMsgImage the field stays null and a tap
 * does nothing.
 */
package com.jalnetra.michat.feature.session.common.adapter.viewholder;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.jalnetra.michat.R;
import com.jalnetra.michat.feature.session.common.adapter.MsgAdapter;
import com.jalnetra.michat.feature.session.common.adapter.viewholder.base.MsgBaseViewHolder;
import com.jalnetra.michat.util.AppStorage;
import com.nortanex.androidutils.engine.ImgForwardModel;
import com.nortanex.androidutils.widget.imageview.TioImageView;
import com.nortanex.imclient.model.body.wx.msg.InnerMsgImage;

import java.util.ArrayList;
import java.util.Collections;

/**
 * An image message: the picture at its own proportions; a tap shows it full screen, where a long
 * press saves, forwards or shares it.
 */
public class MsgPictureViewHolder extends MsgBaseViewHolder {
    private TioImageView pictureView;
    private InnerMsgImage image;

    public MsgPictureViewHolder(MsgAdapter adapter) {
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
        image = obj instanceof InnerMsgImage ? (InnerMsgImage) obj : null;
        if (image != null) {
            // Passing the message's own width and height keeps the picture's proportions in the
            // row.
            pictureView.loadWithSize(image.url, image.width, image.height);
        }
    }

    @Override
    protected void onContentClick(View view) {
        if (image != null) {
            // The model carries the message id and chat link so the browser can forward the
            // picture from its message. It is the only item and is opened at index 0.
            ImgForwardModel model = new ImgForwardModel();
            model.setId(getMessage().getId());
            model.setChatLinkId(getMessage().getChatLinkId());
            AppStorage.getInstance().showBrowserWithForward(view, 0, new ArrayList<>(Collections.singletonList(model)), image.url);
        }
    }

    @Override
    protected boolean isBubble() {
        return false;
    }

    @Override
    public String getPicUrl() {
        return image == null ? null : image.url;
    }

    @Override
    public int[] getPicWH() {
        return image == null ? null : new int[]{image.width, image.height};
    }
}
