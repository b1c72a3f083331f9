package app.net;

import com.blankj.utilcode.util.aj;
import com.jalnetra.michat.R;
import com.jalnetra.michat.feature.search.curr.all.AllResultFragment;
import com.jalnetra.michat.feature.search.curr.friend.FriendResultFragment;
import com.jalnetra.michat.feature.search.curr.group.GroupResultFragment;
import com.jalnetra.michat.feature.search.curr.main.base.BaseResultFragment;
import com.jalnetra.michat.feature.search.curr.msg.MsgResultFragment;

/**
 * A tab of the global search's result pager: its page and its title.
 */
public class SearchTab {
    public final BaseResultFragment fragment;
    public final CharSequence title;

    private SearchTab(BaseResultFragment fragment, int titleId) {
        this.fragment = fragment;
        this.title = aj.a().getString(titleId);
    }

    /**
     * New tabs, in the order the All tab's "more" rows name them: 0 all, 1 friends, 2 groups,
     * 3 chat records.
     */
    public static SearchTab[] all() {
        return new SearchTab[]{
                new SearchTab(new AllResultFragment(), R.string.search_tab_all),
                new SearchTab(new FriendResultFragment(), R.string.friend),
                new SearchTab(new GroupResultFragment(), R.string.group_chat),
                new SearchTab(new MsgResultFragment(), R.string.chat_history),
        };
    }
}
