package com.nortanex.imclient.model.body.wx.msg;

/**
 * Content of an image message (and each image of an image+text message): its url, the url of a
 * smaller cover when there is one, its size in pixels and in bytes.
 */
public class InnerMsgImage {
    public String url;
    public String coverurl;
    public int width;
    public int height;
    public long size;
}
