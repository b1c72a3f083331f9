package com.nortanex.httpclient.model.response;

import java.util.ArrayList;

/**
 * Friend requests, newest first.
 */
public class ApplyListResp extends ArrayList<ApplyListResp.Data> {

    public static class Data {
        public int id;
        /**
         * The other user.
         */
        public int uid;
        public String nick;
        public String avatar;
        public String greet;
        public String refusereason;
        /**
         * True for a request the signed-in user sent.
         */
        public boolean mine;
        /**
         * 1 agreed, 2 waiting, 3 rejected.
         */
        public int status;
    }
}
