/*
 * Ties the groups tab's view, model and presenter together: the model posts the mail list request
 * with mode "2" and no keyword, tagged with the model, and each presenter builds its own model.
 */
package app.net;

import com.nortanex.androidutils.page.TioActivity;
import com.nortanex.httpclient.model.request.MailListReq;
import com.nortanex.httpclient.model.response.MailListResp;

/**
 * The groups tab: the signed-in user's groups.
 */
public interface GroupContract {

    interface View extends BaseView {
        TioActivity getTioActivity();
    }

    class Model extends BaseModel {
        public void loadGroups(HttpCallback2<MailListResp> callback) {
            new MailListReq("2", null).setCancelTag(this).post(callback);
        }
    }

    abstract class Presenter extends BasePresenter<Model, View> {
        public Presenter(View view) {
            super(new Model(), view);
        }
    }
}
