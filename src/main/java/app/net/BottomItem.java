package app.net;

import com.jalnetra.michat.feature.home.friend.adapter.model.DataItem;

/**
 * The row under the contact list: how many contacts it holds.
 */
public class BottomItem extends DataItem<BottomItem> {
    public static final int TYPE = 3;
    public final int count;

    public BottomItem(int count) {
        this.count = count;
    }

    @Override
    public int getItemType() {
        return TYPE;
    }
}
