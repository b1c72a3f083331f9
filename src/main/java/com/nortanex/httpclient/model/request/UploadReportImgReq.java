package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;
import com.nortanex.httpclient.model.response.UploadReportImgResp;

import java.io.File;

/**
 * Uploads a screenshot for a report; the answer is its URL.
 */
public class UploadReportImgReq extends BaseReq<UploadReportImgResp> {
    private final File img;

    public UploadReportImgReq(String path) {
        this.img = new File(path);
    }

    @Override
    protected String path() {
        return "/mytio/report/uploadImg.tio_x";
    }
}
