/*
 * Drives my own profile page: init only blanks the view's fields, and refresh fetches the user
 * info for the view's user id through UserDetailContract.Model and shows it, or toasts the error
 * text.
 */
package app.net;

import com.nortanex.androidutils.widget.TioToast;
import com.nortanex.httpclient.model.response.UserInfoResp;

/**
 * My own profile page: loads my info into it.
 */
public class MyselfDetailPresenter extends BasePresenter<UserDetailContract.Model, MyselfDetailContract.DetailView> {

    public MyselfDetailPresenter(MyselfDetailContract.DetailView view) {
        super(new UserDetailContract.Model(), view);
    }

    /**
     * Loads nothing, so refresh must be called to fill the page.
     */
    public void init() {
        getView().clearFields();
    }

    public void refresh() {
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
}
