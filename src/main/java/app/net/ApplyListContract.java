package app.net;

import android.app.Activity;

import com.nortanex.httpclient.model.response.ApplyListResp;
import com.nortanex.httpclient.model.response.DealApplyResp;

/**
 * The friend requests sent and got: agree, reject with a reason, delete.
 */
public interface ApplyListContract {

    interface View extends BaseView {
        void initTitleBar();

        void initRecyclerView();

        Activity getViewActivity();

        void onApplyListResp(ApplyListResp resp);

        void onDealApplyResp(DealApplyResp resp, int position);
    }
}
