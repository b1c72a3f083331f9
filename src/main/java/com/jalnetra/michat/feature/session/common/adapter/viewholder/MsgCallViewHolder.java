package com.jalnetra.michat.feature.session.common.adapter.viewholder;

import com.jalnetra.michat.feature.session.common.adapter.MsgAdapter;

/**
 * A voice or video call: shown by its summary (the app has no screen for it).
 */
public class MsgCallViewHolder extends MsgUnknownViewHolder {

    public MsgCallViewHolder(MsgAdapter adapter) {
        super(adapter);
    }
}
