/*
 * Builds the ordered list of input actions for one-to-one chats. Image and shoot always come
 * first. Then come face-time, call, red paper and transfer, each only if its feature flag is on.
 * User card, group card and file always close the list. Although the class extends ArrayList, get
 * returns a new plain ArrayList, not an instance of this class. The flags are read on every call,
 * so a later call reflects any flag change.
 */
package com.jalnetra.michat.feature.session.p2p.customization;

import com.jalnetra.michat.feature.session.common.action.model.CallAction;
import com.jalnetra.michat.feature.session.common.action.model.FaceTimeAction;
import com.jalnetra.michat.feature.session.common.action.model.FileAction;
import com.jalnetra.michat.feature.session.common.action.model.GroupCardAction;
import com.jalnetra.michat.feature.session.common.action.model.ImageAction;
import com.jalnetra.michat.feature.session.common.action.model.P2PRedPaperAction;
import com.jalnetra.michat.feature.session.common.action.model.ShootAction;
import com.jalnetra.michat.feature.session.common.action.model.TransAmountAction;
import com.jalnetra.michat.feature.session.common.action.model.UserCardAction;
import com.jalnetra.michat.feature.session.common.action.model.base.BaseAction;

import java.util.ArrayList;

import app.net.ChatSettings;

public class P2PActions extends ArrayList<BaseAction> {
    public static ArrayList<BaseAction> get() {
        ArrayList<BaseAction> actions = new ArrayList<>();
        actions.add(new ImageAction());
        actions.add(new ShootAction());
        // With every flag off, the list holds five actions; with all flags on, nine. The optional
        // ones keep this fixed order between shoot and user card.
        if (ChatSettings.FeatureFlags.isFaceTimeEnabled()) {
            actions.add(new FaceTimeAction());
        }
        if (ChatSettings.FeatureFlags.isCallEnabled()) {
            actions.add(new CallAction());
        }
        if (ChatSettings.FeatureFlags.isRedPaperEnabled()) {
            actions.add(new P2PRedPaperAction());
        }
        if (ChatSettings.FeatureFlags.isTransferEnabled()) {
            actions.add(new TransAmountAction());
        }
        actions.add(new UserCardAction());
        actions.add(new GroupCardAction());
        actions.add(new FileAction());
        return actions;
    }
}
