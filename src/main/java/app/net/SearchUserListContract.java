package app.net;

import android.app.Activity;

/**
 * The users found by a search.
 */
public interface SearchUserListContract {

    interface View extends BaseView {
        Activity getHostActivity();
    }
}
