package app.net;

import com.jalnetra.michat.feature.user.selectfriend.fragment.SelectFriendFragment;

/**
 * Picking a friend: the search input and the list page the screen attaches.
 */
public interface SelectFriendContract {

    interface Page extends BaseView {
        void attachFragment(SelectFriendFragment fragment);
    }
}
