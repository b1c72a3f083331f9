/*
 * Declares what the call screen must supply to CallManager: its view binding, the outgoing request
 * or incoming notice, and a way to show a fragment.
 */
package app.net;

import com.jalnetra.michat.databinding.TioCallActivityBinding;
import com.jalnetra.michat.feature.webrtc.data.CallNtf;
import com.jalnetra.michat.feature.webrtc.data.CallReq;
import com.nortanex.androidutils.page.TioFragment;

/**
 * The call screen as CallManager drives it.
 */
public interface CallView {

    /**
     * Of getCallReq and getCallNtf, CallManager expects the request for an outgoing call and the
     * notice otherwise.
     */
    interface Host {
        void showFragment(TioFragment fragment);

        CallNtf getCallNtf();

        CallReq getCallReq();

        TioCallActivityBinding getBinding();
    }
}
