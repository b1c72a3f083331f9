/*
 * A request whose answer data is a String, carrying an account id, a question id and an answer for
 * the question verify endpoint.
 */
package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;

/**
 * Checks an account's answer to one of its security questions.
 */
public class SecurityQuestionVerifyReq extends BaseReq<String> {
    /**
     * Names the account the same way as SecurityQuestionListReq and SecurityQuestionUpdatePwdReq
     * do.
     */
    private final String tioid;
    private final String questionid;
    private final String answer;

    public SecurityQuestionVerifyReq(String tioid, String questionid, String answer) {
        this.tioid = tioid;
        this.questionid = questionid;
        this.answer = answer;
    }

    @Override
    protected String path() {
        return "/mytio/question/verify.tio_x";
    }
}
