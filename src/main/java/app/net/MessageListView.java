package app.net;

import com.jalnetra.michat.feature.session.common.adapter.msg.TioMsg;
import com.nortanex.androidutils.recyclerview.BaseFetchLoadAdapter;

import java.util.List;

/**
 * The message list of a chat screen, as the chat's logic drives it (see MessageListController):
 * history and new messages in, messages changed or removed, scrolling and paging.
 */
public interface MessageListView {
    void scrollToPosition(int position);

    void scrollToBottom();

    void deleteMsg(long seq);

    void deleteMsgsByUid(long uid);

    void removeMsgsUpTo(long upToMsgId);

    void updateMsgContent(long seq, String newContent);

    void updateMsgContent(long seq, String newContent, boolean showEdited);

    void appendMsg(TioMsg msg);

    void insertMessages(List<TioMsg> messages);

    void consumePendingMsg(String msgId);

    void setFetchMoreListener(BaseFetchLoadAdapter.OnFetchMoreListener onFetchMoreListener);

    int getMsgPosition(String mid);

    void jumpToMsg(String mid);

    void clearMessages();

    void refresh();

    boolean hasConfirmedMsg();

    void onMsgListUpdated(List<TioMsg> messages);

    void onOlderMsgsLoaded(List<TioMsg> messages);

    void onMsgsFetched(List<TioMsg> messages);

    void onFetchMoreFailed();

    void updateGroupReadMid(long readMid);

    void markPendingFailed(long clientId);

    void markOldestPendingFailed();

    void readAllMsg();
}
