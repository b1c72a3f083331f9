package app.net;

import com.jalnetra.michat.feature.home.friend.adapter.model.DataItem;

/**
 * A row inside a group of the contact list; the group's last row draws no divider.
 */
public abstract class GroupChildItem extends DataItem<GroupChildItem> {
    private boolean lastInGroup;

    public void setLastInGroup(boolean lastInGroup) {
        this.lastInGroup = lastInGroup;
    }

    public boolean isLastInGroup() {
        return lastInGroup;
    }
}
