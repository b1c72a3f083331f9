package app.net;

import android.app.Activity;

import com.jalnetra.michat.feature.session.p2p.P2PSessionActivity;

import java.util.List;

/**
 * The one-to-one chat screen, as its presenter (P2PSessionPresenter) sees it.
 */
public interface P2PSessionContract {

    interface P2PSessionView extends BaseView {
        List<String> getFriendIds();

        boolean sendMessage(String text);

        P2PSessionActivity getSessionActivity();

        /** Runs the presenter's refresh once the screen can take it. */
        void runWhenReady();

        Activity getHostActivity();
    }
}
