package app.net;

/**
 * Login with account and password.
 */
public interface LoginContract {

    /**
     * The screen a login starts from; it is closed when the main screen opens.
     */
    interface LoginListener {
    }
}
