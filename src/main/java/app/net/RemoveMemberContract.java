/*
 * Contract for the remove-members screen. The view supplies the group id, the list adapter and the
 * host activity; the model declares paged member loading and a kick call; and the base presenter
 * pairs a supplied model with the view.
 */
package app.net;

import android.app.Activity;

import com.jalnetra.michat.feature.group.removemember.fragment.adapter.RemoveMemberAdapter;
import com.nortanex.httpclient.model.response.GroupUserListResp;

public interface RemoveMemberContract {

    interface RemoveMemberView extends BaseView {
        String getGroupId();

        RemoveMemberAdapter getAdapter();

        void onMembersChanged();

        Activity getHostActivity();
    }

    abstract class RemoveMemberModel extends BaseModel {
        public abstract void loadGroupUsers(String page, String groupId, String keywords, BaseModel.Callback2<GroupUserListResp> callback);

        /**
         * userIds is one string that can carry several ids; the presenter joins the selection with
         * commas before calling this.
         */
        public abstract void kickMember(String userIds, String groupId, BaseModel.Callback2<String> callback);
    }

    abstract class RemoveMemberBasePresenter extends BasePresenter<RemoveMemberModel, RemoveMemberView> {
        public RemoveMemberBasePresenter(RemoveMemberModel model, RemoveMemberView view) {
            super(model, view);
        }
    }
}
