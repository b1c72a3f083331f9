package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;

/**
 * The user agreement page (opened by url()) for this app version.
 */
public class AppUserAgreementReq extends BaseReq<String> {
    public final String version;

    public AppUserAgreementReq(String appVersion) {
        this.version = appVersion;
    }

    @Override
    protected String path() {
        return "/mytio/app/agreement.tio_x";
    }
}
