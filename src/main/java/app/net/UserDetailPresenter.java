/*
 * Passes the model's friend check on to the view, or shows the error message as a toast.
 */
package app.net;

import com.nortanex.androidutils.widget.TioToast;

/**
 * Asks the server whether the user is a friend, which picks the profile page.
 */
public class UserDetailPresenter extends BasePresenter<UserDetailContract.Model, UserDetailContract.View> {

    public UserDetailPresenter(UserDetailContract.View view) {
        super(new UserDetailContract.Model(), view);
    }

    public void checkIsFriend(String userId) {
        getModel().checkIsFriend(userId, new BaseModel.Callback2<Boolean>() {
            @Override
            public void onSuccess(Boolean isFriend) {
                // isFriend is never null here, because the model turns a null answer into false.
                getView().onIsFriendResult(isFriend);
            }

            @Override
            public void onError(String error) {
                TioToast.show(error);
            }
        });
    }
}
