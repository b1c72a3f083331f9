/*
 * Builds a session operation request through two factories: oper "2" with a null chatlinkid, or
 * oper "1" with a supplied chatlinkid.
 */
package com.nortanex.imclient.model.body.wx;

public class WxSessionOperReq {
    public String chatlinkid;
    public String oper;

    private WxSessionOperReq(String chatlinkid, String oper) {
        this.chatlinkid = chatlinkid;
        this.oper = oper;
    }

    public static WxSessionOperReq createWithoutChatLink() {
        return new WxSessionOperReq(null, "2");
    }

    public static WxSessionOperReq createWithChatLink(String chatlinkid) {
        return new WxSessionOperReq(chatlinkid, "1");
    }
}
