/*
 * Defines the contract for loading chat item info: a view that shows results, errors and loading
 * state, a model with two asynchronous loads, and a presenter bound to one model and one view.
 */
package app.net;

import com.nortanex.androidutils.page.TioActivity;
import com.nortanex.httpclient.model.response.ActChatResp;
import com.nortanex.imclient.model.body.wx.WxChatItemInfoResp;

public interface ChatItemInfoContract {

    interface ChatItemInfoView extends BaseView {
        void showError(String error);

        void showChatItemInfo(WxChatItemInfoResp response);

        TioActivity getActivity();

        void hideLoading();
    }

    abstract class ChatItemInfoModel extends BaseModel {
        public ChatItemInfoModel(boolean event) {
            super(event);
        }

        /**
         * Both loaders are asynchronous and hand back their result only through the given
         * callback.
         */
        public abstract void loadActChat(String chatLinkId, BaseModel.Callback2<ActChatResp> callback);

        public abstract void loadChatItemInfo(String chatlinkid, BaseModel.Callback2<WxChatItemInfoResp> callback);
    }

    abstract class ChatItemInfoPresenter extends BasePresenter<ChatItemInfoModel, ChatItemInfoView> {
        public ChatItemInfoPresenter(ChatItemInfoModel model, ChatItemInfoView view, boolean event) {
            super(model, view, event);
        }


    }

}
