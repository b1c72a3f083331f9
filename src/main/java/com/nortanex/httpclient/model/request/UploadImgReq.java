package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;

import java.io.File;

/**
 * Sends an image as a message to a chat (a friend's uid, or minus a group's id); the answer is the
 * message's mid.
 */
public class UploadImgReq extends BaseReq<String> {
    private final String chatlinkid;
    private final File img;

    public UploadImgReq(String chatlinkid, String path) {
        this.chatlinkid = chatlinkid;
        this.img = new File(path);
    }

    @Override
    protected String path() {
        return "/mytio/upload/img.tio_x";
    }
}
