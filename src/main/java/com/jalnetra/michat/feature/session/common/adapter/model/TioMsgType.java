package com.jalnetra.michat.feature.session.common.adapter.model;

/**
 * The kind of a message as the list shows it. The value is the message's content type (ct) where
 * there is one; tip (a notice of the system), receiveRedPaper and unknown have their own.
 */
public enum TioMsgType {
    unknown(0), text(1), tip(2), file(3), audio(4), video(5), image(6), receiveRedPaper(7), card(9),
    call(10), redPaper(12), groupApply(13), location(14), faceEmotion(15), transAmount(16),
    transMessage(17), mixed(18);

    private final int value;

    TioMsgType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The kind of a content type; a voice call (11) shows as a call, an unlisted one as unknown. */
    public static TioMsgType ofCt(int ct) {
        if (ct == 11) {
            return call;
        }
        for (TioMsgType type : values()) {
            if (type.value == ct && type != tip && type != receiveRedPaper) {
                return type;
            }
        }
        return unknown;
    }
}
