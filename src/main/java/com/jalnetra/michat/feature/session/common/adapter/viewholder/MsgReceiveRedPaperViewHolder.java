package com.jalnetra.michat.feature.session.common.adapter.viewholder;

import com.jalnetra.michat.feature.session.common.adapter.MsgAdapter;

/**
 * A red packet taken: shown by its summary (the app has no screen for it).
 */
public class MsgReceiveRedPaperViewHolder extends MsgUnknownViewHolder {

    public MsgReceiveRedPaperViewHolder(MsgAdapter adapter) {
        super(adapter);
    }
}
