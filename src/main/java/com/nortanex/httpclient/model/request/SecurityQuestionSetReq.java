package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;

/**
 * The signed-in user's security questions and answers: JSON [{"questionId","answer"}, …].
 */
public class SecurityQuestionSetReq extends BaseReq<String> {
    private final String questions;

    public SecurityQuestionSetReq(String questions) {
        this.questions = questions;
    }

    @Override
    protected String path() {
        return "/mytio/question/set.tio_x";
    }
}
