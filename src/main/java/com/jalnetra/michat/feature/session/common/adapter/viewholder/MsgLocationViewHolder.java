package com.jalnetra.michat.feature.session.common.adapter.viewholder;

import com.jalnetra.michat.feature.session.common.adapter.MsgAdapter;

/**
 * A location: shown by its summary (the app has no screen for it).
 */
public class MsgLocationViewHolder extends MsgUnknownViewHolder {

    public MsgLocationViewHolder(MsgAdapter adapter) {
        super(adapter);
    }
}
