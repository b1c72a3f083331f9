/*
 * Declares the view, model and presenter types for the group settings page. The view supplies the
 * group id and displays the group info and the muted-member list. The model offers a group info
 * query plus setters, each taking the new boolean value and the group id and answering through a
 * Callback2 typed on its result. The presenter base binds a model and a view of these two types.
 */
package app.net;

import com.nortanex.httpclient.model.response.ForbiddenUserListResp;
import com.nortanex.httpclient.model.response.GroupInfoResp;

/**
 * The group settings page: the group's info and muted members, and one server call per switch.
 */
public interface GroupSettingsContract {

    interface GroupSettingsView extends BaseView {
        String getGroupId();

        void initViews();

        void showGroupInfo(GroupInfoResp resp);

        void showForbiddenUsers(ForbiddenUserListResp resp);
    }

    abstract class GroupSettingsModel extends BaseModel {
        /**
         * The event bus flag goes straight to BaseModel.
         */
        public GroupSettingsModel(boolean registerEventBus) {
            super(registerEventBus);
        }

        /**
         * The action string is passed along with the group id, as the caller gives it.
         */
        public abstract void getGroupInfo(String action, String groupId, BaseModel.Callback2<GroupInfoResp> callback);

        /**
         * Each modify call takes the wanted new state first and reports through a String-typed
         * callback.
         */
        public abstract void modifyApply(boolean approve, String groupId, BaseModel.Callback2<String> callback);

        public abstract void modifyMemberVerify(boolean verify, String groupId, BaseModel.Callback2<String> callback);

        public abstract void modifyBanP2p(boolean banP2p, String groupId, BaseModel.Callback2<String> callback);

        public abstract void modifyBanExit(boolean banExit, String groupId, BaseModel.Callback2<String> callback);

        public abstract void modifySendUrlFlag(boolean urlCanSend, String groupId, BaseModel.Callback2<String> callback);

        public abstract void modifySendFileFlag(boolean fileCanSend, String groupId, BaseModel.Callback2<String> callback);

        public abstract void modifyJoinHistoryFlag(boolean historyVisible, String groupId, BaseModel.Callback2<String> callback);

        public abstract void modifyMemberListFlag(boolean hidden, String groupId, BaseModel.Callback2<String> callback);

        public abstract void modifyJoinNumFlag(boolean hidden, String groupId, BaseModel.Callback2<String> callback);

        public abstract void modifyRoleFlag(boolean open, String groupId, BaseModel.Callback2<String> callback);
    }

    /**
     * Fixes BasePresenter's generic model and view types to this page's pair and passes the event
     * bus flag to the base.
     */
    abstract class GroupSettingsBasePresenter extends BasePresenter<GroupSettingsModel, GroupSettingsView> {
        public GroupSettingsBasePresenter(GroupSettingsModel model, GroupSettingsView view, boolean registerEventBus) {
            super(model, view, registerEventBus);
        }
    }
}
