package com.nortanex.httpclient.utils;

public class HttpSettings {
    /**
     * The server config's request setting (ChatSettings.FeatureFlags.getRequestConfig()).
     */
    public static String requestConfig;
}
