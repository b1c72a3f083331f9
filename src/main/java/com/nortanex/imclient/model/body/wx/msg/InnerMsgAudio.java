package com.nortanex.imclient.model.body.wx.msg;

/**
 * Content of a voice message: its url, file name, size in bytes and length in seconds.
 */
public class InnerMsgAudio {
    public String url;
    public String filename;
    public long size;
    public int seconds;
}
