/*
 * Fragment for a one-to-one chat whose chatLinkId argument is the friend's id. It creates its
 * presenter when the activity is created and detaches it when the view is destroyed. Outgoing text
 * first gets a chance to be handled locally. It is then formatted, wrapped into a friend chat
 * request with the id parsed as an int, and sent through ImClient. Only a successful send notifies
 * the fragment and the presenter.
 */
package com.jalnetra.michat.feature.session.p2p.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnetra.michat.feature.session.common.SessionFragment;
import com.jalnetra.michat.feature.session.p2p.P2PSessionActivity;
import com.nortanex.androidutils.util.TextFormatter;
import com.nortanex.imclient.ImClient;
import com.nortanex.imclient.model.body.wx.WxFriendChatReq;

import java.util.ArrayList;
import java.util.List;

import app.net.ChatMessageFactory;
import app.net.P2PSessionContract;
import app.net.P2PSessionPresenter;
import app.net.ImPacket;

public class P2PSessionFragment extends SessionFragment implements P2PSessionContract.P2PSessionView {
    private P2PSessionPresenter sessionPresenter;

    public static P2PSessionFragment newInstance(String chatLinkId) {
        P2PSessionFragment f = new P2PSessionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("chatLinkId", chatLinkId);
        // Chat mode "1" is stored in the arguments and set again by setChatMode in
        // onActivityCreated.
        bundle.putString("chatMode", "1");
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter exists only from this point, which is why sendMessage checks it for null.
        sessionPresenter = new P2PSessionPresenter(this);
        sessionPresenter.init();
        setChatMode("1");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        sessionPresenter.detachView();
    }

    @Override
    public List<String> getFriendIds() {
        // Always returns a one-element list. The element is null if the argument was never set.
        String friendUid = getArguments().getString("chatLinkId");
        List<String> friendUidList = new ArrayList<>();
        friendUidList.add(friendUid);
        return friendUidList;
    }

    @Override
    public boolean sendMessage(String text) {
        // Text handled locally is reported as sent without any network send.
        if (handleLocally(text)) {
            return true;
        }

        text = TextFormatter.format(prepareText(text));
        // Integer.parseInt throws NumberFormatException if chatLinkId is not a decimal integer.
        ImPacket pws = ChatMessageFactory.create(new WxFriendChatReq(text, Integer.parseInt(getFriendIds().get(0))));
        boolean send = ImClient.getInstance().send(pws);
        // A failed send returns false and skips both onMessageSent and the presenter.
        if (send) {
            onMessageSent();
            if (sessionPresenter != null) {
                sessionPresenter.onTextSent(text);
            }
        }
        return send;
    }

    @Override
    public P2PSessionActivity getSessionActivity() {
        // The cast throws ClassCastException if the fragment is hosted by any other activity type.
        return (P2PSessionActivity) getActivity();
    }

    @Override
    public void runWhenReady() {
        // The refresh is posted to the task runner rather than run inline. It assumes the
        // presenter has already been created.
        getTaskRunner().post(() -> refreshPresenter());
    }

    private void refreshPresenter() {
        sessionPresenter.refresh();
    }

    @Override
    public Activity getHostActivity() {
        return super.getActivity();
    }
}
