package app.net;

import android.app.Activity;

import com.jalnetra.michat.feature.main.model.TokenStore;

/**
 * Stand-in for the splash advertisement service (an ad host, not rebuilt): it shows no ad. The
 * gate opens once the user has agreed to the terms ({@link ProtectGuideDialog}) and the splash
 * animation has ended; then the signed-in user goes to the main screen, anyone else to login.
 */
public class SplashAd {
    private final Activity activity;
    private final SplashAdCallbacks.Listener listener;
    private boolean agreed;
    private boolean animationEnded;
    private boolean released;

    public <T extends Activity & SplashAdCallbacks.Listener> SplashAd(T host) {
        this.activity = host;
        this.listener = host;
    }

    public void start() {
        new ProtectGuideDialog(activity, () -> {
            agreed = true;
            next();
        }).confirm();
    }

    /**
     * The splash animation has ended.
     */
    public void proceed() {
        animationEnded = true;
        next();
    }

    public void release() {
        released = true;
    }

    private void next() {
        if (released || !agreed || !animationEnded) {
            return;
        }
        released = true;
        if (TokenStore.hasToken()) {
            listener.startMain();
        } else {
            listener.startLogin();
        }
    }
}
