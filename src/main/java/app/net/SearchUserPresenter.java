/*
 * Sets up user search: init records the container id, start creates the result fragment and has
 * the view attach and hide it, and bindInput sends both the button and the keyboard's search
 * action to search, which shows the fragment and passes it the trimmed keyword. start must run
 * before a search, since search uses the fragment.
 */
package app.net;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.braor.gqondy.R;
import com.jalnetra.michat.feature.search.user.fragment.SearchUserFragment;
import com.nortanex.androidutils.widget.TioToast;

/**
 * Finding users to add: the search key of the input (the search button or the keyboard's search
 * key) goes to the result page, which stays hidden until the first search.
 */
public class SearchUserPresenter extends BasePresenter<BaseModel, SearchUserContract.View> {
    private int containerId;
    private SearchUserFragment fragment;

    public SearchUserPresenter(SearchUserContract.View view) {
        super(new BaseModel() {
        }, view);
    }

    public void init(int containerId) {
        this.containerId = containerId;
    }

    public void bindInput(EditText input, android.view.View searchButton) {
        searchButton.setOnClickListener(v -> search(input.getText().toString()));
        input.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(input.getText().toString());
                // Returning true consumes the search action; any other action is left to the
                // default handling.
                return true;
            }
            return false;
        });
    }

    public void start() {
        fragment = new SearchUserFragment();
        fragment.setContainerId(containerId);
        // The fragment the view returns replaces the local one, so later show and search calls use
        // whatever the view attached.
        fragment = getView().attachFragment(fragment);
        getView().hideFragment(fragment);
    }

    private void search(String keyword) {
        // A blank keyword, such as three spaces, shows the hint and leaves the result page as it
        // is.
        if (keyword.trim().isEmpty()) {
            TioToast.show(R.string.search_user_hint);
            return;
        }
        getView().showFragment(fragment);
        fragment.search(keyword.trim());
    }
}
