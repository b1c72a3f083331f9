package com.jalnetra.michat.feature.session.common.adapter.viewholder;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.jalnetra.michat.R;
import com.jalnetra.michat.feature.session.common.adapter.MsgAdapter;
import com.jalnetra.michat.feature.session.common.adapter.viewholder.base.MsgBaseViewHolder;
import com.nortanex.imclient.model.body.wx.msg.WxMessageUtils;

/**
 * A message this app does not show in full: its summary (e.g. "[语音消息]"), or "unsupported
 * message" for an unknown type. The holders of the types the app has no screen for extend it.
 */
public class MsgUnknownViewHolder extends MsgBaseViewHolder {
    private TextView noticeView;

    public MsgUnknownViewHolder(MsgAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int contentResId() {
        return R.layout.message_item_notice;
    }

    @Override
    protected void inflateContent() {
        noticeView = (TextView) findViewById(R.id.tv_notice);
    }

    @Override
    protected void bindContent(BaseViewHolder helper) {
        int ct = getMessage().getCt();
        noticeView.setText(getClass() == MsgUnknownViewHolder.class
                ? getContext().getString(R.string.msg_unsupported)
                : WxMessageUtils.getMessageSummary(ct, getMessage().getContent()));
    }
}
