package com.jalnetra.michat.feature.session.common.adapter.viewholder;

import com.jalnetra.michat.feature.session.common.adapter.MsgAdapter;

/**
 * A red packet: shown by its summary (the app has no screen for it).
 */
public class MsgRedPaperViewHolder extends MsgUnknownViewHolder {

    public MsgRedPaperViewHolder(MsgAdapter adapter) {
        super(adapter);
    }
}
