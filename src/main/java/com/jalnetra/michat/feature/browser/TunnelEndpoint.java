/*
 * Immutable tunnel line holding a URL and token, both trimmed, with nulls turned into empty
 * strings and a blank display name replaced by the URL. isValid applies the same ws/wss prefix and
 * 24-character token rule that TunnelRacer uses to filter lines.
 */
package com.jalnetra.michat.feature.browser;

/**
 * 一条 tunnel 线路 = ws/wss 地址 + 鉴权 token。
 */
public final class TunnelEndpoint {

    public final String url;
    public final String token;
    public final String displayName;

    public TunnelEndpoint(String url, String token) {
        this(url, token, "");
    }

    public TunnelEndpoint(String url, String token, String displayName) {
        this.url = url == null ? "" : url.trim();
        this.token = token == null ? "" : token.trim();
        this.displayName = displayName == null || displayName.trim().isEmpty()
                ? this.url
                : displayName.trim();
    }

    /** url 须为 ws/wss 地址，token 长度至少 24 */
    public boolean isValid() {
        return (url.startsWith("wss://") || url.startsWith("ws://"))
                && token.length() >= 24;
    }
}
