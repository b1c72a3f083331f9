package com.jalnetra.michat.feature.session.common.adapter.viewholder;

import com.jalnetra.michat.feature.session.common.adapter.MsgAdapter;

/**
 * A voice message: shown by its summary (the app has no screen for it).
 */
public class MsgAudioViewHolder extends MsgUnknownViewHolder {

    public MsgAudioViewHolder(MsgAdapter adapter) {
        super(adapter);
    }
}
