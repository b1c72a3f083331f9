package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;
import com.nortanex.httpclient.model.response.TunnelLinesResp;

/**
 * The tunnel lines the browser's pages go through.
 */
public class TunnelLinesReq extends BaseReq<TunnelLinesResp> {

    @Override
    protected String path() {
        return "/mytio/tunnel/lines.tio_x";
    }
}
