package com.jalnetra.michat.feature.session.p2p.fragment.msg;

import com.jalnetra.michat.feature.session.common.adapter.msg.TioMsg;

/**
 * A message of a one-to-one chat as a kept record of its history (source 1) holds it.
 */
public class HistoryP2PMsg extends TioMsg {
}
