/*
 * Drives the chat background picker: init prepares the view, loadBackgroundList fetches the list
 * tagged with this presenter, and detachView cancels that request and drops the view.
 */
package app.net;

import com.nortanex.httpclient.TioHttpClient;
import com.nortanex.httpclient.model.request.BackgroundListReq;
import com.nortanex.httpclient.model.response.BackgroundListResp;

/**
 * Loads the backgrounds the server offers for the picker.
 */
public class BackgroundListPresenter {
    private BackgroundListContract.BackgroundListView view;

    public BackgroundListPresenter(BackgroundListContract.BackgroundListView view) {
        this.view = view;
    }

    public void init() {
        view.initTitleBar();
        view.initRecyclerView();
    }

    public void loadBackgroundList() {
        new BackgroundListReq().setCancelTag(this).get(new HttpCallback2<BackgroundListResp>() {
            @Override
            public void onSuccess(BackgroundListResp list) {
                // A reply arriving after detachView finds view null and is dropped.
                if (view != null) {
                    view.onBackgroundListLoaded(list);
                }
            }
        });
    }

    /**
     * Call from the page's teardown, so no pending reply reaches a destroyed page.
     */
    public void detachView() {
        TioHttpClient.cancel(this);
        view = null;
    }
}
