package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;
import com.nortanex.httpclient.model.response.AppletEnterResp;

import app.net.HttpCallback2;

/**
 * The applet of a code; without a code, the applet the user entered last.
 */
public class AppletEnterReq extends BaseReq<AppletEnterResp> {
    private String code;

    public AppletEnterReq() {
    }

    public AppletEnterReq(String code) {
        this.code = code;
    }

    /**
     * Tags the request with its page (cancelled with the page).
     */
    public AppletEnterReq a(Object tag) {
        setCancelTag(tag);
        return this;
    }

    public AppletEnterReq bind(Object tag) {
        return a(tag);
    }

    public void b(HttpCallback2<AppletEnterResp> callback) {
        request(callback);
    }

    @Override
    protected String path() {
        return "/mytio/applet/enter.tio_x";
    }
}
