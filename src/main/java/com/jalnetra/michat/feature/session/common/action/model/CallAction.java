package com.jalnetra.michat.feature.session.common.action.model;

import com.jalnetra.michat.R;
import com.jalnetra.michat.feature.session.common.action.model.base.BaseAction;
import com.nortanex.androidutils.widget.TioToast;

/**
 * A voice call with the friend; offered only when the server's config turns it on. The service behind it (calls over
 * WebRTC, the wallet) is not part of this app, so a click only says so.
 */
public class CallAction extends BaseAction {

    public CallAction() {
        super(R.drawable.icon_im_call, R.string.voice_call);
    }

    @Override
    public void onClick() {
        TioToast.show(activity.getString(R.string.action_unavailable));
    }
}
