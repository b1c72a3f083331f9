/*
 * Presenter for a group's settings screen. Each switch handler sends one setting change through
 * the remote model, and if the server or network reports a failure it flips the switch back to the
 * value it had before. loadGroupInfo fires two independent requests: one for the group's details,
 * which are cached and shown, and one, through a second presenter's model, for the list of
 * forbidden users. The group id is read from the view on each call, and release releases both
 * presenters.
 */
package app.net;

import android.widget.CompoundButton;

import com.nortanex.androidutils.widget.TioToast;
import com.nortanex.db.dao.CacheTableCrud;
import com.nortanex.httpclient.model.response.ForbiddenUserListResp;
import com.nortanex.httpclient.model.response.GroupInfoResp;

public class GroupSettingsPresenter extends GroupSettingsContract.GroupSettingsBasePresenter {

    /**
     * Second presenter, used here only to reach its model for the forbidden-user request; it is
     * released together with this one.
     */
    private final ForbiddenUserPresenter forbiddenPresenter;

    public GroupSettingsPresenter(GroupSettingsContract.GroupSettingsView view) {
        super(new GroupSettingsRemoteModel(), view, false);
        forbiddenPresenter = new ForbiddenUserPresenter(null);
    }

    /**
     * On failure onError sets the button to !checked, so a failed request with checked=true turns
     * it back off; on success the button is left as it is.
     */
    public void onApplyToggled(final boolean checked, final CompoundButton buttonView) {
        getModel().modifyApply(checked, getView().getGroupId(), new BaseModel.Callback2<String>() {
            @Override
            public void onError(String error) {
                super.onError(error);
                buttonView.setChecked(!checked);
            }
        });
    }

    /**
     * Only rebuilds the view's widgets; it does not reload any group data.
     */
    public void refresh() {
        getView().initViews();
    }

    /**
     * Same revert-on-failure pattern as onApplyToggled, here for the member-verify setting.
     */
    public void onMemberVerifyToggled(final boolean checked, final CompoundButton buttonView) {
        getModel().modifyMemberVerify(checked, getView().getGroupId(), new BaseModel.Callback2<String>() {
            @Override
            public void onError(String error) {
                super.onError(error);
                buttonView.setChecked(!checked);
            }
        });
    }

    public void loadGroupInfo() {
        getModel().getGroupInfo("1", getView().getGroupId(), new BaseModel.Callback2<GroupInfoResp>() {
            @Override
            public void onSuccess(GroupInfoResp groupInfoResp) {
                GroupInfoResp.GroupUser groupUser = groupInfoResp.groupuser;
                GroupInfoResp.Group group = groupInfoResp.group;
                // Both parts must be present; otherwise nothing is cached or shown, and only a
                // toast with a fixed text appears.
                if (groupUser != null && group != null) {
                    // save group info
                    CacheTableCrud.saveGroupInfo(getView().getGroupId(), groupInfoResp);

                    getView().showGroupInfo(groupInfoResp);
                } else {
                    TioToast.show("groupUser or group is null");
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                TioToast.show(error);
            }
        });
        // Sent right after the group-info request without waiting for it, so the two results can
        // reach the view in either order; a failure here only shows a toast with the message.
        forbiddenPresenter.getModel().loadForbiddenUsers(
                "1",
                getView().getGroupId(),
                null,
                new HttpCallback2<ForbiddenUserListResp>() {
                    @Override
                    public void onSuccess(ForbiddenUserListResp listResp) {
                        getView().showForbiddenUsers(listResp);
                    }

                    @Override
                    public void onError(String error) {
                        TioToast.show(error);
                    }
                });
    }

    /**
     * Revert-on-failure toggle for the ban-P2p setting.
     */
    public void onBanP2pToggled(final boolean checked, final CompoundButton buttonView) {
        getModel().modifyBanP2p(checked, getView().getGroupId(), new BaseModel.Callback2<String>() {
            @Override
            public void onError(String error) {
                super.onError(error);
                buttonView.setChecked(!checked);
            }
        });
    }

    public void onBanExitToggled(final boolean checked, final CompoundButton buttonView) {
        getModel().modifyBanExit(checked, getView().getGroupId(), new BaseModel.Callback2<String>() {
            @Override
            public void onError(String error) {
                super.onError(error);
                buttonView.setChecked(!checked);
            }
        });
    }

    public void onSendUrlToggled(final boolean checked, final CompoundButton buttonView) {
        getModel().modifySendUrlFlag(checked, getView().getGroupId(), new BaseModel.Callback2<String>() {
            @Override
            public void onError(String error) {
                super.onError(error);
                buttonView.setChecked(!checked);
            }
        });
    }

    public void onSendFileToggled(final boolean checked, final CompoundButton buttonView) {
        getModel().modifySendFileFlag(checked, getView().getGroupId(), new BaseModel.Callback2<String>() {
            @Override
            public void onError(String error) {
                super.onError(error);
                buttonView.setChecked(!checked);
            }
        });
    }

    public void onJoinHistoryToggled(final boolean checked, final CompoundButton buttonView) {
        getModel().modifyJoinHistoryFlag(checked, getView().getGroupId(), new BaseModel.Callback2<String>() {
            @Override
            public void onError(String error) {
                super.onError(error);
                buttonView.setChecked(!checked);
            }
        });
    }

    /**
     * Unlike the toggles above, this one and the two below also show the error text in a toast
     * after reverting the switch.
     */
    public void onMemberListToggled(final boolean checked, final CompoundButton buttonView) {
        getModel().modifyMemberListFlag(checked, getView().getGroupId(), new BaseModel.Callback2<String>() {
            @Override
            public void onError(String error) {
                super.onError(error);
                buttonView.setChecked(!checked);
                TioToast.show(error);
            }
        });
    }

    public void onJoinNumToggled(final boolean checked, final CompoundButton buttonView) {
        getModel().modifyJoinNumFlag(checked, getView().getGroupId(), new BaseModel.Callback2<String>() {
            @Override
            public void onError(String error) {
                super.onError(error);
                buttonView.setChecked(!checked);
                TioToast.show(error);
            }
        });
    }

    /**
     * The group id is read once, before the request, so the cache update on success uses the same
     * id the request was sent for.
     */
    public void onRoleToggled(final boolean checked, final CompoundButton buttonView) {
        final String groupId = getView().getGroupId();
        getModel().modifyRoleFlag(checked, groupId, new BaseModel.Callback2<String>() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                // The cached role flag is 1 when the switch was turned on and 2 when it was turned
                // off; for example, checked=false stores 2.
                CacheTableCrud.setGroupRoleFlag(groupId, checked ? 1 : 2);
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                buttonView.setChecked(!checked);
                TioToast.show(error);
            }
        });
    }

    /**
     * Also releases the forbidden-user presenter, which this presenter creates and owns.
     */
    @Override
    public void release() {
        super.release();
        forbiddenPresenter.release();
    }
}
