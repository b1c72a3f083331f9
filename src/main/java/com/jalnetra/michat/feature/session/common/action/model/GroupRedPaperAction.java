package com.jalnetra.michat.feature.session.common.action.model;

import com.jalnetra.michat.R;
import com.jalnetra.michat.feature.session.common.action.model.base.BaseRedPaperAction;
import com.nortanex.androidutils.widget.TioToast;

/**
 * A red packet to the group; offered only when the server's config turns it on. The service behind it (calls over
 * WebRTC, the wallet) is not part of this app, so a click only says so.
 */
public class GroupRedPaperAction extends BaseRedPaperAction {

    public GroupRedPaperAction() {
        super(R.drawable.icon_im_redpaper, R.string.red_paper);
    }

    @Override
    public void onClick() {
        TioToast.show(activity.getString(R.string.action_unavailable));
    }
}
