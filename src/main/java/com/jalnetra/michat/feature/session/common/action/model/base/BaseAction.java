package com.jalnetra.michat.feature.session.common.action.model.base;

import android.app.Activity;
import android.content.Intent;

import com.jalnetra.michat.feature.session.common.model.SessionType;

import java.io.Serializable;
import java.util.List;

/**
 * One entry of a chat's "+" panel: its icon and title; the chat screen gives it the activity, the
 * kind of chat and the chats it sends to (chatLinkIds) before it is clicked, and hands it every
 * activity result.
 */
public abstract class BaseAction implements Serializable {
    public final int iconResId;
    public final int titleId;
    public transient Activity activity;
    public transient SessionType sessionType;
    public transient List<String> chatLinkIds;

    public BaseAction(int iconResId, int titleId) {
        this.iconResId = iconResId;
        this.titleId = titleId;
    }

    public abstract void onClick();

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
