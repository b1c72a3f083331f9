package com.nortanex.imclient.model.body;

/**
 * Body of command 16: a tip from the server; code 1 means kicked out.
 */
public class MsgTip {
    public int code;
    public String msg;
}
