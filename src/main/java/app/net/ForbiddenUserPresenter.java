/*
 * A presenter whose model posts the muted-member list request for a group, with a mode and a
 * search keyword.
 */
package app.net;

import com.nortanex.httpclient.model.request.ForbiddenUserListReq;
import com.nortanex.httpclient.model.response.ForbiddenUserListResp;

/**
 * The muted members of a group.
 */
public class ForbiddenUserPresenter extends BasePresenter<ForbiddenUserPresenter.Model, BaseView> {

    public ForbiddenUserPresenter(BaseView view) {
        super(new Model(), view);
    }

    public static class Model extends BaseModel {
        /**
         * The caller's callback receives the reply directly, and the model serves as the cancel
         * tag.
         */
        public void loadForbiddenUsers(String mode, String groupId, String keyword, HttpCallback2<ForbiddenUserListResp> callback) {
            new ForbiddenUserListReq(mode, groupId, keyword).setCancelTag(this).post(callback);
        }
    }
}
