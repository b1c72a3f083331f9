/*
 * Runs the friend-request page: init sets up the title bar and list, loadApplyList fetches the
 * requests and hands them to the view, and each row action sends one request. Agreeing first opens
 * a remark dialog and reports the result back to the view with the row's position, while rejecting
 * and deleting reload the whole list on success. Every request is tagged with this presenter, and
 * each row action uses ButtonCallback so the tapped button is disabled until the request finishes,
 * whether it succeeds or fails.
 */
package app.net;

import android.view.View;

import com.jalnetra.michat.feature.user.detail.UserDetailActivity;
import com.jalnetra.michat.feature.user.detail.model.NonFriendApply;
import com.nortanex.androidutils.widget.TioToast;
import com.nortanex.httpclient.model.request.ApplyListReq;
import com.nortanex.httpclient.model.request.DealApplyReq;
import com.nortanex.httpclient.model.request.DelApplyReq;
import com.nortanex.httpclient.model.request.RejectApplyReq;
import com.nortanex.httpclient.model.response.ApplyListResp;
import com.nortanex.httpclient.model.response.DealApplyResp;

/**
 * The friend requests: loads them; agreeing asks for the new friend's remark name (the nick
 * offered); rejecting and deleting reload the list. The tapped button is disabled while its
 * request runs.
 */
public class ApplyListPresenter extends BasePresenter<BaseModel, ApplyListContract.View> {

    public ApplyListPresenter(ApplyListContract.View view) {
        // The presenter needs no model of its own, so an empty anonymous BaseModel is passed.
        super(new BaseModel() {
        }, view);
    }

    public void init() {
        getView().initTitleBar();
        getView().initRecyclerView();
    }

    public void loadApplyList() {
        // On failure the server's message is shown as a toast and the list keeps what it showed
        // before.
        new ApplyListReq().setCancelTag(this).get(new HttpCallback2<ApplyListResp>() {
            @Override
            public void onSuccess(ApplyListResp resp) {
                getView().onApplyListResp(resp);
            }

            @Override
            public void onError(String msg) {
                TioToast.show(msg);
            }
        });
    }

    /**
     * The applicant's profile; a request waiting for me goes along, so it can be agreed there.
     */
    public void openUserDetail(ApplyListResp.Data data) {
        // Only a request not sent by me and with status 2 is passed on; any other gives null, so
        // the profile opens without an agree action.
        NonFriendApply apply = !data.mine && data.status == 2
                ? new NonFriendApply(String.valueOf(data.id), data.nick, data.greet) : null;
        UserDetailActivity.start(getView().getViewActivity(), String.valueOf(data.uid), apply, false);
    }

    public void agreeApply(String id, String nick, int position, View view) {
        // The dialog is prefilled with the applicant's nick, and the text the user confirms is
        // sent as the remark name.
        new RemarkInputDialog(nick, new RemarkInputDialog.RemarkInputListener() {
            @Override
            public void onPositiveClick(View btn, String input, RemarkInputDialog dialog) {
                dialog.dismiss();
                // The button is disabled only once the user confirms, so cancelling the dialog
                // leaves it enabled.
                view.setEnabled(false);
                new DealApplyReq(id, input).setCancelTag(ApplyListPresenter.this).post(new ButtonCallback<DealApplyResp>(view) {
                    @Override
                    public void onSuccess(DealApplyResp resp) {
                        // The view updates the row at this position in place instead of reloading
                        // the list.
                        getView().onDealApplyResp(resp, position);
                    }
                });
            }

            @Override
            public void onNegativeClick(View btn, RemarkInputDialog dialog) {
                dialog.dismiss();
            }
        }).show(getView().getViewActivity());
    }

    public void rejectApply(String id, String reason, int position, View view) {
        // Disabled before the request is sent, so a second tap cannot send a duplicate rejection;
        // ButtonCallback enables it again.
        view.setEnabled(false);
        new RejectApplyReq(id, reason).setCancelTag(this).post(new ButtonCallback<String>(view) {
            @Override
            public void onSuccess(String data) {
                // The whole list is fetched again, so the rejected request shows its new state.
                loadApplyList();
            }
        });
    }

    public void deleteApply(String id, int position, View view) {
        view.setEnabled(false);
        new DelApplyReq(id).setCancelTag(this).post(new ButtonCallback<String>(view) {
            @Override
            public void onSuccess(String data) {
                loadApplyList();
            }
        });
    }

    /**
     * Shows a refusal and enables the button again.
     */
    private abstract static class ButtonCallback<T> extends HttpCallback2<T> {
        /**
         * onFinish re-enables this view after both success and error, so the subclass's onSuccess
         * need not do it.
         */
        private final View button;

        ButtonCallback(View button) {
            this.button = button;
        }

        @Override
        public void onError(String msg) {
            TioToast.show(msg);
        }

        @Override
        public void onFinish() {
            button.setEnabled(true);
        }
    }
}
