package com.nortanex.imclient.model;

/**
 * The kinds of system notices in a chat, by the key a notice carries (sysmsgkey): a member muted
 * (forbidden) or unmuted (cancelforbidden).
 */
public enum MsgTemplate {
    forbidden("forbidden"),
    cancelforbidden("cancelforbidden");

    private final String key;

    MsgTemplate(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
