package app.net;

import androidx.fragment.app.FragmentManager;

import com.jalnetra.michat.feature.search.curr.main.base.BaseResultFragment;

/**
 * Global search. One view name for two views: the search screen (fragment helpers of its
 * container, close) and its result page with the tab pager (the manager of the pager's pages);
 * each implements its own part.
 */
public interface SearchContract {

    interface View extends BaseView {
        default BaseResultFragment addFragment(BaseResultFragment fragment) {
            return fragment;
        }

        default void showFragment(BaseResultFragment fragment) {
        }

        default void hideFragment(BaseResultFragment fragment) {
        }

        default void removeFragment(BaseResultFragment fragment) {
        }

        default void close() {
        }

        default FragmentManager getPagerFragmentManager() {
            return null;
        }
    }
}
