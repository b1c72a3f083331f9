package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;
import com.nortanex.httpclient.model.response.SysVersionResp;

import app.net.HttpCallback2;

/**
 * The newest version of the app for this one (appVersion), for the update check.
 */
public class SysVersionReq extends BaseReq<SysVersionResp> {
    private final String version;

    public SysVersionReq(String appVersion) {
        this.version = appVersion;
    }

    /** setCancelTag. */
    public SysVersionReq a(Object tag) {
        setCancelTag(tag);
        return this;
    }

    /** get. */
    public void a(HttpCallback2<SysVersionResp> callback) {
        get(callback);
    }

    @Override
    protected String path() {
        return "/mytio/sys/version.tio_x";
    }
}
