/*
 * Greeting text with a length field; isMember is true only for member 1.
 */
package com.nortanex.httpclient.model.response;

public class FriendGreetingResp {
    public int maxlen;
    public int member;
    public String text;

    public boolean isMember() {
        return member == 1;
    }
}
