package com.lanrafen.account;

import app.net.ChatSettings;

/**
 * The account screens' switches, from the server's config map.
 */
public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Whether a forgotten password can be reset with the security questions.
     */
    public boolean isQuestionEnabled() {
        return ChatSettings.FeatureFlags.isFlagOn("question.enabled", true);
    }
}
