package com.jalnetra.michat.feature.session.group.fragment.msg;

import com.jalnetra.michat.feature.session.common.adapter.msg.TioMsg;

/**
 * A message of a group chat as a kept record of its history (source 1) holds it.
 */
public class HistoryGroupMsg extends TioMsg {
}
