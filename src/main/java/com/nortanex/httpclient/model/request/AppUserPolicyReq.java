package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;

/**
 * The privacy policy page (opened by url()) for this app version.
 */
public class AppUserPolicyReq extends BaseReq<String> {
    public final String version;

    public AppUserPolicyReq(String appVersion) {
        this.version = appVersion;
    }

    @Override
    protected String path() {
        return "/mytio/app/policy.tio_x";
    }
}
