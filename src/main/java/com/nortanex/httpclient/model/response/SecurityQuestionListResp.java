package com.nortanex.httpclient.model.response;

import java.util.ArrayList;

/**
 * Security questions; status 1 marks one that can be chosen.
 */
public class SecurityQuestionListResp extends ArrayList<SecurityQuestionListResp.Data> {

    public static class Data {
        public String id;
        public String question;
        public int status;
    }
}
