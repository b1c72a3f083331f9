package app.net;

import android.app.Activity;

/**
 * The friend picker's list.
 */
public interface SelectFriendListContract {

    interface Page extends BaseView {
        Activity getHostActivity();
    }
}
