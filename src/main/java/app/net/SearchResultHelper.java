package app.net;

import com.nortanex.httpclient.model.request.MailListReq;
import com.nortanex.httpclient.model.response.MailListResp;

/**
 * The server side of a search result page: my friends and groups whose names hold the keyword.
 */
public class SearchResultHelper extends BaseModel {

    /**
     * Type "1" friends only, "2" groups only.
     */
    public void search(String type, String keyword, Callback2<MailListResp> callback) {
        new MailListReq(type, keyword).setCancelTag(this).post(new HttpCallback2<MailListResp>() {
            @Override
            public void onSuccess(MailListResp data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(String msg) {
                callback.onError(msg);
            }
        });
    }

    /**
     * A null type finds both friends and groups.
     */
    public void searchMailList(String type, String keyword, Callback2<MailListResp> callback) {
        search(type, keyword, callback);
    }

    public void release() {
        cancelRequests();
    }
}
