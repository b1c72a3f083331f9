/*
 * Answers feature and friendship checks from FeatureFlags values, and each flag is on only for the
 * string "1". The restricted flag overrides the others: while it is "1", isFriend is true for any
 * id and both feature checks are false.
 */
package com.jalnetra.michat.util;

import app.net.ChatSettings.FeatureFlags;

public final class FeatureSwitch {

    public static boolean isRestricted() {
        return "1".equals(FeatureFlags.getRestrictedFlag());
    }

    public static boolean isFriend(String userId) {
        if (isRestricted()) {
            return true;
        }
        if (userId == null || userId.isEmpty()) {
            return false;
        }
        try {
            // Only a chat list entry with linkflag 1 counts as a friend; a missing entry or any
            // lookup exception gives false.
            var entry = com.nortanex.db.dao.ChatListDao.getById(userId);
            return entry != null && entry.getLinkflag() == 1;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isPrimaryFeatureEnabled() {
        if (isRestricted()) {
            return false;
        }
        return "1".equals(FeatureFlags.getPrimaryFeatureFlag());
    }

    public static boolean isSecondaryFeatureEnabled() {
        if (isRestricted()) {
            return false;
        }
        return "1".equals(FeatureFlags.getSecondaryFeatureFlag());
    }

    public static boolean isBasicFeatureEnabled() {
        return isPrimaryFeatureEnabled();
    }
}
