package com.jalnetra.michat.feature.session.common.adapter.viewholder;

import com.jalnetra.michat.feature.session.common.adapter.MsgAdapter;

/**
 * A forwarded chat record: shown by its summary (the app has no screen for it).
 */
public class MsgTransHistoryViewHolder extends MsgUnknownViewHolder {

    public MsgTransHistoryViewHolder(MsgAdapter adapter) {
        super(adapter);
    }
}
