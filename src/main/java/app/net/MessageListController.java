package app.net;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ag;
import com.braor.gqondy.R;
import com.jalnetra.michat.feature.session.common.adapter.MsgAdapter;
import com.jalnetra.michat.feature.session.common.adapter.model.TioMsgType;
import com.jalnetra.michat.feature.session.common.adapter.msg.TioMsg;
import com.jalnetra.michat.feature.session.common.model.SessionContext;
import com.jalnetra.michat.feature.settings.appearance.ChatBackground;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.nortanex.androidutils.engine.GlideImageLoader;
import com.nortanex.androidutils.recyclerview.BaseFetchLoadAdapter;
import com.nortanex.androidutils.util.LogUtils2;
import com.nortanex.db.dao.CacheTableCrud;
import com.nortanex.db.dao.ChatListDao;
import com.nortanex.db.dao.MessageDao;
import com.nortanex.db.table.ChatListTable;
import com.nortanex.httpclient.HttpClient;
import com.nortanex.httpclient.model.BaseResp;
import com.nortanex.httpclient.model.request.GroupInfoReq;
import com.nortanex.httpclient.model.request.UserInfoReq;
import com.nortanex.httpclient.model.response.GroupInfoResp;
import com.nortanex.httpclient.model.response.UserInfoResp;
import com.nortanex.imclient.ImClient;
import com.nortanex.imclient.event.ChatBackgroundEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageListController implements MessageListView
{
    private RecyclerView messageListView;
    private final SessionContext session;
    private MsgAdapter adapter;
    /**
     * This is the same list instance that is handed to the MsgAdapter constructor; scrollToLatest
     * edits it directly and then notifies the adapter itself.
     */
    private List<TioMsg> messages;
    private String chatId;
    private ImageView backgroundView;
    /**
     * Created last in initViews. appendMsg and insertMessages call onBeforeAppend before each
     * change and onMsgAppended after it, and scrollToBottom hides its new-message tip.
     */
    private MsgTipBar tipBar;

    /**
     * Registers on the event bus before building views, so the background and remark events can
     * reach this instance from then on; release is the matching unregister call.
     */
    public MessageListController(SessionContext session, String chatId)
    {
        this.session = session;
        this.chatId = chatId;
        ImClient.getInstance().getEventBus().register(this);
        initViews();
    }

    /**
     * Compares ids as integers rather than strings, so "12" sorts before "103". Ids that fail to
     * parse become Integer.MIN_VALUE and sort first.
     */
    private static int compareById(TioMsg a, TioMsg b)
    {
        int ida = parseId(a.getId());
        int idb = parseId(b.getId());
        return Integer.compare(ida, idb);
    }

    /**
     * Reconciles an ascending, non-empty incoming batch with the shown list. Example: shown
     * confirmed ids 10..20, incoming 15..25 without 17. The overlap is 15..20, so 17 is removed
     * from the list and from the database. Incoming ids strictly between 10 and 20 that are not
     * shown yet go through addOrderMsg, and 21..25 are left for the caller to insert.
     */
    private void mergeMessages(List<TioMsg> msgs, List<TioMsg> existMsgs) {
        // 1. 获取新消息的范围
        int newFirst = parseId(msgs.get(0).getId());
        int newLast = parseId(msgs.get(msgs.size() - 1).getId());

        // 2. 获取当前显示范围
        String firstIdStr = firstValidId(existMsgs);
        String lastIdStr = lastValidId(existMsgs);
        // With no confirmed message shown there is no range to compare against; callers deal with
        // that case before calling.
        if (firstIdStr == null || lastIdStr == null) return;

        int existFirst = parseId(firstIdStr);
        int existLast = parseId(lastIdStr);

        // 3. 快速判断无关联
        if (newLast < existFirst) return;  // 完全无关联的旧消息

        // 4. 计算重叠区域
        int overlapStart = Math.max(newFirst, existFirst);
        int overlapEnd = Math.min(newLast, existLast);

        // 5. 存储新消息 ID
        Set<Integer> newIds = new HashSet<>(Math.max(16, msgs.size() * 2));
        for (TioMsg m : msgs) {//从新消息中统计消息id
            int id = parseId(m.getId());
            if (id != Integer.MIN_VALUE) newIds.add(id);
        }

        // 6. 收集需要移除的消息
        List<Integer> toRemove = new ArrayList<>(); //List 的默认容量是 10
        for (Iterator<TioMsg> it = existMsgs.iterator(); it.hasNext(); ) {
            TioMsg em = it.next();
            // Pending messages have no server id yet, so this pass never removes them.
            if (em.isPending()) continue;

            int id = parseId(em.getId());
            if (id == Integer.MIN_VALUE) continue;

            // 在重叠区域且新消息中不存在
            if (id >= overlapStart && id <= overlapEnd && !newIds.contains(id)) {
                // 收集持久化ID，同时从 UI 列表中移除
                toRemove.add(id);
                // Removing through the iterator avoids the ConcurrentModificationException that
                // list.remove would cause inside this loop.
                it.remove();
            }
        }

        // 7. 批量数据库删除（传递整个 IntegerList）
        if (!toRemove.isEmpty()) {
            // All removed ids are deleted for this chat link in a single batch call.
            MessageDao.deleteMessages(adapter.getChatLinkId(), toRemove);
        }

        // 8. 添加新消息
        Set<Integer> existingIds = new HashSet<>(Math.max(16, existMsgs.size() * 2));
        for (TioMsg em : existMsgs) {
            int id = parseId(em.getId());
            if (id != Integer.MIN_VALUE) existingIds.add(id);
        }

        // 只添加在当前显示范围内的新消息
        for (TioMsg m : msgs) {
            int id = parseId(m.getId());
            // Both bounds are exclusive: existFirst and existLast are already shown, and ids
            // outside the range are left to fetch-more or insertMessages in the callers.
            if (id == Integer.MIN_VALUE ||
                    id <= existFirst || id >= existLast || // 不在显示范围内
                    existingIds.contains(id)) continue;

            adapter.addOrderMsg(m);
            existingIds.add(id);       // 避免重复添加
        }
    }

    /**
     * Only a confirmed message with a positive id counts as a duplicate, found by a linear scan; a
     * pending message always returns false and so is always appended.
     */
    private boolean hasMessage(TioMsg msg)
    {
        if (adapter == null || msg == null || msg.isPending())
        {
            return false;
        }
        int id = parseId(msg.getId());
        if (id <= 0)
        {
            return false;
        }
        for (TioMsg item : adapter.getData())
        {
            if (item.isPending() || parseId(item.getId()) != id)
            {
                continue;
            }
            return true;
        }
        return false;
    }

    /**
     * Scans from the end because the largest ids sit there, so the answer is usually found
     * quickly. A true result tells appendMsg to insert in place rather than append.
     */
    private static boolean hasMessageAfter(List<TioMsg> messages, int id)
    {
        for (int i = messages.size() - 1; i >= 0; i--)
        {
            TioMsg item = messages.get(i);
            if (!item.isPending() && parseId(item.getId()) > id)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the index of the first confirmed message whose id is larger, skipping pending items
     * along the way. If there is none, it returns the position just before the trailing block of
     * pending messages. Example: [5, 9, pending, pending] gives 1 for id 7 and 2 for id 12.
     */
    private static int findInsertIndex(List<TioMsg> messages, int id)
    {
        for (int i = 0; i < messages.size(); i++)
        {
            TioMsg item = messages.get(i);
            if (!item.isPending() && parseId(item.getId()) > id)
            {
                return i;
            }
        }

        int index = messages.size();
        while (index > 0 && messages.get(index - 1).isPending())
        {
            index--;
        }
        return index;
    }

    /**
     * Null or non-numeric ids map to the sentinel Integer.MIN_VALUE, which callers test for
     * directly or exclude with a > 0 check. Surrounding whitespace is trimmed, so " 42 " parses as
     * 42.
     */
    private static int parseId(String id)
    {
        if (id == null)
        {
            return Integer.MIN_VALUE;
        }
        try
        {
            return Integer.parseInt(id.trim());
        }
        catch (NumberFormatException e)
        {
            return Integer.MIN_VALUE;
        }
    }

    /**
     * Returns the original id string of the first confirmed message with a positive id, or null if
     * only pending or unparsable items are present.
     */
    private static String firstValidId(List<TioMsg> messages)
    {
        for (TioMsg item : messages)
        {
            if (!item.isPending() && parseId(item.getId()) > 0)
            {
                return item.getId();
            }
        }
        return null;
    }

    /**
     * Mirror of firstValidId that scans from the end, giving the newest confirmed id or null.
     */
    private static String lastValidId(List<TioMsg> messages)
    {
        for (int i = messages.size() - 1; i >= 0; i--)
        {
            TioMsg item = messages.get(i);
            if (!item.isPending() && parseId(item.getId()) > 0)
            {
                return item.getId();
            }
        }
        return null;
    }

    /**
     * Looks the position up again at clear time because the list may have changed during the
     * delay. If the message is gone, a full refresh still removes the stale highlight.
     */
    private void clearJumpHighlight(String mid)
    {
        if (adapter == null)
        {
            return;
        }

        int old = adapter.getMsgPosition(mid);
        adapter.setJumpHighlightMid(null);
        if (old >= 0)
        {
            adapter.notifyDataItemChanged(old);
        }
        else
        {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Order matters here: the adapter must exist before the background code runs, because both
     * read adapter.getChatLinkId(), and tipBar is built last from the finished list.
     */
    private void initViews()
    {
        this.backgroundView = session.rootView.findViewById(R.id.iv_background);
        this.messageListView = session.rootView.findViewById(R.id.messageListView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(messageListView.getContext());
        // Anchors content to the bottom, so a short conversation sits just above the input area.
        layoutManager.setStackFromEnd(true);
        messageListView.setLayoutManager(layoutManager);
        messageListView.requestDisallowInterceptTouchEvent(true);
        messageListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // hide input box
                if (newState != RecyclerView.SCROLL_STATE_IDLE)
                {
                    session.sessionInfo.hideInput(true);
                }
            }
        });
        messageListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        messages = new ArrayList<>();
        // The anonymous subclass forwards quote, jump, edit and avatar long-click actions to
        // session.sessionInfo, and hides the input when a message root is tapped.
        adapter = new MsgAdapter(messageListView, chatId, messages, session.ids.get(0))
        {
            @Override
            public void onMsgRootClick(TioMsg data)
            {
                super.onMsgRootClick(data);
                session.sessionInfo.hideInput(true);
            }

            @Override
            public void onQuoteMessage(TioMsg quoteMsg)
            {
                super.onQuoteMessage(quoteMsg);
                session.sessionInfo.onQuoteMessage(quoteMsg);
            }

            @Override
            public void onJumpToMessage(String mid)
            {
                super.onJumpToMessage(mid);
                session.sessionInfo.onJumpToMessage(mid);
            }

            @Override
            public boolean isMsgQuoteSupported()
            {
                return session.sessionInfo.isMsgQuoteSupported();
            }

            @Override
            public void onEditMessage(TioMsg editMsg)
            {
                super.onEditMessage(editMsg);
                session.sessionInfo.onEditMessage(editMsg);
            }

            @Override
            public boolean isMsgEditSupported()
            {
                return session.sessionInfo.isMsgEditSupported();
            }

            @Override
            public boolean onAvatarLongClick(View view, TioMsg data)
            {
                return session.sessionInfo.onAvatarLongClick(view, data);
            }
        };
        adapter.setAutoFetchMoreSize(5);
        messageListView.setAdapter(adapter);

        // set onTouchListener
        messageListView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                session.sessionInfo.hideInput(true);
                return false;
            }
        });

        // Chat type 1 reads the user background key and type 2 the group key; any other type
        // leaves url empty. applyBackground always runs at once with whatever is cached, and the
        // network fetch follows only when ifLoad is true.
        ChatListTable chatItem = ChatListDao.getById(adapter.getChatLinkId());
        if (chatItem != null) {
            String url = "";
            if (chatItem.getChatType() == 1) {
                url = CacheTableCrud.get("userBackground-" + LoginUser.getId() + "-" + chatItem.getTargetId(), String.class);
            }
            if (chatItem.getChatType() == 2) {
                url = CacheTableCrud.get("groupBackground-" + LoginUser.getId() + "-" + chatItem.getTargetId(), String.class);
            }
            // 本地没有缓存的背景时再从网络获取
            boolean ifLoad = ag.a(url);
            applyBackground();
            if (ifLoad) {
                fetchChatBackground();
            }
        }

        TextView tv_newMsgTip = session.rootView.findViewById(R.id.tv_newMsgTip);
        TextView tv_backBottom = session.rootView.findViewById(R.id.tv_backBottom);
        LinearLayout tv_tip_chat_encryption = session.rootView.findViewById(R.id.tv_tip_chat_encryption);
        tipBar = new MsgTipBar(messageListView, this, tv_newMsgTip, tv_backBottom, tv_tip_chat_encryption);
    }

    /**
     * canScrollVertically(1) is false when nothing lies below, so that counts as at bottom; a
     * missing list is treated as at bottom too.
     */
    private boolean isAtBottom()
    {
        return messageListView == null || !messageListView.canScrollVertically(1);
    }

    public void release()
    {
        // Unregistering first stops event callbacks from reaching this controller once the adapter
        // is released and set to null.
        ImClient.getInstance().getEventBus().unregister(this);
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
    }

    @Override
    public void scrollToPosition(int position) {
        if (adapter == null) return;
        // Adapter positions include header views, so data index 0 with one header scrolls to
        // position 1.
        messageListView.scrollToPosition(position + adapter.getHeaderLayoutCount());
    }

    @Override
    public void deleteMsg(long seq)
    {
        adapter.deleteMsg(seq);
    }

    @Override
    public void updateMsgContent(long seq, String newContent)
    {
        // The two-argument form always marks the message as edited.
        updateMsgContent(seq, newContent, true);
    }

    @Override
    public void updateMsgContent(long seq, String newContent, boolean showEdited)
    {
        if (adapter == null)
        {
            return;
        }
        adapter.updateMsgContent(seq, newContent, showEdited);
    }


    @Override
    public void appendMsg(TioMsg msg)
    {
        if (hasMessage(msg))
        {
            return;
        }

        tipBar.onBeforeAppend();
        int id = msg.isPending() ? Integer.MIN_VALUE : parseId(msg.getId());
        if (id > 0 && hasMessageAfter(adapter.getData(), id))
        {
            List<TioMsg> data = adapter.getData();
            data.add(findInsertIndex(data, id), msg);
            adapter.notifyDataSetChanged();
        }
        else
        {
            adapter.appendData(msg);
        }
        tipBar.onMsgAppended(msg);
    }

    @Override
    public void setFetchMoreListener(BaseFetchLoadAdapter.OnFetchMoreListener onFetchMoreListener)
    {
        if (adapter != null) {
            adapter.setOnFetchMoreListener(onFetchMoreListener);
        }
    }

    @Override
    public void consumePendingMsg(String msgId)
    {
        adapter.consumePendingMsg(msgId);
    }

    @Override
    public void insertMessages(List<TioMsg> messages)
    {
        if (adapter == null || messages == null || messages.isEmpty())
        {
            return;
        }

        List<TioMsg> data = adapter.getData();
        Set<String> knownIds = new HashSet<>(Math.max(16, data.size() * 2));
        for (TioMsg item : data)
        {
            if (item.getId() != null)
            {
                knownIds.add(item.getId());
            }
        }

        List<TioMsg> normalMessages = new ArrayList<>(messages.size());
        for (TioMsg msg : messages)
        {
            if (msg.getId() != null && parseId(msg.getId()) > 0 && knownIds.add(msg.getId()))
            {
                normalMessages.add(msg);
            }
        }

        if (normalMessages.isEmpty())
        {
            return;
        }

        Collections.sort(normalMessages, MessageListController::compareById);

        // If nothing confirmed is shown, maxId stays Integer.MIN_VALUE, so any new id passes the
        // append test unless a pending item exists.
        int maxId = Integer.MIN_VALUE;
        boolean hasPending = false;
        for (TioMsg item : data)
        {
            if (item.isPending())
            {
                hasPending = true;
                continue;
            }

            int id = parseId(item.getId());
            if (id > maxId)
            {
                maxId = id;
            }
        }

        tipBar.onBeforeAppend();
        if (!hasPending && parseId(normalMessages.get(0).getId()) > maxId)
        {
            adapter.appendData(normalMessages);
        }
        else
        {
            for (TioMsg msg : normalMessages)
            {
                data.add(findInsertIndex(data, parseId(msg.getId())), msg);
            }
            adapter.notifyDataSetChanged();
        }
        // The tip bar is given the newest message of the batch, since the batch is sorted.
        tipBar.onMsgAppended(normalMessages.get(normalMessages.size() - 1));
    }

    @Override
    public int getMsgPosition(String mid)
    {
        if (adapter == null)
        {
            return -1;
        }
        return adapter.getMsgPosition(mid);
    }

    @Override
    public void clearMessages() {
        if (adapter == null) {
            return;
        }
        // 清空适配器数据
        adapter.clearData();
    }

    @Override
    public void deleteMsgsByUid(long uid)
    {
        // Collects matching ids first and deletes afterwards, so the adapter's list is not changed
        // while it is being iterated. Each deletion passes the parsed message id to deleteMsg.
        List<TioMsg> data = adapter.getData();
        List<String> ids = new ArrayList<>();
        for (TioMsg tioMsg:data)
        {
            Log.e("dev","uid===>"+tioMsg.getUid());
          if(tioMsg.getUid()!=null)
          {
              if(Long.parseLong(tioMsg.getUid())==uid && parseId(tioMsg.getId()) != Integer.MIN_VALUE)
              {
                  ids.add(tioMsg.getId());
              }
          }
        }
        for (String msid:ids)
        {
            adapter.deleteMsg(parseId(msid));
        }
    }

    @Override
    public void onMsgListUpdated(List<TioMsg> messages)
    {
        List<TioMsg> list = adapter.getData();
        if (list.size() == 0) {
            adapter.setNewData(messages);
        } else {
            if (messages.size() == 0)return;
            // Despite its name, minMsgId holds the last confirmed id; null means only pending
            // messages are shown.
            String minMsgId = lastValidId(list);
            if(minMsgId == null){
                insertMessages(messages);
                scrollToBottom();
                return;
            }
            // Captured before any change, because adding or removing rows alters whether the list
            // can still scroll down.
            boolean atBottom = isAtBottom();
            // 详细的消息范围分析（包含消息ID）
            String firstIdMsgs = messages.get(0).getId();
            String lastIdMsgs = messages.get(messages.size() - 1).getId();
            // Both boundaries are read before mergeMessages, which may remove the message that
            // currently holds either one.
            String firstIdAdapter = firstValidId(adapter.getData());
            String lastIdAdapter = lastValidId(adapter.getData());
            mergeMessages(messages,adapter.getData());
            adapter.notifyDataSetChanged();
            if (Integer.parseInt(firstIdMsgs) < Integer.parseInt(firstIdAdapter)){
                // 获取小于当前最小ID的消息
                List<TioMsg> historyMsgs = new ArrayList<>();
                for (TioMsg msg : messages) {
                    if (Integer.parseInt(msg.getId()) < Integer.parseInt(firstIdAdapter)) {
                        historyMsgs.add(msg);
                    } else {
                        // Relies on ascending order: the first id at or above the boundary ends
                        // the older run.
                        break;
                    }
                }
                adapter.fetchMoreComplete(historyMsgs);
            }
            if (Integer.parseInt(lastIdMsgs) > Integer.parseInt(lastIdAdapter)) {
                // 只添加当前没有的那部分消息
                List<TioMsg> newMessages = new ArrayList<>();
                for (TioMsg msg : messages) {
                    if (Integer.parseInt(msg.getId()) > Integer.parseInt(lastIdAdapter) ) {
                        newMessages.add(msg);
                    }
                }
                // 只有新消息不为空时才插入
                if (!newMessages.isEmpty()) {
                    insertMessages(newMessages);
                }
            }else if (Integer.parseInt(lastIdMsgs) < Integer.parseInt(lastIdAdapter) ){
                // Iterates a copy because deleteMsg changes the adapter's data while the loop is
                // running.
                for (TioMsg msg:new ArrayList<>(adapter.getData()))
                {
                    if (!msg.isPending() && parseId(msg.getId()) > Integer.parseInt(lastIdMsgs)){
                        MessageDao.markRead(msg.getChatLinkId(), msg.getId());
                        deleteMsg(Long.parseLong(msg.getId()));
                    }
                }
            }
            if (atBottom){
                scrollToBottom();
            }
            return;
        }
        scrollToBottom();
    }

    @Override
    public void removeMsgsUpTo(long upToMsgId)
    {
        if (adapter == null || upToMsgId <= 0)
        {
            return;
        }

        boolean changed = false;
        Iterator<TioMsg> iterator = adapter.getData().iterator();
        while (iterator.hasNext())
        {
            TioMsg item = iterator.next();
            if (item.isPending())
            {
                continue;
            }

            int id = parseId(item.getId());
            if (id > 0 && id <= upToMsgId)
            {
                iterator.remove();
                changed = true;
            }
        }

        if (changed)
        {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void jumpToMsg(String mid)
    {
        if (adapter == null)
        {
            return;
        }

        int position = adapter.getMsgPosition(mid);
        if (position < 0)
        {
            return;
        }

        adapter.setJumpHighlightMid(mid);
        adapter.notifyDataItemChanged(position);
        messageListView.postDelayed(() -> clearJumpHighlight(mid), 1200);
    }

    @Override
    public void onOlderMsgsLoaded(List<TioMsg> messages)
    {
        if (messages.size() <= 0 || firstValidId(adapter.getData()) == null)
        {
            adapter.fetchMoreEnd(messages, true);
            return;
        }
        String startIdGet = messages.get(0).getId();
        String startIdLocal = firstValidId(adapter.getData());
        mergeMessages(messages,adapter.getData());
        adapter.notifyDataSetChanged();
        if (Integer.parseInt(startIdGet) < Integer.parseInt(startIdLocal)){
        // 获取小于当前最小ID的消息
                List<TioMsg> historyMsgs = new ArrayList<>();
                for (TioMsg msg : messages) {
                    if (Integer.parseInt(msg.getId()) < Integer.parseInt(startIdLocal)) {
                        historyMsgs.add(msg);
                    } else {
                        break;
                    }
                }
                adapter.fetchMoreEnd(historyMsgs, true);
        } else {
            // 如果没有更早的消息，传入一个空列表
            adapter.fetchMoreEnd(new ArrayList<>(), true);
        }
    }

    @Override
    public boolean hasConfirmedMsg()
    {
        if (adapter == null)
        {
            return false;
        }

        for (TioMsg item : adapter.getData())
        {
            if (!item.isPending() && parseId(item.getId()) > 0)
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public void refresh()
    {
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateGroupReadMid(long readMid)
    {
        adapter.setGroupReadMid(readMid);
    }

    @Override
    public void onMsgsFetched(List<TioMsg> messages)
    {
        if (messages.size() <= 0 || firstValidId(adapter.getData()) == null)
        {
            adapter.fetchMoreComplete(messages);
            return;
        }
        String startIdGet = messages.get(0).getId();
        String endIdGet = messages.get(messages.size() - 1).getId();
        List<TioMsg> adapterData = adapter.getData();
        String startIdLocal = firstValidId(adapterData);
        String endIdLocal = lastValidId(adapterData);
        List<TioMsg> msgs = new ArrayList<>();
        if (Integer.parseInt(startIdGet) < Integer.parseInt(startIdLocal)){
            for (TioMsg msg:messages)
            {
                // 使用整数比较而不是字符串字典序比较
                if(Integer.parseInt(msg.getId()) < Integer.parseInt(startIdLocal))
                {
                    msgs.add(msg);
                }else {
                    break;
                }
            }
        }
        adapter.fetchMoreComplete(msgs);
        if (Integer.parseInt(endIdGet) > Integer.parseInt(endIdLocal)){
            List<TioMsg> needMsg = new ArrayList<>();
            for (TioMsg msg:messages)
            {
                if(Integer.parseInt(msg.getId()) > Integer.parseInt(endIdLocal))
                {
                    needMsg.add(msg);
                }
            }
            insertMessages(needMsg);
        }
    }

    @Override
    public void onFetchMoreFailed()
    {
        if (adapter != null)
        {
            adapter.fetchMoreFailed();
        }
    }

    @Override
    public void markPendingFailed(long clientId)
    {
        adapter.markPendingFailed(clientId);
    }

    @Override
    public void markOldestPendingFailed()
    {
        adapter.markOldestPendingFailed();
    }

    @Override
    public void readAllMsg()
    {
        adapter.readAllMsg();
    }

    @Override
    public void scrollToBottom() {
        if (adapter == null) {
            return;
        }
        messageListView.scrollToPosition(adapter.getBottomDataPosition());
        tipBar.showNewMsgTip(false);
    }

    /**
     * When the last message is a confirmed text longer than 120 characters, it is removed and the
     * list refreshed; 200 ms later it is put back and the list scrolled to the bottom. Other cases
     * only schedule the delayed scroll.
     */
    public void scrollToLatest() {
        if (messages != null && messages.size() > 0) {
            TioMsg message = messages.get(messages.size() - 1);
            int id = message.isPending() ? Integer.MIN_VALUE : parseId(message.getId());
            // 长文本消息先移出列表，延迟后再放回并滚动到底部
            if (id > 0 && message.getMsgType() == TioMsgType.text && message.getContent().length() > 120) {
                Log.d("添加消息：", "getContent：" + message.getContent());
                messages.remove(messages.size() - 1);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // Taken after the removal, so a different size later shows that other messages
                // arrived during the delay.
                int oldCount = messages.size();
                ThreadUtils.b().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // When the list changed, the message goes back at its id position unless
                        // an equal confirmed id is now present; otherwise it is simply appended
                        // where it was.
                        if (messages.size() != oldCount) {
                            boolean exist = false;
                            for (TioMsg current : messages)
                            {
                                if (!current.isPending() && parseId(current.getId()) == id)
                                {
                                    exist = true;
                                    break;
                                }
                            }
                            if (!exist)
                            {
                                messages.add(findInsertIndex(messages, id), message);
                            }
                            if (adapter != null)
                            {
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            messages.add(message);
                            if (adapter != null)
                            {
                                adapter.notifyDataSetChanged();
                            }
                        }
                        scrollToBottom();
                    }
                }, 200);
                return;
            }
            ThreadUtils.b().postDelayed(this::scrollToBottom, 200);
        }
        ThreadUtils.b().postDelayed(this::scrollToBottom, 200);
    }

    /**
     * The local chatId is the target id from the chat-list row, not the constructor's chatId
     * field. Type 1 requests user info and type 2 group info. For groups,
     * REQUEST_FAILED_READ_CACHE falls back to OkGo's cached response when the request fails. Each
     * successful response stores the background, or an empty string when it is null, and then
     * reapplies it.
     */
    public void fetchChatBackground() {
        ChatListTable chatItem = ChatListDao.getById(adapter.getChatLinkId());
        assert chatItem != null;
        String chatId = chatItem.getTargetId();
        int chatType = chatItem.getChatType();

        // 设置背景，网络获取聊天
        if (chatType == 1) {
            UserInfoReq userInfoReq = new UserInfoReq(chatId);
            userInfoReq.setCancelTag(this);
            userInfoReq.request(new HttpCallback2<UserInfoResp>() {
                @Override
                public void onSuccess(UserInfoResp resp) {
                    if (resp != null) {
                        if (resp.background != null) {
                            CacheTableCrud.put("userBackground-" + LoginUser.getId() + "-" + chatId, resp.background);
                        } else {
                            CacheTableCrud.put("userBackground-" + LoginUser.getId() + "-" + chatId, "");
                        }
                        applyBackground();
                    }
                }

                @Override
                public void onError(String error) {
                    // Failures are only logged; the cached value and the current background stay
                    // as they are.
                    LogUtils2.error("http UserInfoResp error: " + error);
                }
            });
        }

        if (chatType == 2) {
            GroupInfoReq groupInfoReq = new GroupInfoReq("1", chatId);
            groupInfoReq.setCacheMode(CacheMode.REQUEST_FAILED_READ_CACHE);
            HttpClient.send(this, groupInfoReq, new HttpCallback<BaseResp<GroupInfoResp>>() {
                @Override
                public void onSuccess(Response<BaseResp<GroupInfoResp>> response) {
                    GroupInfoResp data = response.d().getData();
                    if (data != null && data.groupuser != null) {
                        if (data.groupuser.groupbackground != null) {
                            CacheTableCrud.put("groupBackground-" + LoginUser.getId() + "-" + chatId, data.groupuser.groupbackground);
                        } else {
                            CacheTableCrud.put("groupBackground-" + LoginUser.getId() + "-" + chatId, "");
                        }
                        applyBackground();
                    }
                }
            });
        }
    }

    /**
     * Reads the per-chat cached URL; if ag.a(url) holds, the global ChatBackground value is used
     * instead. If ag.a still holds for that value, the view's background and image are both
     * cleared; otherwise the URL is made full by ApiConfig.toFullUrl, passed through ag.b and
     * loaded with Glide.
     */
    public void applyBackground() {
        if (backgroundView != null) {
            if (adapter != null) {
                ChatListTable chatItem = ChatListDao.getById(adapter.getChatLinkId());
                assert chatItem != null;
                String chatId = chatItem.getTargetId();
                int chatType = chatItem.getChatType();
                String url = "";
                if (chatType == 1) {
                    url = CacheTableCrud.get("userBackground-" + LoginUser.getId() + "-" + chatId, String.class);
                }
                if (chatType == 2) {
                    url = CacheTableCrud.get("groupBackground-" + LoginUser.getId() + "-" + chatId, String.class);
                }
                if (ag.a(url)) {
                    url = ChatBackground.getBackground();
                }
                if (!ag.a(url)) {
                    GlideImageLoader.getInstance().loadUrl(session.rootView.getContext(), ag.b(ApiConfig.toFullUrl(url)), backgroundView);
                } else {
                    // 清除背景
                    backgroundView.setBackground(null);
                    backgroundView.setImageResource(0);
                }
            }
        }
    }

    /**
     * Runs on the main thread; it refetches the background and shows a toast unless the event is
     * marked silent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatBackgroundEvent(ChatBackgroundEvent ev) {
        {
            fetchChatBackground();
            if (!ev.silent) {
                ToastUtils.b("修改成功");
            }
        }
    }

    /**
     * A full redraw rebinds every visible row, so content shown from the changed remark name is
     * read again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemarkNameChanged(RemarkNameEvent event) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
