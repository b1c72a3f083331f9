/*
 * Builds a new ordered list of group-chat actions on each call. The red-paper entry depends on a
 * global feature flag, and the file entry depends on the isEx argument.
 */
package com.jalnetra.michat.feature.session.group.customization;

import com.jalnetra.michat.feature.session.common.action.model.FileAction;
import com.jalnetra.michat.feature.session.common.action.model.GroupCardAction;
import com.jalnetra.michat.feature.session.common.action.model.GroupRedPaperAction;
import com.jalnetra.michat.feature.session.common.action.model.ImageAction;
import com.jalnetra.michat.feature.session.common.action.model.ShootAction;
import com.jalnetra.michat.feature.session.common.action.model.UserCardAction;
import com.jalnetra.michat.feature.session.common.action.model.base.BaseAction;

import java.util.ArrayList;

import app.net.AppSession;

public class GroupActions extends ArrayList<BaseAction> {
    /**
     * Same as get(false), so the file action is included.
     */
    public static ArrayList<BaseAction> get() {
        return get(false);
    }

    /**
     * The list keeps insertion order: image, shoot, optional group red paper, user card, group
     * card, optional file. With the flag on and isEx false the list has six entries; with the flag
     * off and isEx true it has four.
     */
    public static ArrayList<BaseAction> get(boolean isEx) {
        ArrayList<BaseAction> list = new ArrayList<>();

        // 图片
        list.add(new ImageAction());
        // 拍摄
        list.add(new ShootAction());
        // 群红包
        if (AppSession.featureFlags.isRedPaperEnabled()) {
            list.add(new GroupRedPaperAction());
        }
        // 名片
        list.add(new UserCardAction());
        // 群名片
        list.add(new GroupCardAction());
        // 文件
        if (!isEx) {
            list.add(new FileAction());
        }

        return list;
    }
}
