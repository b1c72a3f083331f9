/*
 * Builds ChatListUpdate messages for single-chat changes or empty refreshes and delivers them in
 * two hops: first onto the DbManager handler, then from that handler to
 * DbManager.getImClient().post.
 */
package app.net;

import com.nortanex.db.DbManager;
import com.nortanex.httpclient.model.response.ChatListResp;

public class ChatListPoster {
    /**
     * Only hasChanges is set; fullSync stays false and both lists stay null.
     */
    public static void postEmpty() {
        ChatListUpdate update = new ChatListUpdate();
        update.setHasChanges(false);
        post(update);
    }

    public static void postAdded(ChatListResp.List chat) {
        ChatListUpdate update = new ChatListUpdate();
        update.setHasChanges(true);
        update.setFullSync(false);
        update.setAddedChats(ChatUtils.asList(new ChatListResp.List[]{chat}));
        post(update);
    }

    public static void post(ChatListUpdate dbTask) {
        DbManager.getHandler().post(() -> save(dbTask));
    }

    public static void postUpdated(ChatListResp.List chat) {
        ChatListUpdate update = new ChatListUpdate();
        update.setHasChanges(true);
        update.setFullSync(false);
        update.setUpdatedChats(ChatUtils.asList(new ChatListResp.List[]{chat}));
        post(update);
    }

    private static void save(ChatListUpdate dbTask) {
        DbManager.getImClient().post(dbTask);
    }
}
