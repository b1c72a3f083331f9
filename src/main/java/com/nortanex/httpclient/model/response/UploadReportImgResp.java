package com.nortanex.httpclient.model.response;

/**
 * An uploaded report screenshot.
 */
public class UploadReportImgResp {
    private String url;

    public String getUrl() {
        return url;
    }
}
