/*
 * A request whose answer data is a String, bundling the eight text values of a client error report
 * for the system report endpoint.
 */
package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;

/**
 * A client error report.
 */
public class SysReportReq extends BaseReq<String> {
    private final String platform;
    private final String device;
    private final String title;
    private final String content;
    private final String stack;
    private final String page;
    private final String devid;
    private final String net;

    /**
     * Each value is stored as given, and all are Strings, so callers must pass them in this order:
     * platform, device, title, content, stack, page, devid, net.
     */
    public SysReportReq(String platform, String device, String title, String content, String stack,
                        String page, String devid, String net) {
        this.platform = platform;
        this.device = device;
        this.title = title;
        this.content = content;
        this.stack = stack;
        this.page = page;
        this.devid = devid;
        this.net = net;
    }

    @Override
    protected String path() {
        return "/mytio/sys/report.tio_x";
    }
}
