package com.jalnetra.michat.feature.session.common.adapter.viewholder;

import com.jalnetra.michat.feature.session.common.adapter.MsgAdapter;

/**
 * A money transfer: shown by its summary (the app has no screen for it).
 */
public class MsgTransAmountViewHolder extends MsgUnknownViewHolder {

    public MsgTransAmountViewHolder(MsgAdapter adapter) {
        super(adapter);
    }
}
