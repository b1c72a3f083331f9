package com.nortanex.imclient.model.body.wx.msg;

import java.util.List;

/**
 * Content of an image+text message: the text, the images, and optionally their order as blocks
 * (a text block, or the index of an image).
 */
public class InnerMsgMixed {
    public String text;
    public List<InnerMsgImage> imgs;
    public List<Block> blocks;

    public int getImgCount() {
        return imgs == null ? 0 : imgs.size();
    }

    public static class Block {
        public String text;
        public int index = -1;

        /** Whether this is a text block (else it stands for the image at index). */
        public boolean isText() {
            return text != null;
        }
    }
}
