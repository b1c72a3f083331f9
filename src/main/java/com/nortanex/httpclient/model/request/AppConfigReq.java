package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;

import java.util.Map;

/**
 * The app's config map from the server (for ChatSettings.applyConfig).
 */
public class AppConfigReq extends BaseReq<Map<String, String>> {

    @Override
    protected String path() {
        return "/mytio/config/app.tio_x";
    }
}
