package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;

import java.io.File;

/**
 * Sends a file as a message to a chat (a friend's uid, or minus a group's id); the answer is the
 * message's mid.
 */
public class UploadFileReq extends BaseReq<String> {
    private final String chatlinkid;
    private final File file;

    public UploadFileReq(String chatlinkid, String path) {
        this.chatlinkid = chatlinkid;
        this.file = new File(path);
    }

    @Override
    protected String path() {
        return "/mytio/upload/file.tio_x";
    }
}
