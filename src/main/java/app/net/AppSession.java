/*
 * Exposes the server's config map to the pages as typed switches and texts, each one a thin
 * wrapper over ChatSettings.FeatureFlags, so they change whenever ChatSettings.applyConfig takes a
 * new map. Boolean switches go through isFlagOn, where "1" or "true" (any case) means on, any
 * other non-empty value means off, and an absent or blank key gives the default written here. Text
 * getters return "" for a missing key. The class also keeps the session's sticker cache and writes
 * friends' remark names into ChatSettings.remarkNames.
 */
package app.net;

/**
 * Switches and texts of this app session, from the server's config map (see ChatSettings).
 */
public class AppSession {
    /** The same flags, for the callers that read them through an instance. */
    public static final FeatureFlags featureFlags = new FeatureFlags();
    /** My saved stickers as last loaded; null when they must be loaded again. */
    public static Object customEmotions;

    /**
     * The current uid comes from NetApp, not from a copy kept here.
     */
    public static long getCurrentUid() {
        return NetApp.getUserId();
    }

    /**
     * Keeps a friend's new remark name for the names shown in chats (ChatSettings.remarkNames).
     */
    public static void updateRemarkName(String uid, String remarkName) {
        // Overwrites any earlier remark for the same uid, since remarkNames is a map keyed by uid.
        ChatSettings.remarkNames.put(uid, remarkName);
    }

    /**
     * Every member is static, so the shared featureFlags instance and the class name read the same
     * values.
     */
    public static class FeatureFlags {

        /**
         * Never null: ChatSettings gives "" when the key is absent or only blank, and trims any
         * other value.
         */
        public static String getFlag(String key) {
            return ChatSettings.FeatureFlags.getFlag(key);
        }

        // about page
        public static String getLogoUrl() {
            return getFlag("brand.logo");
        }

        public static String getAppName() {
            return getFlag("brand.name");
        }

        public static String getIntro() {
            return getFlag("about.intro");
        }

        public static String getTel() {
            return getFlag("about.tel");
        }

        public static String getQq() {
            return getFlag("about.qq");
        }

        public static String getOther() {
            return getFlag("about.other");
        }

        public static String getLocation() {
            return getFlag("about.location");
        }

        public static String getCompany() {
            return getFlag("about.company");
        }

        // my profile page
        public static boolean isOptionalItemVisible() {
            // Defaults to true, so the optional items show unless the server turns them off.
            return ChatSettings.FeatureFlags.isFlagOn("profile.optional", true);
        }

        public static boolean isQrCodeEnabled() {
            return ChatSettings.FeatureFlags.isFlagOn("me.qrcode", false);
        }

        // user profiles
        public static boolean isRegionVisible() {
            return ChatSettings.FeatureFlags.isFlagOn("user.region", false);
        }

        /**
         * Same key as isRegionVisible; the two cannot differ.
         */
        public static boolean isRegionEnabled() {
            return isRegionVisible();
        }

        public static boolean isFriendDeleteDisabled() {
            return ChatSettings.FeatureFlags.isFlagOn("friend.delete.disabled", false);
        }

        // account safety page
        public static boolean isDeleteEnabled() {
            return ChatSettings.FeatureFlags.isFlagOn("account.delete", true);
        }

        public static String getDeleteTip() {
            String tip = getFlag("account.delete.tip");
            // A missing or empty tip falls back to the built-in warning text, so the dialog never
            // shows a blank message.
            return tip == null || tip.isEmpty() ? "注销后账号及其数据将被删除且无法恢复，确定注销吗？" : tip;
        }

        // explore pages (browser)
        public static String getExploreHomeUrl() {
            return getFlag("explore.home");
        }

        public static boolean closeAppOnLastExplorePage() {
            return ChatSettings.FeatureFlags.isFlagOn("explore.close.last", false);
        }

        public static boolean showWebStatus() {
            return ChatSettings.FeatureFlags.isFlagOn("web.status", true);
        }

        public static boolean useLocalModifyPwd() {
            return ChatSettings.FeatureFlags.isFlagOn("pwd.local", true);
        }

        // group info page
        public static boolean isGroupNickEditable() {
            return ChatSettings.FeatureFlags.isFlagOn("group.nick", true);
        }

        public static boolean isDeleteRecordEnabled() {
            return ChatSettings.FeatureFlags.isFlagOn("group.record.delete", true);
        }

        // chats: red packets, recall, edit, saving stickers
        public static boolean isRedPaperEnabled() {
            return ChatSettings.FeatureFlags.isRedPaperEnabled();
        }

        public static boolean isWithdrawEnabled() {
            return ChatSettings.FeatureFlags.isFlagOn("msg.withdraw", true);
        }

        public static boolean isWithdrawForbidden() {
            return ChatSettings.FeatureFlags.isFlagOn("msg.withdraw.forbidden", false);
        }

        public static boolean isSelfWithdrawEnabled() {
            return ChatSettings.FeatureFlags.isFlagOn("msg.withdraw.self", true);
        }

        /** 0 or less: no limit. */
        public static long getWithdrawTimeoutSeconds() {
            // For example, no "msg.withdraw.seconds" key gives 120 seconds; "0" or a negative
            // value means no limit, which callers must check.
            return seconds("msg.withdraw.seconds", 120);
        }

        public static boolean isMsgEditEnabled() {
            return ChatSettings.FeatureFlags.isFlagOn("msg.edit", true);
        }

        /** Whether a message sent at msgTime may still be edited (images and texts have their own limit). */
        public static boolean isWithinEditTime(long msgTime, boolean isImage) {
            // Images and texts read separate keys, each defaulting to 300 seconds.
            long limit = isImage ? seconds("msg.edit.image.seconds", 300) : seconds("msg.edit.seconds", 300);
            // msgTime is in epoch milliseconds; with limit 300 a message stays editable while less
            // than 300000 ms have passed, and a limit of 0 or less always allows editing.
            return limit <= 0 || System.currentTimeMillis() - msgTime < limit * 1000L;
        }

        public static boolean isEmotionCollectEnabled() {
            return ChatSettings.FeatureFlags.isFlagOn("emotion.collect", true);
        }

        /**
         * Parses a whole number of seconds from the config; an empty value or one that is not a
         * plain long, such as "2.5", gives def.
         */
        private static long seconds(String key, long def) {
            try {
                String value = getFlag(key);
                return value.isEmpty() ? def : Long.parseLong(value);
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }
}
