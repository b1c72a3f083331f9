package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;

/**
 * A report (complaint) about a user or a group: the message type, the kind of report, what
 * happened, and the uploaded screenshots (a JSON array of their URLs, or "").
 */
public class AddReportsReq extends BaseReq<String> {
    private final String uid;
    private final String msgtype;
    private final String reporttype;
    private final String content;
    private final String imgs;

    public AddReportsReq(String uid, String msgtype, String reporttype, String content, String imgs) {
        this.uid = uid;
        this.msgtype = msgtype;
        this.reporttype = reporttype;
        this.content = content;
        this.imgs = imgs;
    }

    @Override
    protected String path() {
        return "/mytio/report/add.tio_x";
    }
}
