package com.jalnetra.michat.feature.webrtc.data;

import java.io.Serializable;

/**
 * A call I start: to whom (the friend's uid) and whether it is a voice or a video call.
 */
public class CallReq implements Serializable {
    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_VIDEO = 2;

    public final String toUid;
    public final int type;

    public CallReq(String toUid, int type) {
        this.toUid = toUid;
        this.type = type;
    }
}
