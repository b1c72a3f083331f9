package app.net;

import android.app.Activity;

/**
 * The contacts tab: the friends by index letter and the count of friend requests waiting.
 */
public interface FriendContract {

    interface View extends BaseView {
        Activity getHostActivity();
    }
}
