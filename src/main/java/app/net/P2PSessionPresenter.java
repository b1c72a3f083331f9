/*
 * Fills the one-to-one chat's title bar. init sets any stored remark name as the title, points the
 * more button at the friend's profile and asks the view to run refresh when ready. refresh fetches
 * the friend's info and online state, both tagged with the presenter, and detachView cancels them
 * by that tag and drops the view.
 */
package app.net;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalnetra.michat.R;
import com.jalnetra.michat.feature.session.p2p.P2PSessionActivity;
import com.jalnetra.michat.feature.user.detail.UserDetailActivity;
import com.jalnetra.michat.widget.titlebar.SessionTitleBar;
import com.nortanex.httpclient.HttpClient;
import com.nortanex.httpclient.model.request.QueryOnlineReq;
import com.nortanex.httpclient.model.request.UserInfoReq;
import com.nortanex.httpclient.model.response.UserInfoResp;

/**
 * The one-to-one chat's title bar: the friend's name (my remark of them, else their nick) and
 * whether they are online; its "more" opens the friend's profile. A sent text restarts my typing
 * notices.
 */
public class P2PSessionPresenter {
    private P2PSessionContract.P2PSessionView view;

    public P2PSessionPresenter(P2PSessionContract.P2PSessionView view) {
        this.view = view;
    }

    /**
     * The friend is the first id in the view's friend list.
     */
    private String friendId() {
        return view.getFriendIds().get(0);
    }

    public void init() {
        P2PSessionActivity activity = view.getSessionActivity();
        // Without a stored remark the title stays as it was until refresh sets it.
        String remark = ChatSettings.remarkNames.get(friendId());
        if (remark != null) {
            activity.getTitleBar().setTitle(remark);
        }
        activity.getTitleBar().getMoreBtn().setOnClickListener(v -> UserDetailActivity.start(v.getContext(), friendId()));
        view.runWhenReady();
    }

    /** Loads the friend's name and online state again. */
    public void refresh() {
        // After detachView the view is null, so a late refresh does nothing.
        if (view == null) {
            return;
        }
        SessionTitleBar titleBar = view.getSessionActivity().getTitleBar();
        UserInfoReq infoReq = new UserInfoReq(friendId());
        infoReq.setCancelTag(this);
        infoReq.request(new HttpCallback2<UserInfoResp>() {
            @Override
            public void onSuccess(UserInfoResp info) {
                // An empty remark counts as missing, so the nick is shown instead.
                String name = info.remarkname != null && !info.remarkname.isEmpty() ? info.remarkname : info.nick;
                titleBar.setTitle(name);
            }
        });
        QueryOnlineReq onlineReq = new QueryOnlineReq(friendId());
        onlineReq.setCancelTag(this);
        onlineReq.request(new HttpCallback2<Object>() {
            @Override
            public void onSuccess(Object data) {
                // The response is turned back into JSON text and read as an array; only the first
                // element's online flag counts, and a null or empty array or an absent flag means
                // offline.
                JSONArray list = JSONArray.parseArray(com.alibaba.fastjson.JSON.toJSONString(data));
                JSONObject state = list == null || list.isEmpty() ? null : list.getJSONObject(0);
                boolean online = state != null && Boolean.TRUE.equals(state.getBoolean("online"));
                titleBar.setOnlineStatus(true, online, titleBar.getContext().getString(R.string.lixian));
            }
        });
    }

    public void onTextSent(String text) {
        TypingSender.getInstance().resetThrottle(friendId());
    }

    public void detachView() {
        HttpClient.cancel(this);
        view = null;
    }
}
