package app.net;

import com.nortanex.httpclient.utils.RelayModeManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings of the app that the server's config map gives (see {@link #applyConfig(Map)}).
 */
public class ChatSettings {
    private static volatile Map<String, String> config = new HashMap<>();
    /**
     * Friends' remark names by uid (see AppSession.updateRemarkName).
     */
    public static final Map<String, String> remarkNames = new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * The settings as an object (read by HomeTitleBar).
     */
    public static final ChatSettings INSTANCE = new ChatSettings();

    /**
     * The home title bar without its "more" menu.
     */
    public boolean isMoreMenuDisabled() {
        return isOn("menu.more.disabled", false);
    }

    /**
     * Takes the server's config map; flags not in it keep their defaults.
     */
    public static void applyConfig(Map<String, String> configMap) {
        if (configMap != null) {
            config = new HashMap<>(configMap);
            RelayModeManager.applyConfig(configMap);
            EmojiRegistry.getInstance().applyConfig(configMap);
        }
    }

    private static String get(String key, String def) {
        String value = config.get(key);
        return value == null || value.trim().isEmpty() ? def : value.trim();
    }

    private static boolean isOn(String key, boolean def) {
        String value = get(key, null);
        return value == null ? def : "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    public static class FeatureFlags {

        public static long getSplashDuration() {
            try {
                return Long.parseLong(get("splash.duration", "1000"));
            } catch (NumberFormatException e) {
                return 1000;
            }
        }

        public static String getLoginConfig() {
            return get("login.config", "");
        }

        public static boolean isLoginDisabled() {
            return isOn("login.disabled", false);
        }

        public static String getRequestConfig() {
            return get("request.config", "");
        }

        public static boolean isExtendedMenu() {
            return isOn("menu.extended", false);
        }

        public static String getRobotNotice() {
            return get("robot.notice", "");
        }

        /** A config value by its key, "" when the server gives none (read by AppSession.FeatureFlags). */
        public static String getFlag(String key) {
            return get(key, "");
        }

        public static boolean isFlagOn(String key, boolean def) {
            return isOn(key, def);
        }

        // the "me" tab's entries
        public static boolean isShareAppEnabled() {
            return isOn("me.share.app", false);
        }

        public static boolean isShareFriendEnabled() {
            return isOn("me.share.friend", false);
        }

        public static boolean isWalletEnabled() {
            return isOn("wallet.enabled", false);
        }

        public static String getWalletMode() {
            return get("wallet.mode", "");
        }

        public static String getWalletConfig() {
            return get("wallet.config", "");
        }

        public static boolean isMyQrCodeEnabled() {
            return isOn("me.qrcode", false);
        }

        /** The browser may load pages directly when its tunnel fails. */
        public static boolean isDirectAllowed() {
            return isOn("web.direct", false);
        }

        public static boolean isShowUidAsAccount() {
            return isOn("me.uid.account", false);
        }

        // chats: typing state; the "+" panel's calls, red packets and transfers
        public static boolean isTypingEnabled() {
            return isOn("chat.typing", true);
        }

        public static boolean isFaceTimeEnabled() {
            return isOn("chat.facetime", false);
        }

        public static boolean isCallEnabled() {
            return isOn("chat.call", false);
        }

        public static boolean isRedPaperEnabled() {
            return isOn("chat.redpaper", false);
        }

        public static boolean isTransferEnabled() {
            return isOn("chat.transfer", false);
        }

        // FeatureSwitch: "1" = restricted mode; the primary and secondary features
        public static String getRestrictedFlag() {
            return get("feature.restricted", "");
        }

        public static String getPrimaryFeatureFlag() {
            return get("feature.primary", "");
        }

        public static String getSecondaryFeatureFlag() {
            return get("feature.secondary", "");
        }
    }
}
