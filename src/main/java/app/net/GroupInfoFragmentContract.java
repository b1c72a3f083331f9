/*
 * Declares what the group info presenter needs from its fragment and the two requests its model
 * posts, both tagged with the model. The view callbacks receive the group, the admin member rows
 * and the role-based choice for the title-bar menu icon.
 */
package app.net;

import com.jalnetra.michat.feature.group.info.fragment.adapter.MemberListAdapter;
import com.nortanex.androidutils.page.TioActivity;
import com.nortanex.httpclient.model.request.GroupInfoReq;
import com.nortanex.httpclient.model.request.GroupUserListReq;
import com.nortanex.httpclient.model.response.GroupInfoResp;
import com.nortanex.httpclient.model.response.GroupUserListResp;

/**
 * The group info fragment: the group with the signed-in user's membership, and its members.
 */
public interface GroupInfoFragmentContract {

    interface Callback extends BaseView {
        String getGroupId();

        String getSessionId();

        TioActivity getTioActivity();

        MemberListAdapter getMemberAdapter();

        void setupListeners();

        void onGroupInfoLoaded(GroupInfoResp resp);

        void onMemberLoaded(GroupUserListResp.GroupMember owner);

        void showRightIcon(boolean isManager, boolean isFriend);
    }

    class Model extends BaseModel {
        public void loadGroupInfo(String groupId, HttpCallback2<GroupInfoResp> callback) {
            // Mode "1" with the group id; the presenter reads the group and the signed-in user's
            // membership from the reply.
            new GroupInfoReq("1", groupId).setCancelTag(this).post(callback);
        }

        /**
         * The first page of the members.
         */
        public void loadMembers(String groupId, HttpCallback2<GroupUserListResp> callback) {
            // Page "1" with no filter; no other page is requested here.
            new GroupUserListReq(groupId, "1", null).setCancelTag(this).post(callback);
        }
    }

    abstract class Presenter extends BasePresenter<Model, Callback> {
        public Presenter(Callback view) {
            super(new Model(), view);
        }
    }
}
