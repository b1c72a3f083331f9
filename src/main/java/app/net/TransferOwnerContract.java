/*
 * Contract for the transfer-ownership screen. The view supplies the group id, the host activity
 * and the adapter, and can refresh; the model changes the owner and loads paged members; and the
 * base presenter pairs a given model with the view.
 */
package app.net;

import android.app.Activity;

import com.jalnetra.michat.feature.group.transfergroup.fragment.adapter.TransferGroupAdapter;
import com.nortanex.httpclient.model.response.ChangeOwnerResp;
import com.nortanex.httpclient.model.response.GroupUserListResp;

public interface TransferOwnerContract {

    interface TransferOwnerView extends BaseView {
        String getGroupId();

        Activity getHostActivity();

        TransferGroupAdapter getAdapter();

        void refresh();
    }

    abstract class TransferOwnerModel extends BaseModel {
        public abstract void changeOwner(String groupId, int grouperUid, BaseModel.Callback2<ChangeOwnerResp> callback);

        /**
         * Takes an HttpCallback2 rather than a BaseModel.Callback2, so the presenter's callback
         * receives the outcome directly.
         */
        public abstract void loadGroupUsers(String page, String groupId, String keywords, HttpCallback2<GroupUserListResp> callback);
    }

    abstract class TransferOwnerBasePresenter extends BasePresenter<TransferOwnerModel, TransferOwnerView> {
        public TransferOwnerBasePresenter(TransferOwnerModel model, TransferOwnerView view) {
            super(model, view);
        }
    }
}
