/*
 * Declares the callbacks the chat background picker implements for BackgroundListPresenter.
 */
package app.net;

import com.nortanex.httpclient.model.response.BackgroundListResp;

/**
 * The chat background picker.
 */
public interface BackgroundListContract {

    interface BackgroundListView {
        void onBackgroundListLoaded(BackgroundListResp backgroundList);

        void initTitleBar();

        void initRecyclerView();
    }
}
