package app.net;

/**
 * What the splash gate hands on to when it is passed.
 */
public class SplashAdCallbacks {

    public interface Listener {
        void startLogin();

        void startMain();
    }
}
