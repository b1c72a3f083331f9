package app.net;

import com.jalnetra.michat.feature.home.friend.adapter.model.DataItem;

/**
 * The title row of a group of the contact list (its index letter).
 */
public class GroupTitleItem extends DataItem<GroupTitleItem> {
    public static final int TYPE = 1;
    public final String title;

    public GroupTitleItem(String title) {
        this.title = title;
    }

    @Override
    public int getItemType() {
        return TYPE;
    }
}
