package com.jalnetra.michat.feature.session.common.adapter.viewholder;

import com.jalnetra.michat.feature.session.common.adapter.MsgAdapter;

/**
 * A request to join a group: shown by its summary (the app has no screen for it).
 */
public class MsgGroupApplyViewHolder extends MsgUnknownViewHolder {

    public MsgGroupApplyViewHolder(MsgAdapter adapter) {
        super(adapter);
    }
}
