package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;
import com.nortanex.httpclient.model.response.ImLineResp;

import java.util.List;

/**
 * The IM server lines open to the signed-in user.
 */
public class ImLineReq extends BaseReq<List<ImLineResp>> {

    @Override
    protected String path() {
        return "/mytio/im/lines.tio_x";
    }
}
