package com.nortanex.imclient.model.body.wx;

/**
 * Body of command 777: the chat the user has open (oper "1") or left (oper "2").
 */
public class WxFocusNtf {
    public String chatlinkid;
    public String oper;
}
