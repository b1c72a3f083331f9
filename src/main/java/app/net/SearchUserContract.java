package app.net;

import com.jalnetra.michat.feature.search.user.fragment.SearchUserFragment;

/**
 * Finding users to add: the input, and the result page the screen attaches, shows and hides.
 */
public interface SearchUserContract {

    interface View extends BaseView {
        SearchUserFragment attachFragment(SearchUserFragment fragment);

        void showFragment(SearchUserFragment fragment);

        void hideFragment(SearchUserFragment fragment);
    }
}
