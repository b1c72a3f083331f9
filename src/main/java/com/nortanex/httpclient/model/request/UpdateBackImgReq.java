package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;

import java.io.File;

/**
 * Uploads a picture as the signed-in user's background of the "me" tab (UserCurrResp.backImg).
 */
public class UpdateBackImgReq extends BaseReq<Void> {
    private final File backImg;

    public UpdateBackImgReq(String path) {
        this.backImg = new File(path);
    }

    @Override
    protected String path() {
        return "/mytio/user/updateBackImg.tio_x";
    }
}
