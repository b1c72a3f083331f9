package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;
import com.nortanex.httpclient.model.response.BackgroundListResp;

/**
 * The chat backgrounds offered by the server.
 */
public class BackgroundListReq extends BaseReq<BackgroundListResp> {

    @Override
    protected String path() {
        return "/mytio/chat/backgrounds.tio_x";
    }
}
