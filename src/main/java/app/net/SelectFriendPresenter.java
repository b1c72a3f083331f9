/*
 * Drives the friend picker screen: start creates the list fragment and has the view attach it, and
 * bindSearchInput forwards every text change, trimmed, to that fragment's search. start must come
 * before any typing, since the watcher calls the stored fragment.
 */
package app.net;

import android.text.Editable;
import android.text.TextWatcher;

import com.jalnetra.michat.feature.user.selectfriend.fragment.SelectFriendFragment;
import com.nortanex.androidutils.widget.edittext.TioEditText;

/**
 * Picking a friend: attaches the list page; what is typed filters it.
 */
public class SelectFriendPresenter extends BasePresenter<BaseModel, SelectFriendContract.Page> {
    private SelectFriendFragment fragment;

    public SelectFriendPresenter(SelectFriendContract.Page page) {
        super(new BaseModel() {
        }, page);
    }

    public void start() {
        fragment = SelectFriendFragment.newInstance();
        getView().attachFragment(fragment);
    }

    public void bindSearchInput(TioEditText input) {
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including one that empties the box, which searches with an
                // empty keyword.
                fragment.search(s.toString().trim());
            }
        });
    }
}
