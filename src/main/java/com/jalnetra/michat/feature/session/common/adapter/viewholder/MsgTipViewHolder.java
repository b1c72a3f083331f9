/*
 * Shows a system notice as plain text: bindContent sets the raw message content, and isBubble
 * returns false so no bubble is drawn. For tip-type messages the base row also centres the
 * content, hides the avatars and name, and opens no long-press menu.
 */
package com.jalnetra.michat.feature.session.common.adapter.viewholder;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.jalnetra.michat.R;
import com.jalnetra.michat.feature.session.common.adapter.MsgAdapter;
import com.jalnetra.michat.feature.session.common.adapter.viewholder.base.MsgBaseViewHolder;

/**
 * A notice of the system in the chat (someone joined, was muted, ...), centred, without a bubble.
 */
public class MsgTipViewHolder extends MsgBaseViewHolder {
    private TextView tipView;

    public MsgTipViewHolder(MsgAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int contentResId() {
        return R.layout.message_item_tip;
    }

    @Override
    protected void inflateContent() {
        tipView = (TextView) findViewById(R.id.tv_tip);
    }

    @Override
    protected void bindContent(BaseViewHolder helper) {
        // The content string is shown as it is, without parsing.
        tipView.setText(getMessage().getContent());
    }

    @Override
    protected boolean isBubble() {
        return false;
    }
}
