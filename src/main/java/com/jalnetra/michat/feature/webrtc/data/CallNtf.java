package com.jalnetra.michat.feature.webrtc.data;

import java.io.Serializable;

/**
 * A call to me: from whom (the friend's uid) and whether it is a voice or a video call
 * (CallReq.TYPE_AUDIO / TYPE_VIDEO).
 */
public class CallNtf implements Serializable {
    public final String fromUid;
    public final int type;

    public CallNtf(String fromUid, int type) {
        this.fromUid = fromUid;
        this.type = type;
    }
}
