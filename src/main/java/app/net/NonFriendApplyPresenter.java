/*
 * Presenter for the profile of a user whose friend request awaits me. start blanks the page, binds
 * its views and loads the applicant's info through UserDetailContract.Model. handleApply opens a
 * remark dialog, and on confirm agree posts the deal request; success toasts and finishes the host
 * activity.
 */
package app.net;

import android.view.View;

import com.braor.gqondy.R;
import com.nortanex.androidutils.widget.TioToast;
import com.nortanex.httpclient.model.request.DealApplyReq;
import com.nortanex.httpclient.model.response.DealApplyResp;
import com.nortanex.httpclient.model.response.UserInfoResp;

/**
 * The applicant's profile: loads the user's info; "agree" asks for the new friend's remark name
 * (the offered one first) and agrees to the request, then the page closes.
 */
public class NonFriendApplyPresenter extends BasePresenter<UserDetailContract.Model, NonFriendApplyContract.Page> {

    public NonFriendApplyPresenter(NonFriendApplyContract.Page view) {
        super(new UserDetailContract.Model(), view);
    }

    public void start() {
        getView().clearUserInfo();
        getView().bindViews();
        // Errors only toast, so the page keeps its cleared fields.
        getModel().loadUserInfo(getView().getUserId(), new BaseModel.Callback2<UserInfoResp>() {
            @Override
            public void onSuccess(UserInfoResp userInfo) {
                getView().showUserInfo(userInfo);
            }

            @Override
            public void onError(String error) {
                TioToast.show(error);
            }
        });
    }

    public void handleApply(String applyId, String remarkName, View applyButton) {
        // The dialog starts with the offered remark name; the negative button only dismisses it,
        // so no request is sent.
        new RemarkInputDialog(remarkName, new RemarkInputDialog.RemarkInputListener() {
            @Override
            public void onPositiveClick(View btn, String input, RemarkInputDialog dialog) {
                dialog.dismiss();
                // The text as edited in the dialog, not the offered name, becomes the new friend's
                // remark.
                agree(applyId, input, applyButton);
            }

            @Override
            public void onNegativeClick(View btn, RemarkInputDialog dialog) {
                dialog.dismiss();
            }
        }).show(getView().getHostActivity());
    }

    private void agree(String applyId, String remarkName, View applyButton) {
        // Disabled while the request is out so a second tap cannot post it again; onFinish
        // re-enables it.
        applyButton.setEnabled(false);
        new DealApplyReq(applyId, remarkName).setCancelTag(this).post(new HttpCallback2<DealApplyResp>() {
            @Override
            public void onSuccess(DealApplyResp resp) {
                // The string is looked up through the button's context; the view is needed only
                // afterwards, to close its host activity.
                TioToast.show(applyButton.getContext().getString(R.string.friend_apply_agreed));
                getView().getHostActivity().finish();
            }

            @Override
            public void onError(String msg) {
                TioToast.show(msg);
            }

            @Override
            public void onFinish() {
                applyButton.setEnabled(true);
            }
        });
    }
}
