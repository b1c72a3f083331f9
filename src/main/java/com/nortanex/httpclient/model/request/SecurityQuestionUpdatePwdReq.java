package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;

/**
 * A new password for an account, with the answer to one of its security questions.
 */
public class SecurityQuestionUpdatePwdReq extends BaseReq<String> {
    private final String tioid;
    private final String questionid;
    private final String answer;
    private final String pwd;

    public SecurityQuestionUpdatePwdReq(String tioid, String questionid, String answer, String pwd) {
        this.tioid = tioid;
        this.questionid = questionid;
        this.answer = answer;
        this.pwd = pwd;
    }

    @Override
    protected String path() {
        return "/mytio/question/updatePwd.tio_x";
    }
}
