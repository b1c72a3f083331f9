package com.nortanex.imclient.model.body.wx.msg;

/**
 * Content of a sticker message: its picture, and its kind (0 a built-in emoji, else an animated
 * or saved sticker).
 */
public class InnerMsgFaceEmotion {
    public int type;
    public String url;
}
