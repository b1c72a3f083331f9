package com.jalnetra.michat.feature.session.common.action.model.base;

/**
 * An action that sends a card (of a user or a group) to the chat.
 */
public abstract class BaseCardAction extends BaseAction {

    public BaseCardAction(int iconResId, int titleId) {
        super(iconResId, titleId);
    }
}
