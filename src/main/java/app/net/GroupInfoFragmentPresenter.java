/*
 * Runs the group info fragment. refresh posts the group info request, caches the reply and records
 * the user's role, and only then loads the first member page. Edits post a request built from the
 * dialog text and refresh on success. Clear, leave and dissolve go through a confirm dialog; after
 * a successful leave or dissolve, GroupExitPresenter takes over, and its view callbacks show a
 * toast and return to the main screen. Every request is tagged with the model.
 */
package app.net;

import android.content.Intent;
import android.view.View;

import com.braor.gqondy.R;
import com.jalnetra.michat.feature.group.info.fragment.adapter.MemberItem;
import com.jalnetra.michat.feature.group.transfergroup.TransferGroupActivity;
import com.jalnetra.michat.feature.main.MainActivity;
import com.jalnetra.michat.feature.session.p2p.reports.ReportSelectActivity;
import com.nortanex.androidutils.page.TioActivity;
import com.nortanex.androidutils.widget.InputDialog;
import com.nortanex.androidutils.widget.TioToast;
import com.nortanex.db.dao.CacheTableCrud;
import com.nortanex.httpclient.model.BaseReq;
import com.nortanex.httpclient.model.request.ClearGroupRecordReq;
import com.nortanex.httpclient.model.request.DissolveGroupReq;
import com.nortanex.httpclient.model.request.LeaveGroupReq;
import com.nortanex.httpclient.model.request.ModifyIntroReq;
import com.nortanex.httpclient.model.request.ModifyNoticeReq;
import com.nortanex.httpclient.model.response.GroupInfoResp;
import com.nortanex.httpclient.model.response.GroupUserListResp;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * Loads the group info page (the group, then the members' first page) and runs its actions:
 * editing the intro and notice (owner and managers), clearing the history, a complaint, and the
 * title bar's menu (leave; for the owner also dissolve and hand over).
 */
public class GroupInfoFragmentPresenter extends GroupInfoFragmentContract.Presenter {
    /**
     * Role from the last info load, 2 until a load succeeds; 1 is passed to the menu as owner, and
     * 1 or 3 count as manager.
     */
    private int groupRole = 2;

    public GroupInfoFragmentPresenter(GroupInfoFragmentContract.Callback view) {
        super(view);
    }

    public void init() {
        getView().setupListeners();
    }

    public void refresh() {
        String groupId = getView().getGroupId();
        getModel().loadGroupInfo(groupId, new HttpCallback2<GroupInfoResp>() {
            @Override
            public void onSuccess(GroupInfoResp resp) {
                // The reply is cached under the group id before the view sees it.
                CacheTableCrud.saveGroupInfo(groupId, resp);
                groupRole = resp.groupuser.grouprole;
                // e.g. role 3 gives isManager true, so the view gets the manager icon and the grid
                // gets the remove tile; role 2 gives false.
                boolean isManager = groupRole == 1 || groupRole == 3;
                getView().onGroupInfoLoaded(resp);
                getView().showRightIcon(isManager, resp.group.friendflag == 1);
                // Members load only after the info, because the remove tile depends on the role.
                loadMembers(isManager);
            }

            @Override
            public void onError(String msg) {
                TioToast.show(msg);
            }
        });
    }

    /**
     * The members' grid, the owner's row, and for the owner and managers the remove button.
     */
    private void loadMembers(boolean isManager) {
        getModel().loadMembers(getView().getGroupId(), new HttpCallback2<GroupUserListResp>() {
            @Override
            public void onSuccess(GroupUserListResp page) {
                List<MemberItem> items = new ArrayList<>();
                // Every member becomes a tile, and each member whose isAdmin is true is also
                // passed to onMemberLoaded, once per such member.
                for (GroupUserListResp.GroupMember member : page.list) {
                    items.add(new MemberItem(member));
                    if (member.isAdmin()) {
                        getView().onMemberLoaded(member);
                    }
                }
                // The remove tile goes last, after all member tiles.
                if (isManager) {
                    items.add(new MemberItem(MemberItem.Operation.REMOVE));
                }
                getView().getMemberAdapter().setNewData(items);
            }
        });
    }

    public void editIntro(boolean isManager, GroupInfoResp.Group group) {
        edit(isManager, R.string.group_intro, group.intro, text -> new ModifyIntroReq(group.id, text));
    }

    public void editNotice(boolean isManager, GroupInfoResp.Group group) {
        edit(isManager, R.string.group_notice, group.notice, text -> new ModifyNoticeReq(group.id, text));
    }

    /**
     * Shared by intro and notice: the function builds the request from the trimmed text, so the
     * two edits differ only in title, start text and request type.
     */
    private void edit(boolean isManager, int titleRes, String text, Function<String, BaseReq<String>> request) {
        // The role check uses the flag the caller passes, not groupRole.
        if (!isManager) {
            TioToast.show(R.string.group_edit_manager_only);
            return;
        }
        TioActivity activity = getView().getTioActivity();
        new InputDialog(activity)
                .setTitle(activity.getString(titleRes))
                .setDefaultText(text)
                .setMaxLength(200)
                .setListener(new InputDialog.InputListener() {
                    @Override
                    public void onCancel(View view, InputDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(View view, String input, InputDialog dialog) {
                        dialog.dismiss();
                        // The input is trimmed, e.g. "  hi  " is sent as "hi"; a success reloads
                        // the whole page.
                        request.apply(input.trim()).setCancelTag(getModel()).post(refreshOnSuccess());
                    }
                })
                .show();
    }

    /**
     * A new callback for each request; success reloads both the info and the members through
     * refresh.
     */
    private HttpCallback2<String> refreshOnSuccess() {
        return new HttpCallback2<String>() {
            @Override
            public void onSuccess(String data) {
                refresh();
            }

            @Override
            public void onError(String msg) {
                TioToast.show(msg);
            }
        };
    }

    /**
     * Clears the signed-in user's history of the group after a confirmation.
     */
    public void clearChatRecord() {
        // The dialog stays open until the request succeeds; on an error only a toast shows, so the
        // user can confirm again or cancel.
        confirm(R.string.clear_record_confirm, dialog -> new ClearGroupRecordReq(getView().getGroupId())
                .setCancelTag(getModel()).post(new HttpCallback2<String>() {
                    @Override
                    public void onSuccess(String data) {
                        dialog.dismiss();
                        TioToast.show(R.string.clear_record_done);
                    }

                    @Override
                    public void onError(String msg) {
                        TioToast.show(msg);
                    }
                }));
    }

    public void openComplaint(String sessionId) {
        ReportSelectActivity.start(getView().getTioActivity(), sessionId, "2");
    }

    /**
     * The title bar's menu: leave, and for the owner dissolve and hand over.
     */
    public void setRightIcon(boolean isManager, boolean isFriend) {
        // The menu is built anew on each call; owner status comes from the last loaded role, so
        // before any load (role 2) the menu is not shown as owner.
        new GroupOperDialog(getView().getTioActivity()) {
            @Override
            protected void onOptionClick(GroupOperDialog dialog, View view) {
                // The menu closes first, then a choice that needs it opens a confirm dialog.
                dialog.dismiss();
                if (view.getId() == R.id.tv_exitGroup) {
                    confirm(R.string.quedingtuichuqunliao, GroupInfoFragmentPresenter.this::leave);
                } else if (view.getId() == R.id.tv_dissolveGroup) {
                    confirm(R.string.dissolve_group_confirm, GroupInfoFragmentPresenter.this::dissolve);
                } else if (view.getId() == R.id.tv_transferGroup) {
                    // Handing the group over asks no question here; the activity gets the group
                    // id.
                    TransferGroupActivity.start(getView().getTioActivity(), getView().getGroupId());
                }
            }
        }.showForRole(groupRole == 1, isManager);
    }

    private void leave(ConfirmDialog dialog) {
        // Posts the signed-in uid as a string together with the group id.
        new LeaveGroupReq(String.valueOf(CurrentUser.getUid()), getView().getGroupId())
                .setCancelTag(getModel()).post(exitOnSuccess(dialog, R.string.exit_group_done));
    }

    private void dissolve(ConfirmDialog dialog) {
        new DissolveGroupReq(getView().getGroupId()).setCancelTag(getModel()).post(exitOnSuccess(dialog, R.string.dissolve_group_done));
    }

    /**
     * Once out of the group (left or dissolved) the user is back on the main screen, the group's
     * chat closed too, and told so (doneRes).
     */
    private HttpCallback2<String> exitOnSuccess(ConfirmDialog dialog, int doneRes) {
        // The activity is read when the callback is created, before the request is sent, and used
        // later by refresh.
        TioActivity activity = getView().getTioActivity();
        return new HttpCallback2<String>() {
            @Override
            public void onSuccess(String data) {
                dialog.dismiss();
                // Success closes the confirm dialog, then GroupExitPresenter's view shows the done
                // toast and restarts MainActivity with CLEAR_TOP and SINGLE_TOP. That brings an
                // existing main screen to the front and closes what sits above it, this page
                // included.
                new GroupExitPresenter(new GroupExitContract.GroupExitView() {
                    @Override
                    public void onExited() {
                        TioToast.show(doneRes);
                    }

                    @Override
                    public void refresh() {
                        activity.startActivity(new Intent(activity, MainActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    }
                }).exitGroup();
            }

            @Override
            public void onError(String msg) {
                TioToast.show(msg);
            }
        };
    }

    /**
     * The confirm step for clear, leave and dissolve: confirm hands the still-open dialog to
     * onConfirm, which must close it itself; cancel closes it here.
     */
    private void confirm(int messageRes, java.util.function.Consumer<ConfirmDialog> onConfirm) {
        TioActivity activity = getView().getTioActivity();
        new ConfirmDialog.ConfirmDialogBuilder(activity.getString(messageRes))
                .setPositiveText(activity.getString(R.string.confirm))
                .setNegativeText(activity.getString(R.string.cancel))
                .setListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm(View v, ConfirmDialog dialog) {
                        // Not dismissed here, so the request callbacks close it, and only on
                        // success.
                        onConfirm.accept(dialog);
                    }

                    @Override
                    public void onCancel(View v, ConfirmDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .build()
                .show(activity);
    }
}
