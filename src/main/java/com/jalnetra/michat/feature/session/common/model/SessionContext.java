/*
 * Bundles the hosting page, its root view, the session info, the action list and a list of string
 * ids into one object with final references, so they can be passed around together.
 */
package com.jalnetra.michat.feature.session.common.model;

import android.view.View;

import com.jalnetra.michat.feature.session.common.action.model.base.BaseAction;
import com.nortanex.androidutils.page.TioActivity;

import java.util.ArrayList;
import java.util.List;

import app.net.SessionInfo;

public class SessionContext {
    // 页面相关
    public final TioActivity activity;
    public final View rootView;
    // 会话信息
    public final SessionInfo sessionInfo;
    public final List<BaseAction> actions;
    public final List<String> ids;

    public SessionContext(TioActivity activity, SessionInfo sessionInfo, View rootView,
                          List<BaseAction> actions, List<String> ids) {
        this.activity = activity;
        this.sessionInfo = sessionInfo;
        this.rootView = rootView;
        // A null actions argument becomes a new empty list, so actions is never null. ids gets no
        // such default and may stay null.
        this.actions = actions == null ? new ArrayList<BaseAction>() : actions;
        this.ids = ids;
    }
}
