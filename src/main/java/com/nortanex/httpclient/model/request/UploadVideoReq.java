package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;

import java.io.File;

/**
 * Sends a video as a message to a chat (a friend's uid, or minus a group's id); the answer is the
 * message's mid.
 */
public class UploadVideoReq extends BaseReq<String> {
    private final String chatlinkid;
    private final File video;

    public UploadVideoReq(String chatlinkid, String path) {
        this.chatlinkid = chatlinkid;
        this.video = new File(path);
    }

    @Override
    protected String path() {
        return "/mytio/upload/video.tio_x";
    }
}
