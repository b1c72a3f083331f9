package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;

import java.io.File;

/**
 * Sends a voice message (its recording and its length in seconds) to a chat (a friend's uid, or
 * minus a group's id); the answer is the message's mid.
 */
public class UploadAudioReq extends BaseReq<String> {
    private final String chatlinkid;
    private final File audio;
    private final int seconds;

    public UploadAudioReq(String chatlinkid, String path, int seconds) {
        this.chatlinkid = chatlinkid;
        this.audio = new File(path);
        this.seconds = seconds;
    }

    @Override
    protected String path() {
        return "/mytio/upload/audio.tio_x";
    }
}
