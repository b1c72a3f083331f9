/*
 * Maps each message type to the view holder class that renders it, and gives the adapter a view
 * type integer per message. getItemType turns any type that is null or has no registered holder
 * into unknown. As a result, each value it returns belongs to a key in the map that
 * getHolderClasses exposes, so a caller can look up the holder class for that value. Every row
 * uses the same item layout.
 */
package com.jalnetra.michat.feature.session.common.adapter;

import com.jalnetra.michat.R;
import com.jalnetra.michat.feature.session.common.adapter.model.TioMsgType;
import com.jalnetra.michat.feature.session.common.adapter.msg.TioMsg;
import com.jalnetra.michat.feature.session.common.adapter.viewholder.MsgAudioViewHolder;
import com.jalnetra.michat.feature.session.common.adapter.viewholder.MsgCallViewHolder;
import com.jalnetra.michat.feature.session.common.adapter.viewholder.MsgCardViewHolder;
import com.jalnetra.michat.feature.session.common.adapter.viewholder.MsgFaceEmotionViewHolder;
import com.jalnetra.michat.feature.session.common.adapter.viewholder.MsgFileViewHolder;
import com.jalnetra.michat.feature.session.common.adapter.viewholder.MsgGroupApplyViewHolder;
import com.jalnetra.michat.feature.session.common.adapter.viewholder.MsgLocationViewHolder;
import com.jalnetra.michat.feature.session.common.adapter.viewholder.MsgMixedViewHolder;
import com.jalnetra.michat.feature.session.common.adapter.viewholder.MsgPictureViewHolder;
import com.jalnetra.michat.feature.session.common.adapter.viewholder.MsgReceiveRedPaperViewHolder;
import com.jalnetra.michat.feature.session.common.adapter.viewholder.MsgRedPaperViewHolder;
import com.jalnetra.michat.feature.session.common.adapter.viewholder.MsgTextViewHolder;
import com.jalnetra.michat.feature.session.common.adapter.viewholder.MsgTipViewHolder;
import com.jalnetra.michat.feature.session.common.adapter.viewholder.MsgTransAmountViewHolder;
import com.jalnetra.michat.feature.session.common.adapter.viewholder.MsgTransHistoryViewHolder;
import com.jalnetra.michat.feature.session.common.adapter.viewholder.MsgUnknownViewHolder;
import com.jalnetra.michat.feature.session.common.adapter.viewholder.MsgVideoViewHolder;
import com.jalnetra.michat.feature.session.common.adapter.viewholder.base.MsgBaseViewHolder;

import java.util.HashMap;

public class MsgViewHolderFactory {

    /**
     * The map is filled once in the static block. getHolderClasses returns this same map, so
     * callers share it and can change it.
     */
    private static final HashMap<TioMsgType, Class<? extends MsgBaseViewHolder>> holderClasses = new HashMap<>();

    static {
        // unknown is the fallback target of getItemType, so this entry must stay for that fallback
        // to have a holder.
        holderClasses.put(TioMsgType.unknown, MsgUnknownViewHolder.class);
        holderClasses.put(TioMsgType.text, MsgTextViewHolder.class);
        holderClasses.put(TioMsgType.tip, MsgTipViewHolder.class);
        holderClasses.put(TioMsgType.image, MsgPictureViewHolder.class);
        holderClasses.put(TioMsgType.video, MsgVideoViewHolder.class);
        holderClasses.put(TioMsgType.file, MsgFileViewHolder.class);
        holderClasses.put(TioMsgType.card, MsgCardViewHolder.class);
        holderClasses.put(TioMsgType.call, MsgCallViewHolder.class);
        holderClasses.put(TioMsgType.audio, MsgAudioViewHolder.class);
        holderClasses.put(TioMsgType.redPaper, MsgRedPaperViewHolder.class);
        holderClasses.put(TioMsgType.receiveRedPaper, MsgReceiveRedPaperViewHolder.class);
        holderClasses.put(TioMsgType.groupApply, MsgGroupApplyViewHolder.class);
        holderClasses.put(TioMsgType.location, MsgLocationViewHolder.class);
        holderClasses.put(TioMsgType.faceEmotion, MsgFaceEmotionViewHolder.class);
        holderClasses.put(TioMsgType.transAmount, MsgTransAmountViewHolder.class);
        holderClasses.put(TioMsgType.transMessage, MsgTransHistoryViewHolder.class);
        holderClasses.put(TioMsgType.mixed, MsgMixedViewHolder.class);
    }

    /**
     * Every message type uses this one layout resource; what a row shows depends on the holder
     * class chosen for its type.
     */
    public static int getItemLayout() {
        return R.layout.message_item;
    }

    public static int getItemType(TioMsg msg) {
        TioMsgType msgType = msg.getMsgType();
        // For example, a message whose getMsgType returns null is shown as unknown.
        if (msgType == null)
            msgType = TioMsgType.unknown;
        // An enum value with no entry in the map is also shown as unknown, so the returned value
        // always has a registered holder class.
        if (holderClasses.get(msgType) == null)
            msgType = TioMsgType.unknown;
        // The view type is the type's getValue result, so the adapter must map it back to a type
        // through that value.
        return msgType.getValue();
    }

    /**
     * Returns the live static map rather than a copy.
     */
    public static HashMap<TioMsgType, Class<? extends MsgBaseViewHolder>> getHolderClasses() {
        return holderClasses;
    }
}
