package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;

import java.io.File;

/**
 * Uploads a picture as the signed-in user's chat background of a group (isGroup "2", as
 * ModifyBackgroundReq, with the picture instead of its url).
 */
public class ModifyBackgroundUploadImgReq extends BaseReq<String> {
    private final String uid;
    private final File img;
    private final String isGroup;

    public ModifyBackgroundUploadImgReq(String uid, String path, String isGroup) {
        this.uid = uid;
        this.img = new File(path);
        this.isGroup = isGroup;
    }

    @Override
    protected String path() {
        return "/mytio/chat/backgroundUpload.tio_x";
    }
}
