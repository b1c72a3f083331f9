package com.jalnetra.michat.feature.session.common.action.model;

import com.jalnetra.michat.R;
import com.jalnetra.michat.feature.session.common.action.model.base.BaseAction;
import com.jalnetra.michat.feature.webrtc.CallActivity;
import com.jalnetra.michat.feature.webrtc.data.CallReq;

/**
 * A voice call with the friend; offered only when the server's config turns it on. A click opens the call screen.
 */
public class CallAction extends BaseAction {

    public CallAction() {
        super(R.drawable.icon_im_call, R.string.voice_call);
    }

    @Override
    public void onClick() {
        CallActivity.start(activity, new CallReq(chatLinkIds.get(0), CallReq.TYPE_AUDIO));
    }
}
