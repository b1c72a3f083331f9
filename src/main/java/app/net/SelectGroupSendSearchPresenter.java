/*
 * Creates the selection fragment, hands it to the view to show, and forwards each text change in a
 * search box to that fragment's search. Text typed before initFragment is ignored because the
 * fragment is still null.
 */
package app.net;

import android.widget.EditText;

import com.jalnetra.michat.yanxun.groupsend.fragment.SelectGroupSendFragment;

public class SelectGroupSendSearchPresenter extends SelectGroupSendContract.Presenter {

    public SelectGroupSendFragment fragment;

    public SelectGroupSendSearchPresenter(SelectGroupSendContract.View2 view) {
        super(view);
    }

    public void bindSearch(EditText searchView) {
        searchView.addTextChangedListener(new com.nortanex.androidutils.listener.SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Each change sends the full current text, not the change; e.g. typing "ab" calls
                // search("a") and then search("ab").
                if (s == null) return;
                if (fragment != null) {
                    String keyword = s.toString();
                    fragment.search(keyword);
                }
            }
        });
    }

    public void initFragment() {
        fragment = SelectGroupSendFragment.newInstance();
        getView().showSelectFragment(fragment);
    }
}
