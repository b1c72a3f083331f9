/*
 * Pulls chat-list changes from the server on a background thread, applies them to the local
 * database and hands the result to ChatListPoster. start() uses the syncing flag so at most one
 * run is pending, and runSync clears it when the run ends. A run fetches a SynChatResp, writes the
 * add and update lists (clearing the table first on a full sync) in one transaction, posts the
 * resulting ChatListUpdate, then acknowledges the sync id. A null response or an exception ends
 * the run with an empty update instead.
 */
package app.net;

import android.util.Log;

import com.lzy.okgo.model.Response;
import com.nortanex.db.DbManager;
import com.nortanex.db.dao.ChatListDao;
import com.nortanex.httpclient.model.BaseResp;
import com.nortanex.httpclient.model.request.SynAckReq;
import com.nortanex.httpclient.model.request.SynChatReq;
import com.nortanex.httpclient.model.response.ChatListResp;
import com.nortanex.httpclient.model.response.SynChatResp;
import com.nortanex.httpclient.model.response.internal.SynItemBean;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class ChatListSync {
    /**
     * True from start() until runSync's finally block, so overlapping start() calls are dropped
     * rather than queued.
     */
    private final AtomicBoolean syncing = new AtomicBoolean(false);
    /**
     * Static single thread shared by all callers, so runs execute one after another off the
     * calling thread.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private static class Holder {
        private static ChatListSync INSTANCE = new ChatListSync();
    }

    /**
     * Runs inside the transaction opened in sync(); with fullFlag 1 the table is cleared first, so
     * the add and update lists rebuild it. Either list may come back null when the DAO returns no
     * rows, even though hasChanges is true.
     */
    private ChatListUpdate buildResult(SynChatResp resp) {
        boolean fullSync = resp.getFullFlag() == 1; // 取决于接口数据

        if (fullSync) {
            ChatListDao.clearAll();
        }

        List<ChatListResp.List> added = ChatListConverter.fromChatList(ChatListDao.insertChatList(resp.getAddList()));
        List<ChatListResp.List> updated = ChatListConverter.fromChatList(ChatListDao.replaceChatList(resp.getUpdateList()));

        ChatListUpdate update = new ChatListUpdate();
        update.setHasChanges(true);
        update.setFullSync(fullSync);
        update.setAddedChats(added);
        update.setUpdatedChats(updated);
        return update;
    }

    public static ChatListSync getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Writes into a one-element array because the transaction lambda cannot assign a local
     * variable of sync().
     */
    private void fillResult(ChatListUpdate[] holder, SynChatResp resp) {
        holder[0] = buildResult(resp);
    }

    private boolean acknowledge(String syncId) {
        return new SynAckReq(syncId).submitSync().isSuccessful();
    }

    /**
     * An unsuccessful response, a missing body, or null data all yield null, which sync() treats
     * as nothing to apply.
     */
    private SynChatResp fetchSync(String syncId) {
        SynChatReq req = new SynChatReq(syncId);
        Response<BaseResp<SynChatResp>> response = req.requestSync();
        if (!response.isSuccessful()) {
            return null;
        }
        BaseResp<SynChatResp> body = response.body();
        if (body == null) {
            return null;
        }
        return body.getData();
    }

    private void sync() {
        String syncId = getSyncId();
        SynChatResp resp = fetchSync(syncId);

        // 只要接口返回 resp == null，就只刷新 UI，不读库、不写库
        if (resp == null) {
            notifyEmpty();
            return;
        }

        ChatListUpdate[] holder = new ChatListUpdate[1];
        // The update is posted only after runInTx returns; if the transaction throws, runSync
        // catches it and posts an empty update instead.
        DbManager.getSession().runInTx(() -> fillResult(holder, resp));
        post(holder[0]);

        SynItemBean item = resp.getSynItem();
        if (item == null) {
            return;
        }

        int synId = item.getSynId();
        try {
            // Acknowledgement runs after the post, and a failure or exception here is only logged,
            // so the posted list stands.
            if (!acknowledge(String.valueOf(synId))) {
                Log.w("ChatListTableSync", "SynAck 失败 synid=" + synId + "（会话列表已刷新，不影响显示）");
            }
        } catch (Exception e) {
            Log.w("ChatListTableSync", "SynAck 异常 synid=" + synId + ": " + e);
        }
    }

    private String getSyncId() {
        return null;
    }

    private void runSync() {
        try {
            sync();
        } catch (Exception e) {
            // 即使同步异常，也尝试刷新UI
            notifyEmpty();
        } finally {
            syncing.set(false);
        }
    }

    public void post(ChatListUpdate dbTask) {
        ChatListPoster.post(dbTask);
    }

    public void start() {
        // compareAndSet lets exactly one caller proceed while a run is pending.
        if (!syncing.compareAndSet(false, true)) {
            return;
        }
        try {
            executor.execute(() -> runSync());
        } catch (RuntimeException e) {
            syncing.set(false);
        }
    }

    public void notifyEmpty() {
        ChatListPoster.postEmpty();
    }

    private ChatListSync() {
    }
}
