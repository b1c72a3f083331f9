/*
 * Mutable holder for one chat-list change set; every field starts as false or null, so an update
 * built with only setHasChanges(false), as postEmpty does, carries no lists.
 */
package app.net;

import com.nortanex.httpclient.model.response.ChatListResp;

import java.util.List;

public class ChatListUpdate {
    private boolean hasChanges = false;
    private boolean fullSync = false;
    /**
     * May be null even when hasChanges is true, because ChatListConverter.fromChatList returns
     * null for an empty list.
     */
    private List<ChatListResp.List> addedChats = null;
    private List<ChatListResp.List> updatedChats = null;

    public void setAddedChats(List<ChatListResp.List> addedChats) {
        this.addedChats = addedChats;
    }

    public void setHasChanges(boolean hasChanges) {
        this.hasChanges = hasChanges;
    }

    public boolean getHasChanges() {
        return hasChanges;
    }

    public void setUpdatedChats(List<ChatListResp.List> updatedChats) {
        this.updatedChats = updatedChats;
    }

    public void setFullSync(boolean fullSync) {
        this.fullSync = fullSync;
    }

    public boolean getFullSync() {
        return fullSync;
    }

    public List<ChatListResp.List> getAddedChats() {
        return addedChats;
    }

    public List<ChatListResp.List> getUpdatedChats() {
        return updatedChats;
    }
}
