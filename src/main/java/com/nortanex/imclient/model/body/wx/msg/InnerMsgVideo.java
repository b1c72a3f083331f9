package com.nortanex.imclient.model.body.wx.msg;

/**
 * Content of a video message: its url, file name, size in bytes, and cover url when there is one.
 */
public class InnerMsgVideo {
    public String url;
    public String filename;
    public String coverurl;
    public long size;
}
