package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;
import com.nortanex.httpclient.model.response.SecurityQuestionListResp;

/**
 * The security questions to choose from, or (with a login name or id) the ones that account has
 * set.
 */
public class SecurityQuestionListReq extends BaseReq<SecurityQuestionListResp> {
    private final String tioid;

    public SecurityQuestionListReq() {
        this(null);
    }

    public SecurityQuestionListReq(String tioid) {
        this.tioid = tioid;
    }

    @Override
    protected String path() {
        return "/mytio/question/list.tio_x";
    }
}
