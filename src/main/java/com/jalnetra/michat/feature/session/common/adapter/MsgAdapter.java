/*
 * Backs a RecyclerView that may have header rows with one chat's TioMsg list. It creates a
 * MsgBaseViewHolder per view type by reflection and keeps it on the row view's tag so binding can
 * find it again. getMsgPosition returns indexes into mData, and callers that notify the view add
 * getHeaderLayoutCount. New messages are placed by numeric id, skipping pending ones, which are
 * removed when confirmed or failed. Unless a subclass overrides them, the hooks do nothing and
 * quoting and editing report unsupported.
 */
package com.jalnetra.michat.feature.session.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.jalnetra.michat.feature.session.common.adapter.model.TioMsgType;
import com.jalnetra.michat.feature.session.common.adapter.msg.TioMsg;
import com.jalnetra.michat.feature.session.common.adapter.viewholder.base.MsgBaseViewHolder;
import com.nortanex.androidutils.recyclerview.BaseFetchLoadAdapter;

import java.util.Iterator;
import java.util.List;

/**
 * The messages of one chat (chatLinkId; peerId the friend's uid or the group's id), oldest first;
 * each row is a MsgBaseViewHolder of the message's type (MsgViewHolderFactory). The hooks
 * (onQuoteMessage, onEditMessage, ...) are for the screen to take.
 */
public class MsgAdapter extends BaseFetchLoadAdapter<TioMsg, BaseViewHolder> {
    private final String chatLinkId;
    private String jumpHighlightMid;
    private long groupReadMid;

    public MsgAdapter(RecyclerView recyclerView, String chatLinkId, List<TioMsg> data, String peerId) {
        super(recyclerView, data);
        this.chatLinkId = chatLinkId;
    }

    public String getChatLinkId() {
        return chatLinkId;
    }

    @Override
    public int getItemViewType(int position) {
        // Adapter positions include header rows; subtracting the header count gives the index into
        // the data.
        return MsgViewHolderFactory.getItemType(getItem(position - getHeaderLayoutCount()));
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every type inflates the same outer layout; the type's holder then fills in its own
        // content.
        View view = LayoutInflater.from(parent.getContext()).inflate(MsgViewHolderFactory.getItemLayout(), parent, false);
        MsgBaseViewHolder holder;
        try {
            // The int view type maps back to a TioMsgType, whose holder class is built through a
            // public constructor taking MsgAdapter; a class without one fails here with
            // IllegalStateException.
            holder = MsgViewHolderFactory.getHolderClasses().get(typeOf(viewType)).getConstructor(MsgAdapter.class).newInstance(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        BaseViewHolder viewHolder = new BaseViewHolder(view);
        holder.create(viewHolder);
        // The holder rides on the row view's tag, and onBindViewHolder reads it back, so one
        // holder object serves its row for the row's whole life.
        view.setTag(holder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder viewHolder, int position) {
        ((MsgBaseViewHolder) viewHolder.itemView.getTag()).bind(viewHolder, getItem(position - getHeaderLayoutCount()),
                position - getHeaderLayoutCount());
    }

    private static TioMsgType typeOf(int viewType) {
        // Linear search over the constants; a view type that matches none becomes unknown.
        for (TioMsgType type : TioMsgType.values()) {
            if (type.getValue() == viewType) {
                return type;
            }
        }
        return TioMsgType.unknown;
    }

    /** Puts a message in by its id (after every message with a smaller or unreadable id). */
    public void addOrderMsg(TioMsg msg) {
        // Example: confirmed ids 5, 9, 12, then adding id 10; the scan stops at 12, the first
        // confirmed id above 10, so 10 goes in at index 2. Equal ids land after the existing one
        // because the test is strict. No notify happens here, so the caller must update the view.
        long id = idOf(msg);
        // The end of the list is the default, used when no confirmed message has a larger id,
        // including an empty list.
        int index = mData.size();
        for (int i = 0; i < mData.size(); i++) {
            TioMsg item = mData.get(i);
            if (!item.isPending() && idOf(item) > id) {
                index = i;
                break;
            }
        }
        mData.add(index, msg);
    }

    public int getMsgPosition(String mid) {
        for (int i = 0; i < mData.size(); i++) {
            // A null mid never matches, so it gives -1.
            if (mid != null && mid.equals(mData.get(i).getId())) {
                return i;
            }
        }
        return -1;
    }

    public String getJumpHighlightMid() {
        return jumpHighlightMid;
    }

    public void setJumpHighlightMid(String mid) {
        jumpHighlightMid = mid;
    }

    public void deleteMsg(long seq) {
        // Messages are found by the decimal text of seq; a result of -1 leaves everything
        // unchanged.
        int position = getMsgPosition(String.valueOf(seq));
        if (position >= 0) {
            mData.remove(position);
            // The view position is the data index plus the header rows.
            notifyItemRemoved(position + getHeaderLayoutCount());
        }
    }

    public void updateMsgContent(long seq, String content, boolean showEdited) {
        int position = getMsgPosition(String.valueOf(seq));
        if (position >= 0) {
            mData.get(position).setContent(content, showEdited);
            notifyDataItemChanged(position);
        }
    }

    /** The server confirmed one of my pending messages: the oldest pending one goes. */
    public void consumePendingMsg(String msgId) {
        for (Iterator<TioMsg> it = mData.iterator(); it.hasNext(); ) {
            // Removal goes through the iterator, so the list is not changed under the loop; only
            // the first pending message in list order goes, then the method returns.
            if (it.next().isPending()) {
                it.remove();
                notifyDataSetChanged();
                return;
            }
        }
    }

    public void markPendingFailed(long clientId) {
        for (Iterator<TioMsg> it = mData.iterator(); it.hasNext(); ) {
            TioMsg item = it.next();
            // Only a pending message whose clientId matches is removed.
            if (item.isPending() && item.getClientId() == clientId) {
                it.remove();
                notifyDataSetChanged();
                return;
            }
        }
    }

    public void markOldestPendingFailed() {
        consumePendingMsg(null);
    }

    public void setGroupReadMid(long readMid) {
        groupReadMid = readMid;
    }

    /** The peer read all my messages. */
    public void readAllMsg() {
        for (TioMsg item : mData) {
            // Every message in the list is set read, received ones included; the full refresh
            // redraws all rows.
            item.setRead(true);
        }
        notifyDataSetChanged();
    }

    public void release() {
        // Unsets the fetch-more listener the screen gave, so the adapter no longer holds it.
        setOnFetchMoreListener(null);
    }

    public void onMsgRootClick(TioMsg data) {
    }

    public void onQuoteMessage(TioMsg quoteMsg) {
    }

    public void onJumpToMessage(String mid) {
    }

    public boolean isMsgQuoteSupported() {
        return false;
    }

    public void onEditMessage(TioMsg editMsg) {
    }

    public boolean isMsgEditSupported() {
        return false;
    }

    public boolean onAvatarLongClick(View view, TioMsg data) {
        return false;
    }

    private static long idOf(TioMsg msg) {
        try {
            // The id is trimmed and parsed as a decimal long. A null, blank or non-numeric id
            // lands in the catch and becomes Long.MIN_VALUE, so addOrderMsg ranks it below every
            // readable id.
            return Long.parseLong(msg.getId().trim());
        } catch (RuntimeException e) {
            return Long.MIN_VALUE;
        }
    }
}
