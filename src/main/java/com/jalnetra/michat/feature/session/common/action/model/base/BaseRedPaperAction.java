package com.jalnetra.michat.feature.session.common.action.model.base;

/**
 * An action that sends money to the chat (a red packet or a transfer).
 */
public abstract class BaseRedPaperAction extends BaseAction {

    public BaseRedPaperAction(int iconResId, int titleId) {
        super(iconResId, titleId);
    }
}
