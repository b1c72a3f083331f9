/*
 * MVP contract for loading friends: the view exposes its Activity, the presenter pairs a Model
 * with a View2, and the model loads friends for a keyword and reports the result through
 * Callback2.
 */
package app.net;

import android.app.Activity;

import com.nortanex.httpclient.model.response.MailListResp;

import java.util.List;

public interface FriendListContract {
    interface View2 extends BaseView {
        Activity getActivity();
    }

    abstract class Presenter extends BasePresenter<Model, View2> {
        public Presenter(Model model, View2 view) {
            super(model, view);
        }
    }

    abstract class Model extends BaseModel {
        public abstract void loadFriends(String keyword, Callback2<List<MailListResp.Friend>> callback2);
    }
}
