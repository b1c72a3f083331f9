package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;
import com.nortanex.httpclient.model.response.MailListResp;

/**
 * The signed-in user's mail list: type "1" friends only, "2" groups only, null both; the keyword
 * (may be null) filters by name.
 */
public class MailListReq extends BaseReq<MailListResp> {
    private final String type;
    private final String keyword;

    public MailListReq(String type, String keyword) {
        this.type = type;
        this.keyword = keyword;
    }

    @Override
    protected String path() {
        return "/mytio/chat/mailList.tio_x";
    }
}
