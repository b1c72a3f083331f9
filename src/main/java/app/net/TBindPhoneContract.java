package app.net;

/**
 * Binding a phone to the signed-in account with a code sent to it.
 */
public interface TBindPhoneContract {

    interface View {
        void onCountDown(int amount);

        void startCountDown();

        void onCountDownFinished();

        void onSuccess();
    }
}
