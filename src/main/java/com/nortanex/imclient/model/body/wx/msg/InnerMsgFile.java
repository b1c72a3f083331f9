package com.nortanex.imclient.model.body.wx.msg;

/**
 * Content of a file message.
 */
public class InnerMsgFile {
    public int fileicontype;
    public String ext;
    public String filename;
    public String url;
    public long size;
}
