package app.net;

/**
 * Registering with a phone and an e-mail code.
 */
public interface RegisterCodeContract {

    interface CodeSendListener {
        void onVerifyParams(String sdkAppID, String appCode, String securityStamp);

        void onCodeSent();

        void onCountdown(int countdown);

        void onCountdownFinish();

        void onBindEmailSuccess();
    }
}
