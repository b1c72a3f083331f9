/*
 * Popup of actions for one group, bound by bindGroup: a share entry plus a second button whose
 * text and action depend on whether the current user's uid matches the group's uid. On a match the
 * button opens ModifyActivity to rename the group; otherwise it asks for confirmation and then
 * sends a LeaveGroupReq. Every action dismisses the popup, and bindGroup calls init only after the
 * listeners are set.
 */
package app.net;

import android.view.View;
import android.widget.TextView;

import com.braor.gqondy.R;
import com.jalnetra.michat.feature.curr.modify.ModifyActivity;
import com.jalnetra.michat.feature.curr.modify.model.ModifyType;
import com.jalnetra.michat.feature.share.group.ShareGroupActivity;
import com.nortanex.httpclient.model.request.LeaveGroupReq;
import com.nortanex.httpclient.model.response.MailListResp;

public class GroupOperationPopup extends OperWindowBase {
    private TextView shareGroupView;
    private TextView button2View;

    public GroupOperationPopup(View anchor) {
        super(anchor);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_window_group_operation;
    }

    @Override
    protected void initViews() {
        shareGroupView = (TextView) findView(R.id.tv_shareGroup);
        button2View = (TextView) findView(R.id.tv_btn2);
    }

    private void confirmLeaveGroup(View v, final String groupId) {
        // The dialog stays open while the leave request runs. It closes on success, and on error a
        // toast is shown while it remains open.
        ConfirmDialog.ConfirmDialogBuilder confirmDialogBuilder = new ConfirmDialog.ConfirmDialogBuilder(getActivity().getString(R.string.quedingtuichuqunliao))
                .setPositiveText(getActivity().getString(R.string.tuichu))
                .setNegativeText(getActivity().getString(R.string.cancel))
                .setListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm(View view, ConfirmDialog confirmDialog) {
                        sendLeaveRequest(confirmDialog, groupId);
                    }

                    @Override
                    public void onCancel(View view, ConfirmDialog confirmDialog) {
                        confirmDialog.close();
                    }
                });
        confirmDialogBuilder.build().show(v.getContext());
    }

    private void sendLeaveRequest(final ConfirmDialog confirmDialog, String groupId) {
        // The request carries the current user's uid as a string together with the group id, and
        // the popup is set as its cancel tag.
        LeaveGroupReq req = new LeaveGroupReq(String.valueOf(CurrentUser.getUid()), groupId);
        req.setCancelTag(this);
        req.post(new HttpCallback2<String>() {
            @Override
            public void onSuccess(String s) {
                confirmDialog.close();
            }

            @Override
            public void onError(String msg) {
                com.nortanex.androidutils.widget.TioToast.show(msg);
            }
        });
    }

    private void showShareGroup(MailListResp.Group group, View v) {
        // The share screen is started before the popup is dismissed.
        ShareGroupActivity.start(getActivity(), group.groupid);
        dismiss();
    }

    private void leaveGroup(MailListResp.Group group, View v) {
        // The confirmation dialog is shown on the clicked view's context, and then the popup is
        // dismissed.
        confirmLeaveGroup(v, group.groupid);
        dismiss();
    }

    private void renameGroup(MailListResp.Group group, View v) {
        // The rename screen receives the group id and the current name, started from the clicked
        // view's context.
        ModifyActivity.start(v.getContext(), ModifyType.GROUP_NAME, group.groupid, group.name);
        dismiss();
    }

    public boolean bindGroup(final MailListResp.Group group) {
        if (group == null) {
            // Returns false and skips init when there is no group, so callers can tell the popup
            // was not prepared.
            return false;
        }
        // Uids are compared as strings; e.g. group uid 7 with current uid 7 gives the rename
        // button, and any other group uid gives the leave button.
        boolean ingroup = String.valueOf(group.uid).equals(String.valueOf(CurrentUser.getUid()));
        shareGroupView.setOnClickListener(v -> showShareGroup(group, v));
        if (ingroup) {
            button2View.setText("修改群名称");
            button2View.setOnClickListener(v -> renameGroup(group, v));
        } else {
            button2View.setText("退出群聊");
            button2View.setOnClickListener(v -> leaveGroup(group, v));
        }
        init();
        return true;
    }
}
